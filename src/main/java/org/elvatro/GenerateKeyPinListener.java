/*
 * Answers a socket key-generation request once the user has entered a PIN. onPinInput walks the
 * handler's key stores in order and takes the first one whose protection type the request allows
 * and that supports the requested key type. It then looks up a free key id and asks that store to
 * generate the pair with a crypto creator built from the PIN. On success, the key info is stored
 * and saved, a response carrying the Base64 public key and device details is sent, and the
 * listeners are told. Each failure goes through fail or onOperationResult, which send an error
 * over the socket and notify the listeners.
 */
package org.elvatro;

import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.model.domain.DeviceSpec;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.KeyType;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGenerateKeyPairReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGenerateKeyPairRes;
import org.spongycastle.util.encoders.Base64;

/**
 * Once the user gives the PIN, makes a key pair in the first allowed key store that supports the
 * type, records it under a free key id and replies with its public key.
 */
public class GenerateKeyPinListener implements CertImportHandler.UserOperationObserver {
    public final CertImportHandler handler;
    public final SocketGenerateKeyPairReq request;
    public final SocketResponder responder;

    public GenerateKeyPinListener(CertImportHandler handler, SocketGenerateKeyPairReq request, SocketResponder responder) {
        this.handler = handler;
        this.request = request;
        this.responder = responder;
    }

    @Override
    public void onPinInput(char[] pin) {
        final KeyType keyType = request.getKeyType();
        KeyProviderBase chosen = null;
        for (KeyProviderBase store : handler.createKeyStores()) {
            // A null allowed list permits every store, while an empty list permits none.
            boolean allowed = request.getAllowedKeyProtectionTypes() == null
                    || request.getAllowedKeyProtectionTypes().contains(store.getProtectionType());
            // A null key type matches no store, so it ends in the not-supported error below.
            if (allowed && keyType != null && store.isKeyTypeSupported(keyType)) {
                chosen = store;
                break;
            }
        }
        // The id is looked up even when no store matched, and either one being null sends
        // KEY_ALG_NOT_SUPPORT.
        final String keyId = CertImportHandler.findFreeKeyId(handler);
        if (chosen == null || keyId == null) {
            fail(ErrorCode.KEY_ALG_NOT_SUPPORT, "no key store can make this key");
            return;
        }
        // The store is copied into a final local so that the anonymous callback can capture it.
        final KeyProviderBase store = chosen;
        store.generateKeyPair(keyId, keyType, MsauUserManager.cryptoCreatorFor(pin), new KeyOperationCallback() {
            @Override
            public void onResult(byte[] publicKey) {
                String publicKey64 = Base64.toBase64String(publicKey);
                KeyInfo info = new KeyInfo(keyId, publicKey64, keyType.getAlgorithm().name(), keyType.getKeyLen(),
                        System.currentTimeMillis(), store.getProtectionType());
                // The key info is added and the preferences saved before the response is sent, so
                // the key is already recorded on the device by the time the reply goes out.
                handler.keyStore.keyStore.addKeyInfo(info);
                handler.keyStore.manager.savePreferences();
                SocketGenerateKeyPairRes response = new SocketGenerateKeyPairRes(request.getMessageId(), keyId, publicKey64);
                DeviceSpec spec = AppContext.appComponent.msauConfig.getDeviceSpec();
                response.setApplicationId(spec.getApplicationId());
                response.setDeviceInfo(spec.getDeviceInfo());
                response.setDeviceId(spec.getDeviceId());
                responder.manager.sendResponse(responder.request, response);
                for (MssEventListener listener : handler.certRepository.listeners) {
                    listener.onGenerateKeySucceed(info);
                }
            }

            @Override
            public void onError(ErrorCode errorCode, String errorMessage) {
                fail(errorCode, errorMessage);
            }
        });
    }

    private void fail(ErrorCode errorCode, String message) {
        responder.sendError(errorCode, message);
        for (MssEventListener listener : handler.certRepository.listeners) {
            listener.onGenerateKeyFailed(message);
        }
    }

    @Override
    public void onOperationResult(UserOperationResult result) {
        CertImportHandler.reportUserOperationError(handler, result, responder);
        for (MssEventListener listener : handler.certRepository.listeners) {
            listener.onGenerateKeyFailed(result.name());
        }
    }
}
