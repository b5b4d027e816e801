/*
 * Observer that acts when the user's authentication changes: it re-encrypts all keys in each key
 * store created by CertImportHandler, from the old crypto creator to the new one. Every other user
 * event is ignored.
 */
package org.elvatro;

import android.util.Log;

import org.elvatro.mss.msau.sdk.extra.IUserCryptoCreator;
import org.elvatro.mss.msau.sdk.extra.IUserOperationObserver;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;

/** When the PIN changes, re-encrypts the keys in every key store under the new one. */
public class UserOperationAdapter implements IUserOperationObserver {
    public final CertImportHandler handler;

    public UserOperationAdapter(CertImportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onUserAuthenticationChanged(IUserCryptoCreator newUserKeySpecCreator, IUserCryptoCreator oldUserCreator) {
        // A fresh set of stores is created for each change, and each store's re-encryption is
        // started in turn.
        for (KeyProviderBase store : handler.createKeyStores()) {
            store.reencryptAllKeys(oldUserCreator, newUserKeySpecCreator, new KeyOperationCallback() {
                @Override
                public void onError(ErrorCode errorCode, String errorMessage) {
                    // A failure is only logged under the handler's tag and does not stop the loop
                    // over the remaining stores.
                    Log.e(handler.TAG, "key not re-encrypted: " + errorCode + " " + errorMessage);
                }
            });
        }
    }

    @Override
    public void onUserRegistered(IUserPreference nowLoggedInUserInfo) {
    }

    @Override
    public void onSignSucceed() {
    }

    @Override
    public void onKeyGenerated(KeyInfo keyInfo) {
    }

    @Override
    public void onKeyDeleted(KeyInfo keyInfo) {
    }

    @Override
    public void onCertIssued(CertInfo certInfo) {
    }

    @Override
    public void onUserLocked() {
    }

    @Override
    public void onUserLoggedIn(IUserCryptoCreator newUserKeySpecCreator) {
    }
}
