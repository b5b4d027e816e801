/*
 * Finishes the re-encryption of one archived key. After the archive accepts the update, the
 * device's stored entry is replaced with the key pair's new entry and the caller gets onSuccess.
 * Archive errors and transport failures go to KArchKeyStore's shared notifiers.
 */
package org.elvatro;

import java.io.IOException;

import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.karch.CertKeyDto;

/** Once the key archive stores a re-encrypted half, keeps the device's new half. */
public class KeyUpdateCallback implements ServiceFactory.ResponseCallback<CertKeyDto> {
    public final KArchKeyStore keyStore;
    public final KeyOperationCallback callback;
    public final CertKeyPair keyPair;

    public KeyUpdateCallback(KArchKeyStore keyStore, KeyOperationCallback callback, CertKeyPair keyPair) {
        this.keyStore = keyStore;
        this.callback = callback;
        this.keyPair = keyPair;
    }

    @Override
    public void onSuccess(CertKeyDto result) {
        try {
            // If the replacement throws, the caller gets INTERNAL_ERROR instead of onSuccess.
            KArchKeyStore.replaceKeyEntry(keyStore, keyPair.entry);
            callback.onSuccess();
        } catch (IOException e) {
            callback.onError(ErrorCode.INTERNAL_ERROR, e.getMessage());
        }
    }

    @Override
    public void onError(int code, String errorMessage) {
        KArchKeyStore.notifyErrorCode(keyStore, callback, code, errorMessage);
    }

    @Override
    public void onFailure(Throwable e) {
        KArchKeyStore.notifyCommunicationError(keyStore, callback, e);
    }
}
