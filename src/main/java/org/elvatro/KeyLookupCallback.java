package org.elvatro;

import java.security.PrivateKey;

import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;

/** A private key rebuilt from its two halves, or why it could not be. */
public interface KeyLookupCallback {
    void onError(ErrorCode code, String msgHint);

    void onKeyLoaded(PrivateKey privateKey);
}
