/*
 * Keeps private keys only in split form, partly on the device and partly at a remote archive
 * service. Key material is PKCS#8-encoded, encrypted with a PinCrypto built from the user name,
 * Base64-encoded and then divided by createKeyEntry; the local part lives in a JSON list of
 * StoredKeyEntry objects, and the remote part goes through KArchService. Signing, decryption and
 * re-encryption all go through fetchPrivateKey, which finds the local part, downloads the remote
 * one, rejoins and decrypts them, and then calls back. Every service call is enqueued
 * asynchronously, so outcomes arrive only through callbacks, and every lookup rereads the local
 * file.
 */
package org.elvatro;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.extra.IUserCryptoCreator;
import org.elvatro.mss.msau.sdk.model.crypto.KeyProtectionType;
import org.elvatro.mss.msau.sdk.model.crypto.SignInfo;
import org.elvatro.mss.msau.sdk.model.crypto.StoredKeyEntry;
import org.elvatro.mss.msau.sdk.model.domain.UserPreference;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.KeyType;
import org.elvatro.mss.msau.sdk.network.dto.karch.CertKeyDto;
import org.elvatro.mss.msau.sdk.network.service.KArchService;
import org.spongycastle.util.encoders.Base64;

import retrofit2.Call;

/**
 * Key store that splits each encrypted private key into two halves: one kept in a local file,
 * the other stored at the KArch service.
 */
public class KArchKeyStore extends KeyProviderBase {

    private static final String TAG = "KArchKeyStore";

    /**
     * Both are created in the constructor and used by every network call; serviceFactory also
     * turns failures into MSAUSDKException and wraps callbacks in ResponseAdapter.
     */
    public KArchService kArchService;
    public ServiceFactory serviceFactory;
    public final UserPreference userPreference;
    /**
     * Read once at construction, so a later change of the user name in the preference is not seen
     * here; it feeds every PinCrypto this class creates.
     */
    public final String userName;

    public KArchKeyStore(UserPreference userPreference) {
        this.userPreference = userPreference;
        serviceFactory = new ServiceFactory(ServiceFactory.DssEndpointConfig.KEY_ARCH);
        kArchService = serviceFactory.createService(KArchService.class);
        this.userName = userPreference.getUserName();
    }

    @Override
    public void generateKeyPair(String alias, KeyType keyType, final IUserCryptoCreator cryptoCreator, final KeyOperationCallback callback) {
        try {
            Log.i(TAG, "Generating key pair of type " + keyType.name());
            // The algorithm name and key length come from keyType; an unknown algorithm is
            // reported as KEY_ALG_NOT_SUPPORT, while a key length rejected by initialize throws a
            // runtime exception that is not caught here.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(keyType.getAlgorithm().name());
            keyGen.initialize(keyType.getKeyLen());
            KeyPair keyPair = keyGen.generateKeyPair();

            // Uses the same arguments as sign, decrypt and reencryptAllKeys, which must obtain a
            // PinCrypto able to reverse this encryption.
            PinCrypto crypto = cryptoCreator.createCrypto(userName, 1001);
            // Passes 0 as the KArch id; the split package goes to KeyGenerationCallback, which
            // handles the service response together with the public key.
            CertKeyPair keyPackage = createKeyEntry(crypto, keyPair.getPrivate(), alias, 0L);
            PublicKey publicKey = keyPair.getPublic();

            String authHeader = userPreference.getApiBearerToken();
            // The add call carries only the server half inside the DTO; nothing is written to the
            // local file in this method.
            Call call = kArchService.addEntry(authHeader, keyPackage.dto);

            call.enqueue(serviceFactory.new ResponseAdapter<>(
                    new KeyGenerationCallback(this, callback, keyPackage,
                            publicKey)));

        } catch (NoSuchAlgorithmException ex) {
            Log.e(TAG, "Error ", ex);
            callback.onError(ErrorCode.KEY_ALG_NOT_SUPPORT,
                    ex.getMessage());
        }
    }

    @Override
    public KeyProtectionType getProtectionType() {
        return KeyProtectionType.KEY_SPLITTING;
    }

