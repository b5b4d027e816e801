package org.elvatro;

import android.content.Context;

import org.elvatro.mss.msau.sdk.extra.IUserCryptoCreator;
import org.elvatro.mss.msau.sdk.model.crypto.KeyProtectionType;
import org.elvatro.mss.msau.sdk.model.crypto.SignInfo;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.KeyType;

/**
 * Stand-in for keys kept in the device's hardware-backed key store, a device this build does not
 * reach: it supports no key type and refuses every operation, so requests fall back on key
 * splitting. SecureElementKeyStore is the same stand-in for the secure element.
 */
public class HardwareKeyStore extends KeyProviderBase {
    public final Context context;
    private final KeyProtectionType type;

    public HardwareKeyStore(Context context) {
        this(context, KeyProtectionType.OS_KEY_CHAIN);
    }

    protected HardwareKeyStore(Context context, KeyProtectionType type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void generateKeyPair(String alias, KeyType keyType, IUserCryptoCreator cryptoCreator, KeyOperationCallback callback) {
        callback.onError(ErrorCode.KEY_ALG_NOT_SUPPORT, type + " is not available");
    }

    @Override
    public KeyProtectionType getProtectionType() {
        return type;
    }

    @Override
    public boolean isKeyTypeSupported(KeyType keyType) {
        return false;
    }

    @Override
    public void reencryptAllKeys(IUserCryptoCreator oldCryptoCreator, IUserCryptoCreator newCryptoCreator, KeyOperationCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void sign(SignInfo info, IUserCryptoCreator cryptoCreator, KeyOperationCallback callback) {
        callback.onError(ErrorCode.NO_ENTITY, type + " is not available");
    }

    @Override
    public void deleteKey(String keyID, KeyOperationCallback callback) {
        callback.onError(ErrorCode.NO_ENTITY, type + " is not available");
    }

    @Override
    public void decrypt(String keyID, IUserCryptoCreator cryptoCreator, String data, KeyOperationCallback callback) {
        callback.onError(ErrorCode.NO_ENTITY, type + " is not available");
    }
}
