/*
 * Helpers for Retrofit calls observed through a ContractSubscriber. They show a loading dialog
 * whose dismissal disposes the subscriber if it is unfinished, test whether a response counts as
 * successful, and show alert dialogs for failures.
 */
package org.elvatro

import android.content.Context
import android.content.DialogInterface
import android.util.Log

import app.gtc.t1.R

import java.net.UnknownHostException

import retrofit2.Response

class ApiCallUtils {

    companion object ApiCallHelper {

        fun <T> showProgressDialog(
                context: Context,
                subscriber: ContractSubscriber<Response<T>>?): LoadingDialog {
            val dialog = LoadingDialog(context, 3)
            dialog.show()
            // Dismissing the dialog for any reason disposes a subscriber that has not finished,
            // which cancels the pending call's delivery.
            dialog.setOnDismissListener { cancelOnDismiss(subscriber, it) }
            return dialog
        }

        private fun <T> cancelOnDismiss(subscriber: ContractSubscriber<Response<T>>?, dialog: DialogInterface) {
            disposeIfNotDone(subscriber)
        }

        fun <T> disposeIfNotDone(subscriber: ContractSubscriber<Response<T>>?) {
            if (subscriber != null && !subscriber.isDone()) {
                subscriber.dispose()
            }
        }

        fun isSuccessful(response: Response<*>): Boolean {
            // A response passes only when it has a body and its code does not start with 5. For
            // example, 200 with a body passes, while 503 or a null body fails.
            return response.body() != null && !response.code().toString().startsWith("5")
        }

        fun handleError(context: Context, e: Throwable) {
            Log.i("ApiCallUtils", "handleError: ", e.cause)
            // Only the cause is checked, so an UnknownHostException passed directly as e gets the
            // system-error message, not the no-internet one.
            if (e.cause is UnknownHostException) {
                SimpleDialogs.showSimpleAlert(context, "خطا!", context.resources.getString(R.string.no_internet))
            } else {
                SimpleDialogs.showSimpleAlert(context, "خطا!", context.resources.getString(R.string.system_error))
            }
        }

    }

}