    public final List<StoredKeyEntry> loadKeyEntries() {
        // Every lookup rereads this file; a missing or unreadable file yields an empty list
        // instead of an error.
        try (InputStream keyFile = AppContext.appComponent.msauConfig.openFile("client_server_keypair.json")) {
            Type listType = new TypeToken<ArrayList<StoredKeyEntry>>() {
            }.getType();
            String json = IOUtils.toString(keyFile, "UTF-8");
            // A Gson parse failure is not an IOException, so it propagates to the caller.
            List<StoredKeyEntry> ret = new Gson().fromJson(json, listType);
            // Gson returns null for empty input, so an empty file also becomes an empty, mutable
            // list.
            if (ret == null) {
                ret = new ArrayList<StoredKeyEntry>();
            }
            return ret;
        } catch (IOException ex) {
            return new ArrayList<StoredKeyEntry>();
        }
    }

    public final void saveKeyEntries(List<StoredKeyEntry> entries)
            throws IOException {
        // Writes into the app-private msau directory and replaces the whole file with the given
        // list, so callers load, modify and save the full list.
        File loc = AppContext.appComponent.msauConfig.context.getDir("msau", Context.MODE_PRIVATE);
        File keyPairFile = new File(loc, "client_server_keypair.json");
        try (OutputStream outputStream = new FileOutputStream(keyPairFile)) {
            // Nulls are serialized, so absent fields appear explicitly in the file.
            String jsondata = new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(entries);
            IOUtils.write(jsondata, outputStream, "UTF-8");
            outputStream.flush();
        }
    }

