/*
 * Runs one PIN prompt, classifies the answer, and either reports it to the observer or shows a
 * follow-up dialog. startVerification reads the configured try count and passes it to
 * verifyAttempt as retryCount. verifyAttempt blocks on the supplier and drops an expired stored
 * hash. It accepts a pin by comparing PinStore.hash with pinHash or, when no hash is kept, by
 * asking the store's controller and waiting for its answer. Failures and cancels show dialogs
 * whose callbacks receive this object and the current retryCount.
 */
package org.elvatro;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.StringUtils;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.model.config.RemoteConfiguration;

public class PinVerification {

    public final ResultSupplier request;
    public final PinStore pinStore;
    public final CertImportHandler.UserOperationObserver callback;
    /**
     * Taken from the app component when the object is built; the dialog calls cast it to
     * AndroidUIUtil.
     */
    public final DialogHandler ui = AppContext.appComponent.uiUtil;

    public final long timeoutMillis;

    public PinVerification( ResultSupplier request, PinStore pinStore, CertImportHandler.UserOperationObserver callback, long timeoutMillis) {
        this.request=request;
        this.callback=callback;
        this.timeoutMillis=timeoutMillis;
        this.pinStore=pinStore;
    }

    public void startVerification() {
        ConfigHolder configHolder = ConfigHolder.getInstance();
        RemoteConfiguration config;
        // The holder is locked only while the configuration reference is read.
        synchronized (configHolder) {
            config = configHolder.remoteConfiguration;
        }
        verifyAttempt(config.getSdkConfig().getSecurityPolicy().getPincodePolicy().getWrongPinTryTime());
    }


    public final void verifyAttempt(int retryCount) {
        // Blocks until the supplier's dialog returns a result.
        DialogResult signResult=request.supply();

        // forget a stored hash that is older than the configured validity
        ConfigHolder configHolder = ConfigHolder.getInstance();
        RemoteConfiguration config;
        synchronized (configHolder) {
            config = configHolder.remoteConfiguration;
        }
        // Seconds are converted in int arithmetic, so a validity of 300 gives 300000 ms.
        int hashValidityMillis = config.getSdkConfig().getSecurityPolicy().getPincodePolicy().getPincodeHashValiditySeconds() * 1000;
        // hashTime is 0 until a pin is stored, so with no stored pin this check passes and clears
        // a hash that is already null.
        if (System.currentTimeMillis() - pinStore.hashTime > hashValidityMillis) {
            pinStore.storePin(null);
        }

        final UserOperationResult result;
        char[] pin = signResult.pin;
        switch(signResult.type) {
            case OK_PERFORMED:
                // An OK with a null or empty pin is reported as PIN_EMPTY before any check.
                if(pin==null || pin.length==0) {
                    result=UserOperationResult.PIN_EMPTY;
                } else {
                    boolean accepted;
                    if (MsauUserManager.getUserManager().isUserRegistered()) {
                        if (StringUtils.isEmpty(pinStore.pinHash)) {
                            // no hash in memory: let the controller check the pin and wait for its answer
                            UserDialogController store = pinStore.store;
                            // The controller's answer arrives through PinVerifyCallback, which
                            // receives this array and the latch. The thread blocks on the latch. A
                            // Throwable is logged and leaves verified[0] false unless it was
                            // already set.
                            boolean[] verified = {false};
                            CountDownLatch latch = new CountDownLatch(1);
                            synchronized (latch) {
                                try {
                                    store.verifyPin(pin, new PinVerifyCallback(store, verified, latch));
                                    latch.await();
                                } catch (Throwable e) {
                                    Log.e("PinVerification", "Error ", e);
                                }
                            }
                            accepted = verified[0];
                        } else {
                            // Equal strings are possible because hash uses the process-wide salt,
                            // so the same pin gives the same string as the stored one.
                            String hashed = PinStore.hash(pin);
                            if (StringUtils.equals(pinStore.pinHash, hashed)) {
                                accepted = true;
                            } else {
                                // A mismatch drops the stored hash, so the next attempt is checked
                                // by the controller.
                                pinStore.storePin(null);
                                accepted = false;
                            }
                        }
                    } else {
                        // Unregistered users are not accepted on this path.
                        accepted = false;
                    }
                    result = accepted ? UserOperationResult.SUCCESS : UserOperationResult.UNAUTHORIZED;
                }
                break;
            case TIMEOUT:
                result=UserOperationResult.TIMEOUT;
                break;
            // Any dialog outcome other than OK or timeout counts as a cancel.
            default:
                result=UserOperationResult.CANCEL;
                break;
        }

        switch(result) {
            case SUCCESS:
                // Only a success hands the pin itself to the observer.
                callback.onPinInput(signResult.pin);
                break;
            case TIMEOUT:
                callback.onOperationResult(UserOperationResult.TIMEOUT);
                break;
            case CANCEL:
                final String cancelMessage=AppContext.appComponent.localizationProvider.getString(MessageKey.msau_warning_message_cancel_transaction, new Object[0]);
                // Asks whether to cancel. The callback receives this object and the unchanged
                // retryCount.
                YesNoDialogTask dialogTask = new YesNoDialogTask((AndroidUIUtil) ui, cancelMessage, timeoutMillis, new VerifyCancelCallback(this, retryCount));
                try {
                    new Handler(Looper.getMainLooper()).post(dialogTask);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case UNAUTHORIZED:
                final String title;
                final String message;
                // With tries left, the message is formatted with retryCount-1: at 3 it is
                // formatted with 2 and VerifyAttemptCallback gets 3. At 1, the final failure
                // dialog is shown and UNAUTHORIZED is reported at once.
                if(retryCount>1) {
                    title=AppContext.appComponent.localizationProvider.getString(MessageKey.msau_error_title_sign_bad_authentication, new Object[0]);
                    message=AppContext.appComponent.localizationProvider.getString(MessageKey.msau_error_message_sign_request_bad_authentication, new Object[]{retryCount-1});
                    ((AndroidUIUtil) ui).showOkDialogOnUIThread(title, message, timeoutMillis, new VerifyAttemptCallback(this,retryCount));
                } else {
                    message=AppContext.appComponent.localizationProvider.getString(MessageKey.msau_error_message_sign_request_failed_authentication, new Object[0]);
                    ((AndroidUIUtil) ui).showOkDialogOnUIThread("",message,timeoutMillis,null);
                    callback.onOperationResult(UserOperationResult.UNAUTHORIZED);
                }
                break;
            // An empty pin shows a dialog whose callback keeps the same retryCount, so this path
            // does not use up a try.
            case PIN_EMPTY:
                final String emptyMessage=AppContext.appComponent.localizationProvider.getString(MessageKey.msau_error_message_sign_request_empty_pincode, new Object[0]);
                ((AndroidUIUtil) ui).showOkDialogOnUIThread("",emptyMessage,timeoutMillis,new VerifyRetryCallback(this,retryCount));
                break;
            case PIN_LOCKED:
                final String blocked=AppContext.appComponent.localizationProvider.getString(MessageKey.msau_error_message_pincode_blocked, new Object[0]);
                ((AndroidUIUtil) ui).showOkDialogOnUIThread("",blocked,timeoutMillis,null);
                callback.onOperationResult(UserOperationResult.PIN_LOCKED);
                break;
            default:
                break;
        }
    }
}
