/*
 * Derives a 256-bit AES key from a secret with PBKDF2-HMAC-SHA256, salting it with the user id's
 * UTF-8 bytes, and encrypts data under that key with AES/ECB/PKCS5Padding. The same uuid, secret
 * and iteration count always give the same key. Checked crypto exceptions become
 * IllegalStateException.
 */
package org.elvatro;

import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES under a key derived from a user's PIN or OTP (PBKDF2-HMAC-SHA256, the user id as salt).
 */
public class PinCrypto {
    public final SecretKey secretKey;

    public PinCrypto(byte[] key) {
        this.secretKey = new SecretKeySpec(key, "AES");
    }

    /** Crypto under a key derived with the configuration's iteration count. */
    public static PinCrypto of(String uuid, char[] secret) {
        // Reads the iteration count at each call, so changing it in the configuration changes
        // every key derived afterwards.
        return create(uuid, secret,
                ConfigHolder.getInstance().getRemoteConfiguration().getSdkConfig().getPBKDFIterationCount());
    }

    public static PinCrypto create(String uuid, char[] secret, int iterations) {
        return new PinCrypto(deriveKey(uuid, secret, iterations));
    }

    public static byte[] deriveKey(String uuid, char[] secret, int iterations) {
        try {
            // Asking for a 256-bit key gives 32 bytes, so the cipher runs as AES-256.
            KeySpec spec = new PBEKeySpec(secret, uuid.getBytes("UTF-8"), iterations, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts another PIN-derived key under this one. */
    public byte[] encryptPin(byte[] pinKey) {
        // The padding always adds 1 to 16 bytes, so a 32-byte derived key encrypts to 48 bytes.
        return encrypt(pinKey);
    }

    public byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
