/*
 * Completes a key-archive key generation. Once the archive call succeeds, the key pair's
 * device-side entry gets the archive's id, is appended to the stored entry list and saved, and
 * then the caller receives the encoded public key. Archive error codes and transport failures are
 * handed to KArchKeyStore's shared notifiers.
 */
package org.elvatro;

import java.io.IOException;
import java.security.PublicKey;
import java.util.List;

import org.elvatro.mss.msau.sdk.model.crypto.StoredKeyEntry;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.karch.CertKeyDto;

/** Once the key archive stores its half, keeps the device's half and reports the public key. */
public class KeyGenerationCallback implements ServiceFactory.ResponseCallback<CertKeyDto> {
    public final KArchKeyStore keyStore;
    public final KeyOperationCallback callback;
    public final CertKeyPair keyPair;
    public final PublicKey publicKey;

    public KeyGenerationCallback(KArchKeyStore keyStore, KeyOperationCallback callback, CertKeyPair keyPair, PublicKey publicKey) {
        this.keyStore = keyStore;
        this.callback = callback;
        this.keyPair = keyPair;
        this.publicKey = publicKey;
    }

    @Override
    public void onSuccess(CertKeyDto result) {
        try {
            StoredKeyEntry entry = keyPair.entry;
            // The archive id is set before saving, so the saved entry carries it.
            entry.setKarchId(result.getId());
            List<StoredKeyEntry> entries = keyStore.loadKeyEntries();
            entries.add(entry);
            // If loading or saving throws, the caller gets INTERNAL_ERROR and onResult is never
            // called.
            keyStore.saveKeyEntries(entries);
            callback.onResult(publicKey.getEncoded());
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
