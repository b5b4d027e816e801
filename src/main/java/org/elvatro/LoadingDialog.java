/*
 * An AlertDialog that, for style 3, shows only a progress spinner and ignores touches outside it;
 * any other style leaves a plain dialog. Builder wraps one plain dialog created in its constructor
 * and forwards each setter to it, returning itself for chaining. create hands back that same
 * instance, so calling it twice gives one dialog.
 */
package org.elvatro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The app's dialogs: style 3 is a spinner shown while a call runs (cancelled by back); the
 * Builder makes message dialogs.
 */
public class LoadingDialog extends AlertDialog {
    public static final int STYLE_PROGRESS = 3;

    public LoadingDialog(Context context, int style) {
        super(context);
        if (style == STYLE_PROGRESS) {
            setView(new ProgressBar(context));
            // Only outside touches are blocked; back still cancels, because cancelable keeps its
            // default.
            setCanceledOnTouchOutside(false);
        }
    }

    public static class Builder {
        private final LoadingDialog dialog;

        public Builder(Context context) {
            dialog = new LoadingDialog(context, 0);
        }

        public Builder setView(View view) {
            dialog.setView(view);
            return this;
        }

        public Builder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public LoadingDialog create() {
            return dialog;
        }
    }
}
