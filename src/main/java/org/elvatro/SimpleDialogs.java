/*
 * Static helpers that build and show dialogs through LoadingDialog.Builder. showSimpleAlert
 * assembles its view in code, with a titled header and close icon, a separator, the message and an
 * acknowledge button, and keeps the dialog in the static currentAlert, which both buttons dismiss
 * and which blocks a second alert while one is showing. showConfirmDialog builds a titled
 * OK/Cancel dialog where only OK reaches the listener. Both return without showing anything when
 * the context or message is null.
 */
package org.elvatro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gtc.t1.R;

public class SimpleDialogs {
    private static final String TAG = "SimpleDialogs";

    /**
     * Most recently created simple alert; the click handlers dismiss whatever this holds, and each
     * new alert replaces it.
     */
    private static LoadingDialog currentAlert;

    public static void showAlert(Context activity, String message) {
        showSimpleAlert(activity, null, message);
    }

    public static void showSimpleAlert(Context context, String title, String message) {
        if (context == null || message == null)
            return;
        // An alert left showing on a destroyed screen, as after a rotation, does not count.
        if (currentAlert != null && currentAlert.isShowing()
                && (currentAlert.getOwnerActivity() == null || !currentAlert.getOwnerActivity().isDestroyed())) {
            // An alert with no owner activity, as when built from a non-Activity context, always
            // blocks while it is showing.
            Log.i(TAG, "createSimpleAlert: prevent multiple instances");
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp padding on left, right and bottom, none on top.
        layout.setPadding(DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(0), DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(16));
        FrameLayout header = new FrameLayout(context);
        {
            TextView titleText = TextViewFactory.createTextView(context, 16, true);
            // A null title falls back to the app name string.
            titleText.setText(title == null ? ResourceUtils.getString(R.string.AppName) : title);
            // Side margins of 32 on the title leave room for the close icon pinned to the
            // top-right corner.
            header.addView(titleText, LayoutHelper.frameParamsWithMargins(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL, 32, 0, 32, 0));
            // close button:
            ImageView close = new ImageView(context);
            close.setImageResource(R.drawable.ic_close_grey);
            header.addView(close, LayoutHelper.frameParamsWithGravity(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.TOP));
            close.setOnClickListener(SimpleDialogs::onCloseClicked);
        }
        layout.addView(header, LayoutHelper.linearParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));


        View separator = new View(context);
        separator.setBackgroundColor(Color.parseColor("#EAEDF3"));
        layout.addView(separator, LayoutHelper.linearMarginsGravity(ViewGroup.LayoutParams.MATCH_PARENT, 1,
                Gravity.TOP, 0, 16, 0, 0));

        {
            TextView text = TextViewFactory.createTextView(context, 14, false);
            text.setText(message);
            layout.addView(text, LayoutHelper.linearMarginsGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP, 0, 16, 0, 0));
        }
        {
            TextView text = TextViewFactory.createTextView(context, 14, ThemeColors.getColor("key_colorPrimary"), true);
            text.setText(ResourceUtils.getString(R.string.Understand));
            text.setPadding(0, DimensionUtils.dpToPx(8), 0, DimensionUtils.dpToPx(8));
            text.setBackgroundResource(R.drawable.bg_rectangle_green_rounded_border);
            text.setGravity(Gravity.CENTER);
            layout.addView(text, LayoutHelper.linearMarginsGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP, 0, 16, 0, 0));

            text.setOnClickListener(SimpleDialogs::onUnderstandClicked);
        }

        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setView(layout);
        currentAlert = builder.create();
        // The owner activity is set only for Activity contexts; the duplicate check reads it to
        // ignore alerts left on destroyed screens.
        if (context instanceof Activity) {
            currentAlert.setOwnerActivity((Activity) context);
        }
        currentAlert.show();
    }

    private static void onCloseClicked(View view) {
        currentAlert.dismiss();
    }

    private static void onUnderstandClicked(View view) {
        currentAlert.dismiss();
    }


    private static void onConfirmClicked(OnConfirmListener callback, DialogInterface dialogInterface, int which) {
        callback.onConfirm();
    }

    public static void showConfirmDialog(Context context, String title, String message, OnConfirmListener callback) {
        if (context == null || message == null)
            return;
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setTitle(title == null ? ResourceUtils.getString(R.string.AppName) : title);
        builder.setMessage(message);
        // Only the positive button forwards to the listener; Cancel is given a null listener, so
        // the callback never runs for it.
        builder.setPositiveButton(ResourceUtils.getString(R.string.OK), (dialog, which) -> onConfirmClicked(callback, dialog, which));
        builder.setNegativeButton(ResourceUtils.getString(R.string.Cancel), null);
        LoadingDialog alert = builder.create();
        alert.show();
        // The positive button is looked up after show() and null-checked before its text color is
        // set.
        TextView button = (TextView) alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(Color.parseColor("#FF414D"));
        }
    }

    /**
     * Same as showConfirmDialog with a null title, so the app name becomes the title.
     */
    public static void showUntitledConfirmDialog(Context context, String message, OnConfirmListener callback) {
        showConfirmDialog(context, null, message, callback);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
