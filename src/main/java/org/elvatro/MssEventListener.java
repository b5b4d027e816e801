package org.elvatro;

import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;

/** Hears what the dispatcher's requests did to the user's keys and certificates. */
public interface MssEventListener {
    void onKeyRemoved(KeyInfo keyInfo);

    void onGenerateKeyFailed(String message);

    void onSignFailed(String message);

    void onSignSucceed();

    void onGenerateKeySucceed(KeyInfo keyInfo);

    void onImportCertSucceed(CertInfo certInfo);
}
