/*
 * Serves socket-side certificate work: importing a certificate against a stored key, picking a
 * free numeric key ID, building the key stores named by the remote configuration, and turning
 * user-operation outcomes into socket error replies. The constructor subscribes a
 * UserOperationAdapter wrapping this handler to the user manager, so user-operation events reach
 * it from then on. createKeyStores maps each configured name to a KeyProtectionType and hands it
 * to createKeyStore, which picks the store by ordinal. Checked failures in importCertificate are
 * answered through SocketResponder.sendError and logged, not thrown.
 */
package org.elvatro;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.elvatro.mss.msau.sdk.model.config.RemoteConfiguration;
import org.elvatro.mss.msau.sdk.model.crypto.CertInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.model.crypto.KeyProtectionType;
import org.elvatro.mss.msau.sdk.model.domain.UserPreference;
import org.elvatro.mss.msau.sdk.network.dto.common.ContentType;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketErrorRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketImportCertReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketImportCertRes;
import org.spongycastle.util.encoders.Base64;

/**
 * Handles certificate import requests from the socket. It checks that the certificate's public key
 * equals the stored key with the requested ID, then saves the certificate, replies and registers
 * it. Every callback passed in must be a SocketResponder, because the casts throw otherwise.
 */
public final  class CertImportHandler {
    public String  TAG = CertImportHandler.class.getName();

    public final DialogHandler storage;


    /**
     * Key lookups and certificate saving go through this checker; findFreeKeyId reads its inner
     * keyStore's key list.
     */
    public final CertStatusChecker keyStore;
    public final ClientRegistry certRepository;
    public final UserPreference preference;

    public CertImportHandler(final UserPreference preference, final CertStatusChecker keyStore, final ClientRegistry certStore) {
        storage =    AppContext.appComponent.uiUtil;
        this.keyStore = keyStore;
        this.preference = preference;
        this.certRepository = certStore;
        ((MsauUserManager) MsauUserManager
                .getUserManagerInstance())
                .addUserOperationObserver(
                        new UserOperationAdapter(this));
    }


    /**
     * True only for PDF files and URL links; any other type, or null, gives false.
     */
    public static boolean isDocumentType(ContentType contentType) {
        return ContentType.FILE_PDF.equals(contentType) || ContentType.URL_LINK.equals(contentType);
    }

    /**
     * Scans IDs 1 to 127 in order and returns the lowest one, as a decimal string, that no stored
     * key uses; with keys "1", "2" and "4" it returns "3". Returns null when all 127 are taken,
     * and each candidate rescans the whole list.
     */
    public static String findFreeKeyId(final CertImportHandler certManager) {
        final List<KeyInfo> keyInfoList = certManager.keyStore.keyStore.getKeyInfoList();
        for (int id = 1; id < 128; id++) {
            boolean isOccupied = false;
            for (KeyInfo keyLoop : keyInfoList) {
                if (keyLoop.getKeyID().equals("" + id)) {
                    isOccupied = true;
                    break;
                }
            }
            if (!isOccupied) {
                return "" + id;
            }
        }
        return null;
    }

