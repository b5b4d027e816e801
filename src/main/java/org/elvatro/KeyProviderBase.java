/*
 * Declares the operations every key store must offer, each reporting through a
 * KeyOperationCallback. It also supplies the RSA helpers that implementations use once they hold a
 * PrivateKey. signData chooses raw RSA or a hashing signature from the mechanism's packaging, and
 * decryptData does PKCS#1 decryption. Both helpers narrow any other security exception to the
 * checked types they declare.
 */
package org.elvatro;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.elvatro.mss.msau.sdk.extra.IUserCryptoCreator;
import org.elvatro.mss.msau.sdk.model.crypto.KeyProtectionType;
import org.elvatro.mss.msau.sdk.model.crypto.SignInfo;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.DataPackaging;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.KeyType;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.SignMechanism;

/** A place the user's private keys live, and the RSA operations done with them. */
public abstract class KeyProviderBase {

    /**
     * Key generation reports its result through the callback, either as onResult with the encoded
     * public key or as onError.
     */
    public abstract void generateKeyPair(String alias, KeyType keyType, IUserCryptoCreator cryptoCreator, KeyOperationCallback callback);

    public abstract KeyProtectionType getProtectionType();

    /**
     * Callers such as the key-generation listener use this to pick a store, and false leaves the
     * store out.
     */
    public abstract boolean isKeyTypeSupported(KeyType keyType);

    public abstract void reencryptAllKeys(IUserCryptoCreator oldCryptoCreator, IUserCryptoCreator newCryptoCreator, KeyOperationCallback callback);

    public abstract void sign(SignInfo info, IUserCryptoCreator cryptoCreator, KeyOperationCallback callback);

    public abstract void deleteKey(String keyID, KeyOperationCallback callback);

    public abstract void decrypt(String keyID, IUserCryptoCreator cryptoCreator, String data, KeyOperationCallback callback);

    /** The SpongyCastle provider, which MsauUserManager installs. */
    public Provider getProvider() {
        // Returns null when no provider named SC is registered.
        return Security.getProvider("SC");
    }

    /** Raw packaging signs the given bytes as they are; PKCS#1 hashes them first. */
    public byte[] signData(byte[] tbs, SignMechanism mechanism, PrivateKey key, Provider provider)
            throws IllegalBlockSizeException, SignatureException, BadPaddingException {
        try {
            // With RSA_RAW, the bytes are encrypted under the private key using the packaging's
            // padding name and no hashing, so the input must already fit the key's modulus.
            if (mechanism.getPackaging() == DataPackaging.RSA_RAW) {
                Cipher cipher = Cipher.getInstance(DataPackaging.RSA_RAW.getPaddingName(), provider);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return cipher.doFinal(tbs);
            }
            Signature signature = Signature.getInstance(mechanism.getSignAlgorithm(), provider);
            signature.initSign(key);
            signature.update(tbs);
            return signature.sign();
        } catch (IllegalBlockSizeException | SignatureException | BadPaddingException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new SignatureException(e);
        }
    }

    public byte[] decryptData(byte[] data, PrivateKey key) throws IllegalBlockSizeException, BadPaddingException {
        try {
            // This uses the default provider lookup, not getProvider().
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new BadPaddingException(e.getMessage());
        }
    }
}
