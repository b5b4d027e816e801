/*
 * Encrypts data to a public key with RSA and PKCS#1 v1.5 padding.
 */
package org.elvatro;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/** RSA (PKCS#1 v1.5) encryption to a server's public key. */
public class RsaEncryptor {
    public byte[] encrypt(byte[] data, PublicKey key) throws BadPaddingException, IllegalBlockSizeException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // This padding allows at most the key size in bytes minus 11, so a 2048-bit key takes
            // up to 245 bytes. Longer input throws IllegalBlockSizeException to the caller; setup
            // errors are wrapped instead.
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }
}