    public final void importCertificate(final SocketImportCertReq socketRequest, ResultCallback callback) {
        try {
            // Invalid requests are answered with the validator's own error code and message before
            // anything is decoded.
            RequestValidator.validate(socketRequest);
        } catch (RequestValidator.ValidationException requestException) {
            ((SocketResponder) callback).sendError(requestException.errorCode, requestException.getMessage());
            return;
        }
        final byte[] certificateBinary64 = Base64.decode(socketRequest.getCertificate64());
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(certificateBinary64);
        X509Certificate certificate;

        try {
            // The request's key ID is turned into a string for the lookup; an unknown ID is
            // answered with NO_ENTITY.
            final KeyInfo keyInfo = keyStore.getKeyInfoByID("" + socketRequest.getKeyID());

            if (keyInfo == null) {
                String message = "can not find any key with id = " + socketRequest.getKeyID();
                ((SocketResponder) callback).sendError(ErrorCode.NO_ENTITY, message);
                return;
            }

            final PublicKey publicKey = getPublicKey(keyInfo);

            final CertificateFactory certificateFactory = CertificateFactory.getInstance("x509");
            // A malformed certificate throws CertificateException here, answered below as
            // BAD_CERT.
            certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);

            final PublicKey certPK = certificate.getPublicKey();

            // Compares the certificate's key with the key stored under the ID; a mismatch is
            // answered as BAD_PARAM and nothing is saved.
            if (!certPK.equals(publicKey)) {
                ((SocketResponder) callback).sendError(ErrorCode.BAD_PARAM, "public key of key id and public key of cert was not equal");
                return;
            }

            final CertInfo certificateInfo = new CertInfo("" + socketRequest.getKeyID(), certificate);

            // The certificate is saved before the reply is sent and registered only after it, so a
            // failure while saving produces only an error reply.
            keyStore.saveCertificate(socketRequest.getKeyID(), certificate.getEncoded());

            final SocketImportCertRes successRes = new SocketImportCertRes(socketRequest.getMessageId());
            final SocketResponder socketCallback = (SocketResponder) callback;
            // The success reply echoes the request's message ID and goes out through the
            // responder's manager for the original request.
            socketCallback.manager.sendResponse(socketCallback.request, successRes);

            certRepository.registerCertificate(certificateInfo);
        } catch (final CertificateException certificateCreateException) {
            ((SocketResponder) callback).sendError(ErrorCode.BAD_CERT, "certificate was not parsed.");
            // This also covers encoding failures from getEncoded, whose exception is a
            // CertificateException subclass.
            Log.e(TAG, "Error ", certificateCreateException);
            return;
        } catch (final IOException exception) {
            ((SocketResponder) callback).sendError(ErrorCode.INTERNAL_ERROR, "certificate was not saved.");
            Log.e(TAG, "Error ", exception);
            return;
        } catch (final NoSuchAlgorithmException noSuchAlgorithmException) {
            ((SocketResponder) callback).sendError(ErrorCode.INTERNAL_ERROR, "certificate was not saved.");
            // Algorithm and key-spec failures come from rebuilding the stored public key in
            // getPublicKey.
            Log.e(TAG, "Error ", noSuchAlgorithmException);
            return;
        } catch (final InvalidKeySpecException invalidKeySpecException) {
            ((SocketResponder) callback).sendError(ErrorCode.INTERNAL_ERROR, "certificate was not saved.");
            Log.e(TAG, "Error ", invalidKeySpecException);
            return;
        }
    }

    public final List<KeyProviderBase> createKeyStores() {
        final ConfigHolder configHolder = ConfigHolder.getInstance();
        final RemoteConfiguration configuration;
        // Reads the configuration reference under the holder's lock, then uses it outside the
        // lock.
        synchronized (configHolder) {
            configuration = configHolder.remoteConfiguration;
        }
        final List<KeyProviderBase> keyStores = new ArrayList<>();

        // A null or empty list of names leaves keyStores empty, which triggers the fallback below.
        if (configuration.getSdkConfig().getSupportedKeyStores() != null
                && configuration.getSdkConfig().getSupportedKeyStores().length > 0) {
            final String[] supportedKeyStores = configuration.getSdkConfig().getSupportedKeyStores();
            for (final String keyStore : supportedKeyStores) {
                final KeyProtectionType type = KeyProtectionType.valueOf(keyStore);
                if (type != null) {
                    keyStores.add(createKeyStore(type));
                }
            }
        }

        // Ensures at least one store: with no configured names, a KArchKeyStore built from the
        // user preference is used.
        if (keyStores.isEmpty()) {
            keyStores.add(new KArchKeyStore(preference));
        }

        return keyStores;
    }

    /**
     * Ordinal 0 gives the preference-backed KArchKeyStore, 2 and 3 build hardware and
     * secure-element stores from the app context, and any other ordinal, 1 included, returns null.
     */
    public final KeyProviderBase createKeyStore(final KeyProtectionType type) {
        // selected by the ordinal of the protection type
        switch (type.ordinal()) {
            case 0:
                return new KArchKeyStore(preference);

            case 2:
                return new HardwareKeyStore(AppContext.appComponent.msauConfig.context);

            case 3:
                return new SecureElementKeyStore(AppContext.appComponent.msauConfig.context);
        }
        return null;
    }

    public static SocketErrorRes createErrorResponse(ErrorCode code, String message, SocketCommonReq commonRequest) {
        // The error reply carries the code's numeric value and echoes the request's message ID.
        return new SocketErrorRes(code.getCodeValue(), message, commonRequest.getMessageId());

    }

    /**
     * Ordinals 1, 2 and 3 map to USER_DECLINE, USER_UNAUTHORIZED and LOCKED; every other ordinal,
     * 0 included, is reported as INTERNAL_ERROR.
     */
    public static void reportUserOperationError(CertImportHandler certificateManager, UserOperationResult result,final ResultCallback  resultCallback) {
        // selected by the ordinal of the operation result
        switch (result.ordinal()) {
            case 1:
                ((SocketResponder) resultCallback).sendError(ErrorCode.USER_DECLINE, "User declined the operation.");
                break;
            case 2:
                ((SocketResponder) resultCallback).sendError(ErrorCode.USER_UNAUTHORIZED, "User did not authorize the operation.");
                break;
            case 3:
                ((SocketResponder) resultCallback).sendError(ErrorCode.LOCKED, "User did not authorize the operation becauseof pincode lock");
                break;
            default:
                ((SocketResponder) resultCallback).sendError(ErrorCode.INTERNAL_ERROR, "General error in user get pincode");
                break;
        }
    }

    public interface UserOperationObserver {

        void onPinInput(char[] pinCode);

        void onOperationResult(UserOperationResult result);
    }

    public final PublicKey getPublicKey(final KeyInfo keyInfo) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Decodes the stored Base64 public key as an X.509 SubjectPublicKeyInfo encoding using the
        // key's own algorithm; the cast requires the result to be an RSA key.
        final byte[] publicKeyBinary64 = Base64.decode(keyInfo.getPublicKeyBase64());
        final KeyFactory keyFactory = KeyFactory.getInstance(keyInfo.getAlgorithm());
        return (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBinary64));
    }
}