    @Override
    public boolean isKeyTypeSupported(KeyType keyType) {
        try {
            // Tests support by generating a real key pair of the requested type and length, which
            // can be slow for large keys; any exception means unsupported.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(keyType.getAlgorithm().name());
            keyGen.initialize(keyType.getKeyLen());
            KeyPair kp = keyGen.generateKeyPair();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public void reencryptAllKeys(final IUserCryptoCreator oldCryptoCreator, final IUserCryptoCreator newCryptoCreator, final KeyOperationCallback callback) {
        // Each entry is handled on its own and asynchronously, so the callback may be invoked once
        // per entry, in any order, and never when the list is empty.
        List<StoredKeyEntry> entries = loadKeyEntries();
        PinCrypto oldPinCrypto = oldCryptoCreator.createCrypto(userName, 1001);
        for (final StoredKeyEntry entry : entries) {
            // The lookup goes by id, so fetchPrivateKey rereads the file and uses the first entry
            // with that id.
            fetchPrivateKey(entry.getMsauKeyId(), oldPinCrypto, new KeyLookupCallback() {
                @Override
                public void onError(ErrorCode code,
                                    String msgHint) {
                    //fetch private key failed, we have to disable the entry of the key
                    try {
                        // Marking the entry corrupted makes later fetches fail with NO_ENTITY
                        // without contacting the server.
                        entry.setCorrupted(true);
                        KArchKeyStore.replaceKeyEntry(KArchKeyStore.this, entry);
                    } catch (IOException iOException) {
                        Logger.getLogger(KArchKeyStore.class.getName()).log(Level.SEVERE, null, iOException);
                    }
                    callback.onError(code, msgHint);
                }

                @Override
                public void onKeyLoaded(PrivateKey privateKey) {
                    PinCrypto newPinCrypto = newCryptoCreator.createCrypto(userName, 1001);
                    // Re-splits the decrypted key under the new PIN crypto, keeping the same key
                    // id and KArch id, so the DTO sent to updateEntry names the existing server
                    // record.
                    CertKeyPair keyPair = createKeyEntry(newPinCrypto, privateKey, entry.getMsauKeyId(), entry.getKarchId());
                    String authHeader = userPreference.getApiBearerToken();
                    Call call = kArchService.updateEntry(authHeader, keyPair.dto);
                    // KeyUpdateCallback receives the new pair, including its local entry, when the
                    // update response arrives.
                    call.enqueue(serviceFactory.new ResponseAdapter<>(
                            new KeyUpdateCallback(KArchKeyStore.this, callback, keyPair)));
                }
            });
        }
    }

    public final CertKeyPair createKeyEntry(
            PinCrypto crypto, PrivateKey privateKey, String keyId, long karchId) {
        byte[] encodedKeyData = privateKey.getEncoded();
        byte[] encryptedKeyData = crypto.encrypt(encodedKeyData);
        String encodedKeyString = Base64.toBase64String(encryptedKeyData);
        // characters at even positions stay on the device, odd ones go to the server
        StringBuilder clientPrivateKey = new StringBuilder();
        StringBuilder serverPrivateKey = new StringBuilder();
        // Example: Base64 "ABCDE" gives the local half "ACE" and the server half "BD"; the local
        // half is always equal in length to the server half or one character longer.
        for (int i = 0; i < encodedKeyString.length(); ++i) {
            char ch = encodedKeyString.charAt(i);
            if (i % 2 == 0) {
                clientPrivateKey.append(ch);
            } else {
                serverPrivateKey.append(ch);
            }
        }
        // The local entry keeps the key id, its half and the KArch id, and the DTO keeps the KArch
        // id and the other half, so the two halves are linked only through the KArch id.
        StoredKeyEntry entry = new StoredKeyEntry(keyId, clientPrivateKey.toString(), karchId);
        CertKeyDto dto = new CertKeyDto();
        dto.setId(karchId);
        dto.setPrivateKey64(serverPrivateKey.toString());
        return new CertKeyPair(dto, entry);
    }

    public static void notifyErrorCode(KArchKeyStore keyStore,
                                       final KeyOperationCallback callback, int code, String message) {
        // Unknown service codes fall back to INTERNAL_ERROR, so the callback always gets a
        // non-null ErrorCode.
        ErrorCode ec = ErrorCode.findByCodeValue(code);
        if (ec != null) {
            callback.onError(ec, message);
        } else {
            callback.onError(ErrorCode.INTERNAL_ERROR, message);
        }
    }

    public static void notifyCommunicationError(KArchKeyStore keyStore,
                                                final KeyOperationCallback callback, Throwable t) {
        // Only timeouts and failed connections become NO_CONNECTION; any other exception type is
        // reported as INTERNAL_ERROR with a fixed message.
        MSAUSDKException msauEx = keyStore.serviceFactory.createException(t);
        if (MSAUExceptionType.CONNECTION_TIMEOUT.equals(msauEx.getExceptionType()) || MSAUExceptionType.CONNECTION_FAILED.equals(msauEx.getExceptionType())) {
            callback.onError(ErrorCode.NO_CONNECTION, "connection problem with crypto server");
        } else {
            callback.onError(ErrorCode.INTERNAL_ERROR, "general problem with communcation by crypto server");
        }
    }

    @Override
    public void sign(final SignInfo info,
                     final IUserCryptoCreator cryptoCreator, final KeyOperationCallback callback) {
        PinCrypto crypto = cryptoCreator.createCrypto(userName, 1001);
        // The key is looked up by the id in SignInfo's key info, and lookup failures are passed
        // unchanged to the caller's callback.
        fetchPrivateKey(info.getKeyInfo().getKeyID(), crypto,
                new KeyLookupCallback() {

                    @Override
                    public void onError(ErrorCode code,
                                        String msgHint) {
                        callback.onError(code, msgHint);
                    }

                    @Override
                    public void onKeyLoaded(PrivateKey privateKey) {
                        try {

                            // The data to be signed arrives Base64-encoded and is signed with the
                            // mechanism from SignInfo and the provider supplied by the base class.
                            byte[] tbs = Base64.decode(info.getTbsBase64());
                            byte[] signature = KArchKeyStore.this.signData(tbs,
                                    info.getSignMechanism(), privateKey, KArchKeyStore.this.getProvider());
                            callback.onResult(signature);
                        } catch (IllegalBlockSizeException
                                | SignatureException | BadPaddingException ex) {
                            // Signing failures map to SIGNATURE_PROBLEM; anything else thrown in
                            // this block is caught below and maps to INTERNAL_ERROR.
                            Log.e(TAG, "Error ", ex);
                            callback.onError(
                                    ErrorCode.SIGNATURE_PROBLEM,
                                    ex.getMessage());
                        } catch (Throwable ex) {
                            Log.e(TAG, "Error ", ex);
                            callback.onError(ErrorCode.INTERNAL_ERROR,
                                    ex.getMessage());
                        }
                    }
                });

    }

    @Override
    public void deleteKey(String keyID, final KeyOperationCallback callback) {
        // A missing local entry is reported before any network call is made.
        final StoredKeyEntry entry = findKeyEntry(keyID);
        if (entry == null) {
            callback.onError(ErrorCode.NO_ENTITY,
                    "Cannot find the requested KeyID");
            return;
        }
        String authHeader = userPreference.getApiBearerToken();
        // The server record is addressed by the KArch id as text, and the local file changes only
        // after the server confirms the delete.
        Call call = kArchService.deleteEntry(authHeader, entry.getKarchId() + "");
        call.enqueue(serviceFactory.new ResponseAdapter<>(new ServiceFactory.ResponseCallback<Void>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                notifyErrorCode(KArchKeyStore.this, callback, errorCode, errorMessage);
            }

            @Override
            public void onSuccess(Void response) {
                try {
                    // Reloads the list and removes the entry with List.remove, which relies on
                    // StoredKeyEntry.equals; a save failure is reported as INTERNAL_ERROR even
                    // though the server record is already gone.
                    List<StoredKeyEntry> entries = KArchKeyStore.this.loadKeyEntries();
                    entries.remove(entry);
                    KArchKeyStore.this.saveKeyEntries(entries);
                    callback.onSuccess();
                } catch (IOException ex) {
                    Log.e(TAG, "Error ", ex);
                    callback.onError(ErrorCode.INTERNAL_ERROR,
                            ex.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                notifyCommunicationError(KArchKeyStore.this, callback, throwable);
            }
        }));
    }

    public final void fetchPrivateKey(String keyID, PinCrypto crypto,
                                      final KeyLookupCallback callback) {
        // The local checks come first: a missing or corrupted entry fails with NO_ENTITY and no
        // request is made.
        StoredKeyEntry entry = findKeyEntry(keyID);
        if (entry == null) {
            callback.onError(ErrorCode.NO_ENTITY, "Cannot find the key with alias of " + keyID);
        } else if (entry.isCorrupted()) {
            callback.onError(ErrorCode.NO_ENTITY, "key of alias " + keyID + " was be crroupted");
        } else {
            String authHeader = userPreference.getApiBearerToken();
            Call call = kArchService.getEntry(authHeader, entry.getKarchId());
            call.enqueue(serviceFactory.new ResponseAdapter<>(new ServiceFactory.ResponseCallback<CertKeyDto>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Same code mapping as notifyErrorCode, done inline for a KeyLookupCallback.
                    ErrorCode ec = ErrorCode.findByCodeValue(errorCode);
                    if (ec != null) {
                        callback.onError(ec, errorMessage);
                    } else {
                        callback.onError(ErrorCode.INTERNAL_ERROR,
                                errorMessage);
                    }
                }

                @Override
                public void onSuccess(CertKeyDto response) {
                    try {
                        // Any failure while rejoining or decrypting, including mismatched halves,
                        // is caught below; a BadPaddingException, the usual sign of a wrong secret
                        // key, becomes CRYPT_PROBLEM.
                        RSAPrivateKey privateKey = decryptPrivateKey(KArchKeyStore.this, entry, crypto, response);
                        callback.onKeyLoaded(privateKey);
                    } catch (BadPaddingException ex) {
                        callback.onError(ErrorCode.CRYPT_PROBLEM, ex.getMessage());
                    } catch (Throwable ex) {
                        Log.e(TAG, "Error ", ex);
                        callback.onError(ErrorCode.INTERNAL_ERROR, ex.getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // Same mapping as notifyCommunicationError.
                    MSAUSDKException msauEx = serviceFactory.createException(throwable);
                    if (MSAUExceptionType.CONNECTION_TIMEOUT.equals(msauEx.getExceptionType()) || MSAUExceptionType.CONNECTION_FAILED.equals(msauEx.getExceptionType())) {
                        callback.onError(ErrorCode.NO_CONNECTION, "connection problem with crypto server");
                    } else {
                        callback.onError(ErrorCode.INTERNAL_ERROR, "general problem with communcation by crypto server");
                    }
                }
            }));
        }
    }

    @Override
    public void decrypt(String keyID, IUserCryptoCreator cryptoCreator, final String data,
                        final KeyOperationCallback callback) {
        PinCrypto crypto = cryptoCreator.createCrypto(userName, 1001);
        fetchPrivateKey(keyID, crypto, new KeyLookupCallback() {

            @Override
            public void onError(ErrorCode code,
                                String msgHint) {
                callback.onError(code, msgHint);
            }

            @Override
            public void onKeyLoaded(PrivateKey privateKey) {
                try {

                    // The ciphertext arrives Base64-encoded; decryptData from the base class
                    // decrypts it with the recovered private key, and the plain bytes go to
                    // onDecrypted.
                    byte[] encryptedData = Base64.decode(data);
                    byte[] ret = KArchKeyStore.this.decryptData(encryptedData, privateKey);
                    callback.onDecrypted(ret);
                } catch (IllegalBlockSizeException
                        | BadPaddingException ex) {
                    Log.e(TAG, "Error ", ex);
                    callback.onError(ErrorCode.CRYPT_PROBLEM,
                            ex.getMessage());
                } catch (Throwable ex) {
                    Log.e(TAG, "Error ", ex);
                    callback.onError(ErrorCode.INTERNAL_ERROR,
                            ex.getMessage());
                }
            }
        });
    }

    /**
     * Reverses createKeyEntry: it rejoins the halves, decodes the Base64, decrypts with
     * AES/ECB/PKCS5Padding under crypto.secretKey and parses the result as a PKCS#8 RSA key,
     * throwing every failure to the caller.
     */
    public static RSAPrivateKey decryptPrivateKey(KArchKeyStore keyStore, StoredKeyEntry entry,
                                                  PinCrypto crypto, CertKeyDto response) throws NoSuchAlgorithmException,
            InvalidKeySpecException, IllegalBlockSizeException,
            InvalidKeyException, BadPaddingException,
            NoSuchPaddingException, UnsupportedEncodingException {
        // interleave the client and server halves back into one Base64 string
        String serverPrivateKey64 = response.getPrivateKey64();
        String clientPrivateKey64 = entry.getClientPrivateKeyBase64();
        // Rejoining requires the local half to be equal in length to the server half or one
        // character longer, as createKeyEntry produces; for example, local "ACE" and server "BD"
        // fill a length-5 array that reads back as "ABCDE", and any other pair of lengths throws
        // ArrayIndexOutOfBoundsException below.
        int length = (serverPrivateKey64.length() + clientPrivateKey64.length());
        char[] full64 = new char[length];
        for (int i = 0; i < clientPrivateKey64.length(); ++i) {
            full64[i*2] = clientPrivateKey64.charAt(i);
        }
        for (int i = 0; i < serverPrivateKey64.length(); ++i) {
            full64[1 + i * 2] = serverPrivateKey64.charAt(i);
        }
        byte[] encrypted = Base64.decode(new String(full64));
        MsauUserManager.getUserManager().getRegisteredUserPreference();
        byte[] rawKey;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, crypto.secretKey);
            rawKey = cipher.doFinal(encrypted);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException ex) {
            // Errors are logged and rethrown unchanged, so callers still see the specific
            // exception type.
            Log.e(TAG, "Error ", ex);
            throw ex;
        }
        // The decrypted bytes are always parsed as RSA, so a key of another algorithm fails here
        // with InvalidKeySpecException.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(rawKey);
        KeyFactory keyFactory = KeyFactory
                .getInstance("RSA");
        RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory
                .generatePrivate(keySpec);
        return privateKey;
    }

    public final StoredKeyEntry findKeyEntry(String keyId) {
        // Rereads the file on each call and returns the first entry whose id matches;
        // StringUtils.equals is null-safe, so a null id matches an entry without one, and no match
        // returns null.
        List<StoredKeyEntry> entries = loadKeyEntries();
        for (StoredKeyEntry entry : entries) {
            if (StringUtils.equals(entry.getMsauKeyId(),
                    keyId)) {
                return entry;
            }
        }
        return null;
    }

    public static boolean replaceKeyEntry(KArchKeyStore keyStore, StoredKeyEntry entry)
            throws IOException {
        // Replacement removes the first entry with the same id and appends the new one, so the
        // entry moves to the end of the list; with no match, nothing is saved and false is
        // returned.
        List<StoredKeyEntry> entries = keyStore.loadKeyEntries();
        StoredKeyEntry stored = null;
        for (StoredKeyEntry en : entries) {
            if (en.getMsauKeyId().equals(entry.getMsauKeyId())) {
                stored = en;
                break;
            }
        }
        if (stored != null) {
            entries.remove(stored);
            entries.add(entry);
            keyStore.saveKeyEntries(entries);
            return true;
        }
        return false;

    }

}
