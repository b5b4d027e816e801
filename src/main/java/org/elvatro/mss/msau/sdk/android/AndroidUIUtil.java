/*
 * Builds and shows the SDK's dialogs and a few UI helpers. Every AlertDialog comes from
 * createDialog, which adds only the buttons given, can raise the window to a system overlay and
 * applies the asset font when the dialog shows. showOkDialog and showDialogWithOverlay build on
 * it, and showDialogWithOverlay hands the request to RequestDialogActivity when an overlay is not
 * possible. Outcomes travel back through DialogCallback, and showPinCodeAndWait pairs a
 * ResultWaiter with a CountDownLatch to block its calling thread until the dialog answers. Methods
 * named UIThread touch views directly and so expect the main thread, while the others post their
 * work to the main looper.
 */
package org.elvatro.mss.msau.sdk.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

import androidx.core.content.FileProvider;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.CountDownLatch;

import org.elvatro.AppContext;
import org.elvatro.DialogAction;
import org.elvatro.DialogHandler;
import org.elvatro.DialogResult;
import org.elvatro.mss.msau.sdk.android.ui.activity.PdfBrowserActivity;
import org.elvatro.mss.msau.sdk.android.ui.activity.RequestDialogActivity;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;

public class AndroidUIUtil implements DialogHandler {
    /**
     * Window type for overlay dialogs, fixed once from the running API level when the class loads.
     * createDialog applies it only when overlay drawing is allowed.
     */
    public static final int overlayWindowType;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            overlayWindowType = 2038; // WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            overlayWindowType = 2003; // WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
    }
    /**
     * Context for strings, dialogs and activity starts in the instance methods; the static helpers
     * take their own.
     */
    public final Context context;

    public AndroidUIUtil(Context context) {
        this.context = context;
    }

    /**
     * Copies the field's text into a new array sized to its current length, without building a
     * String. An empty field gives a zero-length array, and the caller owns the returned array.
     */
    public static char[] getEditTextCharArray(EditText editText) {
        int editTextLength = editText.length();
        char[] chars = new char[editTextLength];
        Editable editable = editText.getText();
        editable.getChars(0, editTextLength, chars, 0);
        return chars;
    }

    /**
     * Opens the system screen for granting overlay drawing to this package, but only on API 23 or
     * later and only when the grant is missing. Below API 23 it does nothing.
     */
    public static void requestSystemAlertPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                Uri uri = Uri.parse("package:" + context.getPackageName());
                context.startActivity(
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri));
            }
        }
    }

    /**
     * Queues the runnable on the main looper and returns at once, even when called from the main
     * thread, so the work runs after the current message.
     */
    public static void runOnUIThread(Runnable runnable) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Shows a non-cancelable, non-overlay dialog with the given positive label and a localized
     * cancel label. The one listener gets both clicks and tells them apart by its which argument;
     * the shown dialog is returned so the caller can dismiss it.
     */
    public static Dialog showConfirmUIThread(final Context context, String title,
                                             String message, String positiveButton, DialogInterface.OnClickListener listener) {
        String[] okCancelButton = new String[2];
        okCancelButton[0] = positiveButton;
        okCancelButton[1] = context.getString(R.string.msau_button_cancel);
        AlertDialog alertDialog = createDialog(context, title, message, false,
                false, okCancelButton[0], okCancelButton[1], null, null, listener);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Shows the exception's message in an untitled OK dialog, with no overlay and no callback.
     */
    public static AlertDialog showErrorDialogUIThread(Context context,
                                                      MSAUSDKException e) {
        String message = e.getMessage();
        AndroidUIUtil androidUIUtil = new AndroidUIUtil(context);
        return androidUIUtil.showOkDialog("", message, false, null);
    }

    /**
     * Opens the file either in an external viewer chosen by the system or in PdfBrowserActivity,
     * as the app configuration selects. It returns false only when no external app handles
     * msgType; the internal path always returns true.
     */
    public static boolean showFile(Context context, File file, String msgType) {
        if (AppContext.appComponent.appConfig.showToBeSignPdfExternally) {
            String filePath = file.getAbsolutePath();
            // The authority is the package name plus .msau.files, so a FileProvider with that
            // authority must be declared and must cover the file's directory, or getUriForFile
            // throws.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".msau.files", file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, msgType);
            // The read grant lets the receiving app open the content URI without its own storage
            // access.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Checking for a handler first avoids the ActivityNotFoundException that startActivity
            // would otherwise throw.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, PdfBrowserActivity.class);
            // The File travels as a Serializable extra under DOC_FILE.
            intent.putExtra("DOC_FILE", file);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Uses the localized waiting text and delegates to the two-argument overload.
     */
    public static ProgressDialog showWaitingUIThread(Context context) {
        String message = context.getString(R.string.msau_message_waiting);
        return showWaitingUIThread(context, message);
    }

    /**
     * Posts a PIN dialog to the main thread, blocks the calling thread until a button reports,
     * then returns that result. It must not be called on the main thread, because the posted
     * dialog could never appear while that thread waits. On the overlay path, cancel gives
     * CANCEL_PERFORMED with no data and OK gives OK_PERFORMED with the typed characters.
     */
    public DialogResult showPinCodeAndWait(final String title,
                                           final String message, final long endTime, final boolean retrieve) {
        final CountDownLatch latch = new CountDownLatch(1);
        // ResultWaiter keeps its latch and result in static fields, so any serialized copy handed
        // to RequestDialogActivity that gets called counts down this same latch within the
        // process.
        final ResultWaiter callbackImpl = new ResultWaiter(latch);
        Runnable tasks = new Runnable() {
            public void run() {
                String negativeButton = context.getString(R.string.msau_socket_request_cancel_button_text);
                String positiveButton = context.getString(R.string.msau_socket_request_ok_button_text);
                // The dialog or activity is created on the main thread; overlay is requested, and
                // the layout supplies the PIN field.
                showDialogWithOverlay(title, message,endTime, retrieve, false, true, positiveButton, negativeButton, null, R.layout.dialog_pincode, callbackImpl);
            }
        };
        synchronized (latch) {
            try {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(tasks);
                // An interrupt ends the wait through the catch and is kept on the thread. The
                // method then returns whatever result is set, possibly null.
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Read after the latch opens, so it holds the value from onResult. It is null when an
        // interrupt ended the wait before any answer.
        return callbackImpl.result;
    }

    /**
     * Builds and shows an indeterminate spinner with the given text. Outside touches don't close
     * it, so the caller keeps the returned dialog to dismiss it later.
     */
    public static ProgressDialog showWaitingUIThread(Context context, String message) {

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        View decorView = progressDialog.getWindow().getDecorView();
        return progressDialog;
    }

    /**
     * Same as the exception overload, but takes the text directly.
     */
    public static AlertDialog showErrorDialogUIThread(Context context,
                                                      String message) {

        AndroidUIUtil androidUIUtil = new AndroidUIUtil(context);
        return androidUIUtil.showOkDialog("", message, false, null);
    }

    /** Shows a message with an OK button and no PIN field; returns at once. */
    public void showMessage(final String title, final String message, final long endTime, final boolean retrieve) {
        // Returns before the dialog appears, and no result is reported back to the caller.
        runOnUIThread(() -> showDialogWithOverlay(title, message, endTime, retrieve, true, true,
                context.getString(R.string.msau_button_ok), null, null, null, null));
    }

    /**
     * Posts an overlay OK dialog to the main thread and returns at once. The OK label goes in as
     * the positive button, so on the overlay path a click reports OK_PERFORMED with null data,
     * since no PIN layout is given.
     */
    public void showOkDialogOnUIThread(final String title, final String message, final long endTime,
                                       final DialogCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                String buttonText = context.getString(R.string.msau_button_ok);
                // The caller's callback is wrapped in a Serializable DialogResultForwarder so it
                // can travel in the Intent if the activity route is taken; a null callback stays
                // null.
                showDialogWithOverlay(title, message, endTime, false, false, true,
                        buttonText,
                        null,
                        null,
                        null,
                        callback == null ? null : new DialogResultForwarder(callback));
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Only non-null button labels become buttons, and all of them share the listener. cancelable sets
     * cancelability. overlay takes effect only on API 23 and later with the permission granted;
     * otherwise the dialog stays a normal app window.
     */
    public static AlertDialog createDialog(final Context context, final String title,
                                           final String message, final boolean cancelable, final boolean overlay,
                                            final String positiveButton, final String negativeButton, final String neutralButton, final Integer layoutResId,
                                            final DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, listener);
        }
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, listener);
        }
        if (neutralButton != null) {
            builder.setNeutralButton(neutralButton, listener);
        }
        if(layoutResId != null){
            // The layout is inflated inside the dialog together with the title and message. The
            // onShow listener later looks up the PIN field in it.
            builder.setView(layoutResId);
        }

        AlertDialog dialog = builder.create();
        // The type is set after create but before show, so the window is added as an overlay from
        // the start.
        if (overlay && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                dialog.getWindow().setType(overlayWindowType);
            }
        }
        // Set on the dialog itself, which governs both back presses and outside touches.
        dialog.setCancelable(cancelable);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The font is loaded from the asset path named in a string resource on every show.
                // It is then applied to each button, the PIN field, the message and the title that
                // exist; views missing from this dialog come back null and are skipped.
                Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.msau_message_font_path));
                Button positiveButtonView = ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
                if (positiveButtonView != null) {
                    positiveButtonView.setTypeface(tf);
                }
                Button negativeButtonView = ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE);
                if (negativeButtonView != null) {
                    negativeButtonView.setTypeface(tf);
                }
                Button neutralButtonView = ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEUTRAL);
                if (neutralButtonView != null) {
                    neutralButtonView.setTypeface(tf);
                }

                EditText pincodeEditText = ((AlertDialog) dialog)
                        .findViewById(R.id.pincodeEditText);
                if (pincodeEditText != null) {
                    pincodeEditText.setTypeface(tf);
                }
                TextView messageTextView = ((AlertDialog) dialog)
                        .findViewById(android.R.id.message);
                if (messageTextView != null) {
                    messageTextView.setTypeface(tf);
                }

                TextView titleTextView = ((AlertDialog) dialog).findViewById(android.R.id.title);
                if (titleTextView != null) {
                    titleTextView.setTypeface(tf);
                }
            }
        });
        return dialog;
    }

    /**
     * The dialog is never cancelable, and OK is the
     * neutral button. Any click dismisses the dialog, then reports OK_PERFORMED if a callback
     * exists.
     */
    public AlertDialog showOkDialog(String title, String message,
                                    boolean overlay, final DialogCallback callback) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the neutral OK button exists, so which is not checked. The dialog is
                // dismissed first, then the callback gets OK_PERFORMED with no data.
                dialog.dismiss();
                if (callback != null)
                    callback.onResult(new DialogResult(DialogAction.OK_PERFORMED, null));
            }
        };
        // Arguments in order: not cancelable, overlay as given, no positive or negative label, OK
        // as the neutral label, and no layout.
        AlertDialog alertDialog = createDialog(this.context, title, message,
                false, overlay, null, null, this.context.getString(R.string.msau_button_ok), null, listener);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Falls back to RequestDialogActivity and returns when no overlay is asked for, the API is
     * below 23, or the permission is missing. On the overlay path, positive or negative reports
     * to the callback, when there is one; OK reports the PIN typed into the layout, if it has a PIN
     * field.
     */
    public final void showDialogWithOverlay(final String title, final String message, final long endTime,
                                       final boolean retrieve,
                                       final boolean cancelable,
                                       final boolean overlay, final String positiveButton,
                                       final String negativeButton,
                                       final String neutralButton, final Integer layoutResId,
                                       final DialogCallback callback) {
        // Any one of these three conditions sends the request to the activity instead. The
        // activity receives endTime, and retrieve as its PIN switch, while cancelable,
        // neutralButton and layoutResId are not passed on.
        if (!overlay || Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                !Settings.canDrawOverlays(context)) {
            startRequestDialogActivity(title, message, endTime, retrieve,
                    positiveButton, negativeButton, callback);
            return;
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Negative reports first and then dismisses. A neutral click matches neither
                // branch and reports nothing.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (callback != null) {
                        callback.onResult(new DialogResult(DialogAction.CANCEL_PERFORMED, null));
                    }
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The PIN is copied as chars from the layout's field, so OK_PERFORMED carries
                    // null data when the layout has no such field. For example, typing 1234 into
                    // the field reports those four chars.
                    EditText pinEditText = ((AlertDialog) dialog).findViewById(R.id.pincodeEditText);
                    if (callback != null) {
                        callback.onResult(new DialogResult(DialogAction.OK_PERFORMED,
                                pinEditText == null ? null : getEditTextCharArray(pinEditText)));
                    }
                    dialog.dismiss();
                }
            }
        };
        AlertDialog alertDialog = createDialog(context, title, message, cancelable,
                overlay, positiveButton, negativeButton,
                neutralButton, layoutResId, listener);
        alertDialog.show();
    }

    /**
     * Starts RequestDialogActivity from the application context and passes every dialog setting as
     * an extra. That includes the callback itself, which therefore has to survive serialization.
     */
    public void startRequestDialogActivity(String title, String message, long endTime, boolean retrieve,
                                           String positiveButton, String negativeButton,
                                           DialogCallback listener) {
        if (listener == null) {
            System.out.println();
        }
        Intent intent = new Intent(context.getApplicationContext(), RequestDialogActivity.class);
        // NEW_TASK is required because the start comes from the application context rather than
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("DIALOG_TITLE", title);
        intent.putExtra("DIALOG_END_TIME", endTime);
        intent.putExtra("DIALOG_MESSAGE", message);
        intent.putExtra("DIALOG_POSITIVE_BUTTON", positiveButton);
        intent.putExtra("DIALOG_NEGATIVE_BUTTON", negativeButton);
        intent.putExtra("DIALOG_SHOW_PINCODE", retrieve);
        intent.putExtra("DIALOG_LISTENER", listener);

        context.getApplicationContext().startActivity(intent);

    }

    /**
     * Callback that stores the result and opens the latch for showPinCodeAndWait. Both fields are
     * static, so every instance and any deserialized copy in the same process share them;
     * constructing one replaces the latch and clears the last result.
     */
    public static class ResultWaiter implements DialogCallback, Serializable {
        public static DialogResult result;
        public static CountDownLatch latch;

        public ResultWaiter(CountDownLatch latch) {
            ResultWaiter.latch = latch;
            result = null;
        }

        @Override
        public void onResult(DialogResult result) {
            // The result is stored before countDown, so the waiting thread sees it once await
            // returns.
            ResultWaiter.result = result;
            ResultWaiter.latch.countDown();
        }
    }

    /**
     * Serializable wrapper that passes each result on to a callback. The field is static, so every
     * forwarder calls the callback given to the latest constructor.
     */
    public static class DialogResultForwarder implements DialogCallback, Serializable {
        public static DialogCallback callback;

        public DialogResultForwarder(DialogCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(DialogResult result) {
            this.callback.onResult(result);
        }
    }
}
