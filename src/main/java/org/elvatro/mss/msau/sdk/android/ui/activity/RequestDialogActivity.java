/*
 * Shows a prompt whose title, message, button texts, PIN field and end time all come from intent
 * extras, and reports the user's choice to a DialogCallback read from those extras. The button row
 * is rearranged depending on which button texts are present. A CountdownTask is started with this
 * activity and the end time. OK sends OK_PERFORMED with the typed PIN. The cancel button and back
 * both send CANCEL_PERFORMED with no PIN. Each of these then finishes the activity.
 */
package org.elvatro.mss.msau.sdk.android.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import org.elvatro.CountdownTask;
import org.elvatro.DialogAction;
import org.elvatro.DialogHandler;
import org.elvatro.DialogResult;
import org.elvatro.mss.msau.sdk.android.R;

public class RequestDialogActivity extends Activity {

    /**
     * Null when the "DIALOG_LISTENER" extra is absent; every result method checks it before
     * calling.
     */
    public DialogHandler.DialogCallback listener;
    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not close it, so closing goes through the buttons or back,
        // which report a result.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.request_dialog_sign);

        listener = (DialogHandler.DialogCallback) getIntent().getExtras().getSerializable("DIALOG_LISTENER");
        String title = getIntent().getStringExtra("DIALOG_TITLE");
        TextView titleTextView = findViewById(R.id.titleTextView);
        if (StringUtils.isEmpty(title))
            titleTextView.setVisibility(View.GONE);
        else
            titleTextView.setText(title);

        String message = getIntent().getStringExtra("DIALOG_MESSAGE");
        messageView = findViewById(R.id.messageTextView);
        messageView.setText(message);

        String neutralButtonText = getIntent().getStringExtra("DIALOG_NEUTRAL_BUTTON");
        String positiveButtonText = getIntent().getStringExtra("DIALOG_POSITIVE_BUTTON");
        Button okButton = findViewById(R.id.okButton);
        okButton.setText(positiveButtonText);
        String negativeButtonText = getIntent().getStringExtra("DIALOG_NEGATIVE_BUTTON");
        Button cancelButton = findViewById(R.id.cancelButton);
        // With no negative text, the cancel button is hidden, the row turns vertical, and OK gets
        // new wrap-content params centred horizontally.
        if (StringUtils.isEmpty(negativeButtonText)) {
            cancelButton.setVisibility(View.GONE);
            LinearLayout buttonsLayout = findViewById(R.id.buttonsLinearLayout);
            buttonsLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            lp.gravity = Gravity.CENTER_HORIZONTAL;
            okButton.setLayoutParams(lp);

            float scale = getResources().getDisplayMetrics().density;
            // Converts 10 dp to pixels with rounding: at density 2.0 this is (int)(20 + 0.5) = 20
            // px, and at density 1.5 it is (int)(15 + 0.5) = 15 px.
            int dpAsPixels = (int) (10 * scale + 0.5f);
            okButton.setPadding(dpAsPixels, 0, dpAsPixels, 0);
        } else {
            cancelButton.setText(negativeButtonText);
        }
        Button neutralButton = findViewById(R.id.neutralButton);
        if (StringUtils.isEmpty(neutralButtonText)) {
            neutralButton.setVisibility(View.GONE);
            LinearLayout buttonsLayout = findViewById(R.id.buttonsLinearLayout);

            // The existing params objects are changed in place, and each button gets weight 1.5.
            // When cancel was also hidden, OK's params here are the ones set just above.
            LinearLayout.LayoutParams okButtonParams = (LinearLayout.LayoutParams) okButton.getLayoutParams();
            okButtonParams.weight = 1.5f;
            LinearLayout.LayoutParams cancelButtonParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
            cancelButtonParams.weight = 1.5f;
            buttonsLayout.invalidate();
        } else {
            neutralButton.setText(neutralButtonText);
            neutralButton.setVisibility(View.VISIBLE);
        }
        // The PIN field is shown unless the caller passes false.
        boolean showPincode = getIntent().getBooleanExtra("DIALOG_SHOW_PINCODE", true);
        if (!showPincode) {
            EditText pinEditText = findViewById(R.id.pincodeEditText);
            pinEditText.setVisibility(View.GONE);
        }
        // -1 when no end time is given; the value goes to the countdown task unchanged.
        long endTime = getIntent().getLongExtra("DIALOG_END_TIME", -1);
        CountdownTask countdownTask = new CountdownTask(this);
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        countdownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, endTime);
    }

    public void neutralClicked(View v) {
    }

    public void cancelClicked(View v) {
        if (listener != null) {
            // A cancel carries a null PIN.
            listener.onResult(new DialogResult(DialogAction.CANCEL_PERFORMED, null));
        }
        finish();
    }

    public void okClicked(View v) {
        if (listener != null) {
            EditText pinEditText = findViewById(R.id.pincodeEditText);
            String pincodeStr = pinEditText.getText().toString();
            // An empty field gives a zero-length array, not null.
            char[] pincode = pincodeStr.toCharArray();
            listener.onResult(new DialogResult(DialogAction.OK_PERFORMED, pincode));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handled exactly like the cancel button, so the callback still receives a result.
        if (listener != null) {
            listener.onResult(new DialogResult(DialogAction.CANCEL_PERFORMED, null));
        }
        finish();
    }

}
