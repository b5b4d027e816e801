package org.elvatro;

import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;

/** The result of a key store operation; each operation overrides what it reports. */
public abstract class KeyOperationCallback {
    public void onSuccess() {
    }

    public abstract void onError(ErrorCode errorCode, String errorMessage);

    /** A signature, or a new key's encoded public key. */
    public void onResult(byte[] result) {
    }

    public void onDecrypted(byte[] data) {
    }
}
