/*
 * Handles a socket request to delete a key after PIN input. onPinInput looks up the key's record
 * to pick which key store to build, then asks that store to delete the key. On success it removes
 * the stored record, saves preferences, deletes the key's file under the app's "msau" directory,
 * notifies listeners and sends a delete response. Store errors and any thrown exception are
 * answered with INTERNAL_ERROR through the callback, which is cast to SocketResponder.
 * onOperationResult hands the user-operation result to CertImportHandler.reportUserOperationError.
 */
package org.elvatro;

import android.util.Log;

import java.io.File;
import java.util.Objects;

import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketDeleteKeyReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketDeleteKeyRes;

public class DeleteKeyHandler implements CertImportHandler.UserOperationObserver {

    public final ResultCallback callback;
    public final SocketDeleteKeyReq request;
    public final CertImportHandler keyManager;

    public DeleteKeyHandler(CertImportHandler keyManager, SocketDeleteKeyReq request, ResultCallback callback) {
        this.keyManager = keyManager;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onPinInput(char[] pin) {
        try {
            String keyID = request.getKeyID();
            // If no record exists for the id, calling getKeyStoreType on the null result throws.
            // The catch below turns that into an INTERNAL_ERROR reply.
            keyManager.createKeyStore(keyManager.keyStore.getKeyInfoByID(keyID).getKeyStoreType())
                    .deleteKey(request.getKeyID(), new KeyOperationCallback() {
                @Override
                public void onSuccess() {
                    CertStatusChecker keyInfoStore = keyManager.keyStore;
                    String deletedKeyID = request.getKeyID();
                    // The record is fetched again inside the callback. If it is null, removal,
                    // file deletion and listener calls are skipped, but a success response is
                    // still sent.
                    KeyInfo keyInfoByID = keyInfoStore.getKeyInfoByID(deletedKeyID);
                    if (keyInfoByID != null) {
                        keyInfoStore.keyStore.removeKeyInfo(keyInfoByID);
                        keyInfoStore.manager.savePreferences();
                        String fileName = keyInfoStore.getKeyFileName(deletedKeyID);
                        File dir = AppContext.appComponent.msauConfig.context
                                .getDir("msau", 0);
                        // File.delete reports failure only through its ignored return value, so a
                        // missing file does not stop the response.
                        new File(dir, fileName).delete();
                    }
                    if (keyInfoByID != null) {
                        for (MssEventListener listener : keyManager.certRepository.listeners) {
                            listener.onKeyRemoved(keyInfoByID);
                        }
                    }

                    // The response reuses the request's message id.
                    SocketDeleteKeyRes response = new SocketDeleteKeyRes(request.getMessageId());
                    // The callback must be a SocketResponder; any other type fails the cast.
                    SocketResponder sender = (SocketResponder) callback;
                    sender.manager.sendResponse(sender.request, response);
                }

                // The store's own error code is replaced by INTERNAL_ERROR; only its message is
                // passed on.
                @Override
                public void onError(ErrorCode errorCode, String errorMessage) {
                    ((SocketResponder) callback).sendError(ErrorCode.INTERNAL_ERROR, errorMessage);
                }
            });
        } catch (Throwable e) {
            Objects.requireNonNull(AppContext.appComponent);
            Log.e(keyManager.TAG, "Error ", e);
            ((SocketResponder) callback).sendError(ErrorCode.INTERNAL_ERROR, e.getMessage());
        }
    }

    @Override
    public void onOperationResult(UserOperationResult userOperationResult) {
        CertImportHandler.reportUserOperationError(keyManager, userOperationResult, callback);
    }
}
