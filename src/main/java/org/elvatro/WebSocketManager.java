/*
 * Keeps one app-wide WebSocket link to a dispatcher server and answers the key, signing,
 * decryption and display requests the server sends over it. connect starts a heartbeat thread,
 * which opens the socket through openWebSocket and then sends heartbeats. The socket listener
 * passes each text frame to onMessageReceived, which stores the handshake identifier, reopens the
 * socket when a heartbeat reply says it is not connected, queues recognised requests and hands any
 * other message to the registered consumers. processPendingRequests serves the head of that queue
 * under the manager's monitor, replying at once or after a PIN dialog through a responder. The
 * socket, network state, queue and session flag are shared by the heartbeat thread, the socket
 * callbacks and the dialog callbacks.
 */
package org.elvatro;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;

import org.apache.commons.lang3.StringUtils;
import org.elvatro.mss.msau.sdk.android.AndroidUIUtil;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.extra.IDispatcherConnector;
import org.elvatro.mss.msau.sdk.extra.IMessageConsumer;
import org.elvatro.mss.msau.sdk.model.config.RemoteConfiguration;
import org.elvatro.mss.msau.sdk.model.crypto.KeyInfo;
import org.elvatro.mss.msau.sdk.model.crypto.SignInfo;
import org.elvatro.mss.msau.sdk.model.domain.IUserPreference;
import org.elvatro.mss.msau.sdk.model.domain.UserPreference;
import org.elvatro.mss.msau.sdk.network.dto.common.ContentType;
import org.elvatro.mss.msau.sdk.network.dto.common.ErrorCode;
import org.elvatro.mss.msau.sdk.network.dto.common.SocketMessageType;
import org.elvatro.mss.msau.sdk.network.dto.common.crypto.CryptoAlgorithm;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketCommonRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketDecryptReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketDeleteKeyReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketEchoReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketEchoRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketForceLogoutReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketForceLogoutRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGenerateKeyPairReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGetAllPublicReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGetAllPublicRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGetKeyIdReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGetKeyIdRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGetPublicKeyReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketGetPublicKeyRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketImportCertReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketLogReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketShowMessageReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketShowMessageRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.SocketSignReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.lifecycle.SocketHandshakeReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.lifecycle.SocketHandshakeRes;
import org.elvatro.mss.msau.sdk.network.dto.socket.lifecycle.SocketHeartBeatReq;
import org.elvatro.mss.msau.sdk.network.dto.socket.lifecycle.SocketHeartBeatRes;
import org.elvatro.mss.msau.sdk.network.service.DssWrapperService;
import org.elvatro.mss.msau.sdk.network.socket.SocketActionObserver;
import org.elvatro.mss.msau.sdk.network.socket.SocketNetworkState;
import org.spongycastle.util.encoders.Base64;
import org.spongycastle.util.encoders.Hex;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Acts as the socket listener's state callback and as the dispatcher connector. It also inherits
 * sendResponse, toJson, parseJson, the observer list and the cert handlers from BaseSocketClient.
 */
public class WebSocketManager extends BaseSocketClient implements SocketWebSocketListener.SocketStateCallback, IDispatcherConnector {

    /**
     * Shared manager. Other code reaches the connection through this field, so it should not
     * construct a second manager alongside it.
     */
    public static WebSocketManager instance = new WebSocketManager();

    /**
     * Set and started by connect. While it is alive, later calls to connect return without doing
     * anything.
     */
    public HeartBeatThread heartBeatThread;
    /** current clientIdentifier of the webSocket with dispatcher server*/
    public volatile String clientIdentifier;

    /**
     * Socket last returned by openWebSocket. It is cancelled before a replacement is opened, and a
     * null value means isSocketReady reports not ready.
     */
    public WebSocket webSocket;
    /**Current network state*/
    public volatile SocketNetworkState networkState;

    /**
     * Set by connect. openWebSocket reads its socket JWT, so connect must run before any open.
     */
    public UserPreference userPreference;
    public String tag = WebSocketManager.class.getName();
    /**
     * Set once a reconnect PIN prompt has been raised. It is cleared only when that PIN succeeds,
     * and while it is set promptReconnect returns at once.
     */
    public boolean sessionExpired = false;
    /** Consumers asked to process messages that are not socket protocol requests*/
    public final List<IMessageConsumer> messageConsumers = new ArrayList<>();

    /**
     * Requests from the server, in arrival order. The head is the one being served. The others
     * wait, because onMessageReceived starts processing only when an add makes the size exactly 1.
     */
    public volatile List<SocketCommonReq> pendingRequests = new LinkedList<>();
    /**
     * Receives this manager as its callback, so socket events come back to onMessageReceived and
     * setNetworkState. Its opening field marks a socket that has not yet opened or failed.
     */
    public final SocketWebSocketListener socketListener = new SocketWebSocketListener(this);
    /**
     * Passed into each CertImportHandler that connect builds, so every handler shares one
     * registry.
     */
    public final ClientRegistry clientRegistry = new ClientRegistry();

    /**
     * Ready needs both a socket object and the listener's connected flag. A socket that has been
     * created but is not open yet therefore counts as not ready.
     */
    public final boolean isSocketReady() {
        return webSocket != null && socketListener.connected;
    }

    /**
     * Asks the user for a PIN so the session can be renewed. A null certImportHandler means
     * connect has not finished its setup, and the session flag stops a second prompt while one is
     * pending.
     */
    public final void promptReconnect() {
        if (certImportHandler == null || sessionExpired) {
            return;
        }
        // Observers hear SESSION_EXPIRED before any dialog shows. setNetworkState notifies them
        // only if the state really changes.
        setNetworkState(SocketNetworkState.SESSION_EXPIRED);
        UserDialogController.DialogCallback callback = new UserDialogController.DialogCallback() {

            // A correct PIN clears the flag so a later expiry can prompt again. It then heartbeats
            // at once instead of waiting for the next interval.
            @Override
            public void onSuccess() {
                sessionExpired = false;
                heartBeatThread.sendHeartBeat();
            }

            // Heartbeats even after a failed PIN, but leaves sessionExpired set. Further calls to
            // promptReconnect therefore return early.
            @Override
            public void onError(MSAUSDKException e) {
                heartBeatThread.sendHeartBeat();
            }
        };
        MsauUserManager.getUserManager();
        final UserDialogController authenticator = MsauUserManager.instance.authenticator;
        // No dialog is shown for an unregistered user or while the authenticator already shows
        // one. The flag below is still set in both cases.
        if (MsauUserManager.getUserManager().isUserRegistered() && !authenticator.isShowing()) {
            PinCodeListener action = new PinCodeListener(this, authenticator, callback);
            String title = AppContext.appComponent.localizationProvider
                    .getString(MessageKey.msau_confirm_message_connect_socket_title, new Object[0]);
            String message = AppContext.appComponent.localizationProvider
                    .getString(MessageKey.msau_confirm_message_connect_socket, new Object[0]);
            // Passes -1 to requestPin, as SHOW_MESSAGE and DELETE_KEY do. The key generation,
            // signing and decryption prompts pass 60.
            authenticator.dialogPresenter.requestPin(title, message, -1, action);
        }
        sessionExpired = true;
    }

    /**
     * Handles the request at the head of the pending queue.
     */
    public void processPendingRequests() {
        // Runs under the manager's monitor. Only the head request is read here; this method does
        // not remove it, the reply to it does (sendResponse).
        synchronized (this) {
            if (pendingRequests.isEmpty()) {
                return;
            }
            SocketCommonReq request = pendingRequests.get(0);
            // Each case ends in one of three ways. It replies at once through sendResponse,
            // replies later from a PIN listener or a fetch observer through a SocketResponder, or
            // sends nothing (the default case).
            switch (request.getMessageType()) {
                // Observers hear about the request before it is validated, so they also see
                // requests that are then rejected.
                case GENERATE_KEY_PAIR: {
                    SocketGenerateKeyPairReq generateReq = (SocketGenerateKeyPairReq) request;
                    for (SocketActionObserver observer : socketActionObservers) {
                        observer.onGenrateKeyRequestReceived(generateReq);
                    }
                    CertImportHandler handler = certImportHandler;
                    SocketResponder responder = new SocketResponder(this, request);
                    try {
                        // A failed validation replies with the exception's own error code and
                        // message. The break then skips the PIN prompt.
                        RequestValidator.validate(generateReq);
                    } catch (RequestValidator.ValidationException ex) {
                        responder.sendError(ex.errorCode, ex.getMessage());
                        break;
                    }
                    // The listener keeps the handler, the request and the responder. Key
                    // generation and the reply happen only after the user enters a PIN.
                    GenerateKeyPinListener listener = new GenerateKeyPinListener(handler, generateReq, responder);
                    MsauUserManager.getUserManager();
                    UserDialogController authenticator = MsauUserManager.instance.authenticator;
                    String title = AppContext.appComponent.localizationProvider
                            .getString(MessageKey.msau_socket_request_key_generation_title, new Object[0]);
                    authenticator.dialogPresenter.requestPin(title, generateReq.getDisplayMessage(), 60, listener);
                    break;
                }
                // Replies straight away with no dialog. A key store with no keys gives an empty ID
                // list, not an error.
                case ALL_PUBLIC_KEYS: {
                    CertImportHandler handler = certImportHandler;
                    SocketCommonReq allPublicReq = (SocketGetAllPublicReq) request;
                    SocketCommonRes response;
                    try {
                        RequestValidator.validate(allPublicReq);
                        try {
                            // IDs are collected in the order the key store lists them. Any failure
                            // while reading is turned into an INTERNAL_ERROR reply that carries
                            // the throwable's message.
                            List<KeyInfo> keyInfoList = handler.keyStore.keyStore.getKeyInfoList();
                            ArrayList<String> keyIds = new ArrayList<>();
                            for (KeyInfo info : keyInfoList) {
                                keyIds.add(info.getKeyID());
                            }
                            response = new SocketGetAllPublicRes(keyIds, allPublicReq.getMessageId());
                        } catch (Throwable t) {
                            Objects.requireNonNull(AppContext.appComponent);
                            Log.e(handler.TAG, "Error ", t);
                            response = CertImportHandler.createErrorResponse(ErrorCode.INTERNAL_ERROR, t.getMessage(), allPublicReq);
                        }
                    } catch (RequestValidator.ValidationException ex) {
                        response = CertImportHandler.createErrorResponse(ex.errorCode, ex.getMessage(), allPublicReq);
                    }
                    // Replies for every outcome of this case (the key list, an internal error or a
                    // validation error), so the head request is always answered.
                    sendResponse(request, response);
                    break;
                }
                case PUBLIC_KEY: {
                    CertImportHandler handler = certImportHandler;
                    SocketGetPublicKeyReq publicKeyReq = (SocketGetPublicKeyReq) request;
                    SocketCommonRes response;
                    try {
                        RequestValidator.validate(publicKeyReq);
                        // A null, empty or whitespace-only key ID is rejected as MISSING_PARAM by
                        // the validation handler just below.
                        if (StringUtils.isBlank(publicKeyReq.getKeyID())) {
                            throw new RequestValidator.ValidationException(ErrorCode.MISSING_PARAM, "KEY id is missing");
                        }
                        try {
                            KeyInfo keyInfo = handler.keyStore.getKeyInfoByID(publicKeyReq.getKeyID());
                            // An unknown ID is a normal NO_ENTITY reply, not an internal error.
                            if (keyInfo == null) {
                                response = CertImportHandler.createErrorResponse(ErrorCode.NO_ENTITY,
                                        "Cannot find the requested KeyID", publicKeyReq);
                            } else {
                                PublicKey key = handler.getPublicKey(keyInfo);
                                // For RSA, BigInteger.toByteArray gives big-endian
                                // two's-complement bytes. Exponent 65537 becomes bytes 01 00 01
                                // and so the Base64 text AQAB, and a modulus whose top bit is set
                                // gains a leading zero byte.
                                if (key instanceof RSAPublicKey) {
                                    RSAPublicKey rsaKey = (RSAPublicKey) key;
                                    response = new SocketGetPublicKeyRes(keyInfo.getKeyID(),
                                            Base64.toBase64String(rsaKey.getPublicExponent().toByteArray()),
                                            Base64.toBase64String(rsaKey.getModulus().toByteArray()),
                                            publicKeyReq.getMessageId());
                                } else {
                                    // Any key that is not RSA is cast to EC. The exponent field is
                                    // then null and the key's full encoded form goes in the
                                    // modulus field. A key of some other type makes the cast
                                    // throw, which becomes INTERNAL_ERROR.
                                    ECPublicKey ecKey = (ECPublicKey) key;
                                    response = new SocketGetPublicKeyRes(keyInfo.getKeyID(), null,
                                            Base64.toBase64String(ecKey.getEncoded()), publicKeyReq.getMessageId());
                                }
                            }
                        } catch (Throwable t) {
                            Objects.requireNonNull(AppContext.appComponent);
                            Log.e(handler.TAG, "Error ", t);
                            response = CertImportHandler.createErrorResponse(ErrorCode.INTERNAL_ERROR, t.getMessage(), publicKeyReq);
                        }
                    } catch (RequestValidator.ValidationException ex) {
                        response = CertImportHandler.createErrorResponse(ex.errorCode, ex.getMessage(), publicKeyReq);
                    }
                    sendResponse(request, response);
                    break;
                }
                // Finds the key whose public value matches a hex string sent by the server. For
                // RSA keys the string is the modulus; for EC keys it is the whole encoded public
                // key.
                case KEY_ID: {
                    CertImportHandler handler = certImportHandler;
                    SocketGetKeyIdReq keyIdReq = (SocketGetKeyIdReq) request;
                    SocketCommonRes response;
                    try {
                        RequestValidator.validate(keyIdReq);
                        // The blank check comes before decoding, so an empty modulus gives
                        // MISSING_PARAM. Text that is not valid hex throws during decoding and
                        // gives INTERNAL_ERROR.
                        if (StringUtils.isBlank(keyIdReq.getModulus())) {
                            throw new RequestValidator.ValidationException(ErrorCode.MISSING_PARAM, "modulus is missing");
                        }
                        Objects.requireNonNull(AppContext.appComponent);
                        try {
                            Log.i(handler.TAG, "Finding the key with given details of " + keyIdReq);
                            // The hex is read as a positive number, as an RSA modulus from the
                            // key store always is: "ff" and "00ff" both give 255.
                            BigInteger modulus = new BigInteger(1, Hex.decode(keyIdReq.getModulus()));
                            String keyId = null;
                            // Walks every key without stopping early, so if several keys match,
                            // the last one listed wins. Keys that are neither RSA nor EC are
                            // loaded but never matched.
                            for (KeyInfo info : handler.keyStore.keyStore.getKeyInfoList()) {
                                PublicKey key = handler.getPublicKey(info);
                                if (CryptoAlgorithm.RSA.name().equals(info.getAlgorithm())) {
                                    if (((RSAPublicKey) key).getModulus().equals(modulus)) {
                                        keyId = info.getKeyID();
                                    }
                                    continue;
                                }
                                // The encoded EC key is read as a positive integer, so leading
                                // zero bytes on either side do not affect the comparison.
                                if (CryptoAlgorithm.EC.name().equals(info.getAlgorithm())
                                        && new BigInteger(1, ((ECPublicKey) key).getEncoded()).equals(modulus)) {
                                    keyId = info.getKeyID();
                                }
                            }
                            // keyId stays null when nothing matches. isBlank is true for null, so
                            // the reply is NO_ENTITY.
                            response = StringUtils.isBlank(keyId)
                                    ? CertImportHandler.createErrorResponse(ErrorCode.NO_ENTITY, "Cannot find the key", keyIdReq)
                                    : new SocketGetKeyIdRes(keyId, keyIdReq.getMessageId());
                        } catch (Throwable t) {
                            Objects.requireNonNull(AppContext.appComponent);
                            Log.e(handler.TAG, "Error ", t);
                            response = CertImportHandler.createErrorResponse(ErrorCode.INTERNAL_ERROR, t.getMessage(), keyIdReq);
                        }
                    } catch (RequestValidator.ValidationException ex) {
                        response = CertImportHandler.createErrorResponse(ex.errorCode, ex.getMessage(), keyIdReq);
                    }
                    sendResponse(request, response);
                    break;
                }
                case SHOW_MESSAGE: {
                    CertImportHandler handler = certImportHandler;
                    SocketShowMessageReq showReq = (SocketShowMessageReq) request;
                    SocketResponder responder = new SocketResponder(this, request);
                    try {
                        RequestValidator.validate(showReq);
                        // Checks are made in order: general validation, then the DCS value, then a
                        // blank display message. The first one that fails decides the error code
                        // sent back.
                        if (!RequestValidator.isAcceptableDcs(showReq.getDcs())) {
                            throw new RequestValidator.ValidationException(ErrorCode.BAD_DCS, "DCS is not acceptable");
                        }
                        if (StringUtils.isBlank(showReq.getDisplayMessage())) {
                            throw new RequestValidator.ValidationException(ErrorCode.MISSING_PARAM,
                                    "Display message is empty and not acceptable");
                        }
                    } catch (RequestValidator.ValidationException ex) {
                        responder.sendError(ex.errorCode, ex.getMessage());
                        break;
                    }
                    String title = AppContext.appComponent.localizationProvider
                            .getString(MessageKey.msau_socket_request_display_message_title, new Object[0]);
                    // With a PIN, the reply comes from ShowMessagePinListener after the dialog.
                    // Without one, the message is shown and answered straight away below.
                    if (showReq.isPinRequired()) {
                        ShowMessagePinListener listener = new ShowMessagePinListener(handler, responder, showReq);
                        MsauUserManager.getUserManager();
                        MsauUserManager.instance.authenticator.dialogPresenter.requestPin(title, showReq.getDisplayMessage(), -1, listener);
                        break;
                    }
                    String displayMessage = showReq.getDisplayMessage();
                    ((AndroidUIUtil) handler.storage).showMessage(title, displayMessage, -1L, false);
                    SocketShowMessageRes response = new SocketShowMessageRes(showReq.getMessageId());
                    // The reply goes out as soon as showMessage returns. It does not wait for the
                    // user to close the message.
                    responder.manager.sendResponse(responder.request, response);
                    break;
                }
                case DELETE_KEY: {
                    CertImportHandler handler = certImportHandler;
                    SocketDeleteKeyReq deleteReq = (SocketDeleteKeyReq) request;
                    SocketResponder responder = new SocketResponder(this, request);
                    try {
                        RequestValidator.validate(deleteReq);
                    } catch (RequestValidator.ValidationException ex) {
                        responder.sendError(ex.errorCode, ex.getMessage());
                        break;
                    }
                    DeleteKeyHandler listener = new DeleteKeyHandler(handler, deleteReq, responder);
                    MsauUserManager.getUserManager();
                    UserDialogController authenticator = MsauUserManager.instance.authenticator;
                    // Only a request that asks for a PIN opens a dialog. Otherwise the handler is
                    // called directly with a null PIN, so DeleteKeyHandler must accept null.
                    if (deleteReq.getIsPinRequired()) {
                        String title = AppContext.appComponent.localizationProvider
                                .getString(MessageKey.msau_socket_request_delete_key_title, new Object[0]);
                        authenticator.dialogPresenter.requestPin(title, deleteReq.getDisplayMessage(), -1, listener);
                        break;
                    }
                    listener.onPinInput((char[]) null);
                    break;
                }
                // Observers hear about the request before validation, as with key generation and
                // certificate import.
                case SIGN: {
                    SocketSignReq signReq = (SocketSignReq) request;
                    for (SocketActionObserver observer : socketActionObservers) {
                        observer.onSignRequestReceived(signReq);
                    }
                    CertImportHandler handler = certImportHandler;
                    SocketResponder responder = new SocketResponder(this, request);
                    try {
                        RequestValidator.validate(signReq);
                    } catch (RequestValidator.ValidationException ex) {
                        responder.sendError(ex.errorCode, ex.getMessage());
                        break;
                    }
                    SignInfo info = new SignInfo();
                    info.setTbsBase64(signReq.getDtbs());
                    // An unknown key ID leaves a null KeyInfo. The check below turns that into
                    // NO_ENTITY before any download or dialog takes place.
                    info.setKeyInfo(handler.keyStore.getKeyInfoByID(signReq.getKeyID()));
                    info.setSignMechanism(signReq.getSignMechanism());
                    if (info.getKeyInfo() == null) {
                        responder.sendError(ErrorCode.NO_ENTITY, "Key not found!");
                        break;
                    }
                    SignPinListener listener = new SignPinListener(handler, responder, signReq, info);
                    MsauUserManager.getUserManager();
                    UserDialogController authenticator = MsauUserManager.instance.authenticator;
                    // Document content types get a file-based PIN dialog. The document comes
                    // either from a URL, downloaded here, or from Base64 text held in the display
                    // message.
                    if (CertImportHandler.isDocumentType(signReq.getDisplayMessageContentType())) {
                        byte[] documentBytes;
                        if (ContentType.URL_LINK.equals(signReq.getDisplayMessageContentType())) {
                            try {
                                // Builds a one-off Retrofit client for the DSS wrapper, with
                                // 15-second connect, read and write timeouts. TLS certificates are
                                // applied only when the base URL uses https.
                                ServiceFactory.DssEndpointConfig serviceType = ServiceFactory.DssEndpointConfig.DSS_WRAPPER;
                                String baseUrl = serviceType.getBaseUrl();
                                serviceType.getPath();
                                String[] tlsCerts = serviceType.getTlsCerts();
                                String serviceTag = ServiceFactory.class.getName();
                                new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
                                Gson gson = new GsonBuilder().setLenient().create();
                                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                                        .connectTimeout(15L, TimeUnit.SECONDS)
                                        .readTimeout(15L, TimeUnit.SECONDS)
                                        .writeTimeout(15L, TimeUnit.SECONDS);
                                if (baseUrl.startsWith("https")) {
                                    ServiceFactory.applyTlsCerts(clientBuilder, tlsCerts);
                                }
                                OkHttpClient client = clientBuilder.build();
                                Call call = new Retrofit.Builder()
                                        .addConverterFactory(ScalarsConverterFactory.create())
                                        .addConverterFactory(GsonConverterFactory.create(gson))
                                        .client(client).baseUrl(baseUrl).build()
                                        .create(DssWrapperService.class)
                                        .downloadFile(serviceType.path + signReq.getDisplayMessage());
                                Object body;
                                try {
                                    // The download runs synchronously on the calling thread, and
                                    // the manager's monitor is held while it does.
                                    body = call.execute().body();
                                } catch (IOException ex) {
                                    Objects.requireNonNull(AppContext.appComponent);
                                    Log.e(serviceTag, "Error ", ex);
                                    body = null;
                                }
                                // A failed call and an empty body both give the same BAD_INPUT
                                // reply, and the break leaves the case without prompting.
                                if (body == null) {
                                    responder.sendError(ErrorCode.BAD_INPUT, "IOException communicate with dss wrapper");
                                    break;
                                }
                                // Reading the body can throw IOException as well, which the outer
                                // catch reports as the same BAD_INPUT error.
                                documentBytes = ((ResponseBody) body).bytes();
                            } catch (IOException ex) {
                                Objects.requireNonNull(AppContext.appComponent);
                                Log.e(handler.TAG, "Error ", ex);
                                responder.sendError(ErrorCode.BAD_INPUT, "IOException communicate with dss wrapper");
                                break;
                            }
                        } else {
                            // Any document type other than a URL link is read as Base64 text in
                            // the display message.
                            documentBytes = Base64.decode(signReq.getDisplayMessage());
                        }
                        MsauConfig platform = AppContext.appComponent.msauConfig;
                        // The document is written under the external cache directory, in
                        // msauTemp/pdfs, and both folders are created if they are missing.
                        File tempDir = new File(platform.context.getExternalCacheDir(), "msauTemp");
                        if (!tempDir.exists()) {
                            tempDir.mkdir();
                        }
                        File pdfDir = new File(tempDir, "pdfs");
                        if (!pdfDir.exists()) {
                            pdfDir.mkdir();
                        }
                        File pdfFile;
                        try {
                            // Names the file with the current time in milliseconds as upper-case
                            // hex. For example, 4096 ms gives temp_1000.pdf, and the false
                            // argument replaces any file already at that name.
                            pdfFile = new File(pdfDir,
                                    String.format(Locale.ENGLISH, "temp_%X.pdf",
                                    Long.valueOf(System.currentTimeMillis())));
                            try (FileOutputStream stream = new FileOutputStream(pdfFile, false)) {
                                stream.write(documentBytes);
                            }
                        } catch (IOException ex) {
                            Objects.requireNonNull(AppContext.appComponent);
                            Log.e(handler.TAG, "Error ", ex);
                            // If the file cannot be written, a null file is passed to the dialog;
                            // the request is not refused.
                            pdfFile = null;
                        }
                        String title = AppContext.appComponent.localizationProvider
                                .getString(MessageKey.msau_socket_request_sign_doc_title, new Object[0]);
                        authenticator.dialogPresenter.requestPinFromFile(title, pdfFile, 60, listener);
                        break;
                    }
                    String title = AppContext.appComponent.localizationProvider
                            .getString(MessageKey.msau_socket_request_sign_title, new Object[0]);
                    // Content that is not a document is shown as plain text in the ordinary PIN
                    // dialog.
                    authenticator.dialogPresenter.requestPin(title, signReq.getDisplayMessage(), 60, listener);
                    break;
                }
                // Validates the request and then waits for a PIN. DecryptPinListener sends the
                // reply once the user has entered it.
                case DECRYPT: {
                    CertImportHandler handler = certImportHandler;
                    SocketDecryptReq decryptReq = (SocketDecryptReq) request;
                    SocketResponder responder = new SocketResponder(this, request);
                    try {
                        RequestValidator.validate(decryptReq);
                    } catch (RequestValidator.ValidationException ex) {
                        responder.sendError(ex.errorCode, ex.getMessage());
                        break;
                    }
                    DecryptPinListener listener = new DecryptPinListener(handler, decryptReq, responder);
                    String title = AppContext.appComponent.localizationProvider
                            .getString(MessageKey.msau_socket_request_decryption_title, new Object[0]);
                    MsauUserManager.getUserManager();
                    MsauUserManager.instance.authenticator.dialogPresenter.requestPin(title, decryptReq.getDisplayMessage(), 60, listener);
                    break;
                }
                // Not validated here. The reply comes from SocketLogFetchObserver after the
                // transaction lookup. Only errors thrown during the call to getTransactionByID are
                // answered here, as INTERNAL_ERROR.
                case LOG_DETAILS: {
                    CertImportHandler handler = certImportHandler;
                    SocketLogReq logReq = (SocketLogReq) request;
                    SocketResponder responder = new SocketResponder(this, request);
                    try {
                        handler.keyStore.getTransactionByID(logReq.getId(), new SocketLogFetchObserver(handler, responder, logReq));
                    } catch (Throwable t) {
                        Objects.requireNonNull(AppContext.appComponent);
                        Log.e(handler.TAG, "Error ", t);
                        responder.sendError(ErrorCode.INTERNAL_ERROR, t.getMessage());
                    }
                    break;
                }
                case FORCE_LOGOUT: {
                    // The server ends the user's login; the PIN is asked again for the next
                    // operation.
                    SocketCommonReq forceLogoutReq = (SocketForceLogoutReq) request;
                    SocketCommonRes response;
                    try {
                        RequestValidator.validate(forceLogoutReq);
                        try {
                            MsauConfig platform = AppContext.appComponent.msauConfig;
                            Objects.requireNonNull(platform);
                            // Passing true to logout is what ends the user's login here. If it
                            // throws, the reply is INTERNAL_ERROR with the throwable's message.
                            MsauUserManager.instance.authenticator.logout(true);
                            response = new SocketForceLogoutRes(forceLogoutReq.getMessageId());
                        } catch (Throwable t) {
                            response = CertImportHandler.createErrorResponse(ErrorCode.INTERNAL_ERROR, t.getMessage(), forceLogoutReq);
                        }
                    } catch (RequestValidator.ValidationException ex) {
                        response = CertImportHandler.createErrorResponse(ex.errorCode, ex.getMessage(), forceLogoutReq);
                    }
                    sendResponse(request, response);
                    break;
                }
                // After the observers are notified, the request and a responder go to the
                // certificate handler, which does its own checks and replies.
                case IMPORT_CERT: {
                    SocketImportCertReq importReq = (SocketImportCertReq) request;
                    for (SocketActionObserver observer : socketActionObservers) {
                        observer.onImportCertRequestReceived(importReq);
                    }
                    certImportHandler.importCertificate(importReq, new SocketResponder(this, request));
                    break;
                }
                // Echo replies at once with the same message ID and does nothing else.
                case ECHO:
                    sendResponse(request, new SocketEchoRes(request.getMessageId()));
                    break;
                // A request type with no case here gets no reply.
                default:
                    break;
            }
        }
    }

    /**
     * Returns true when the socket was ready and the text was handed to WebSocket.send. The
     * boolean that send returns is not checked.
     */
    @Override
    public boolean sendMessage(String message) {
        if (isSocketReady()) {
            webSocket.send(message);
            Objects.requireNonNull(AppContext.appComponent);
            Log.i(tag, "SEND MESSAGE:: " + message);
            return true;
        } else {
            Objects.requireNonNull(AppContext.appComponent);
            Log.w(tag, "CANNOT send web socket request");
            return false;
        }
    }

    /**
     * Connects the socket channel of websocket with server
     * @param certStatusChecker {@link CertStatusChecker}
     * @param userPreference {@link UserPreference}
     */
    public void connect(CertStatusChecker certStatusChecker, UserPreference userPreference) {
        // Runs only when no heartbeat thread is alive, the user is registered and a remote
        // configuration is present. In any other case the call does nothing.
        if (heartBeatThread == null || !heartBeatThread.isAlive()) {
            // do not start unless the user is registered
            if (MsauUserManager.getUserManager().isUserRegistered()) {
                RemoteConfiguration config;
                ConfigHolder msauConfig = ConfigHolder.getInstance();
                synchronized (msauConfig) {
                    // The configuration is read while holding the ConfigHolder monitor, as every
                    // read of it in this class does.
                    config = msauConfig.remoteConfiguration;
                }
                if (config != null) {
                    this.certStatusChecker = certStatusChecker;
                    // Creating the handler here is what lets promptReconnect and
                    // processPendingRequests work. Both use certImportHandler.
                    this.certImportHandler = new CertImportHandler(userPreference, certStatusChecker, this.clientRegistry);
                    this.userPreference = userPreference;
                    heartBeatThread = new HeartBeatThread(this);
                    heartBeatThread.start();
                    int count = 0;
                    // Blocks the caller for up to ten one-second waits until the handshake sets
                    // HANDSHAKE_DONE. It returns after that whether or not the handshake finished.
                    while (count < 10 && !SocketNetworkState.HANDSHAKE_DONE.equals(networkState)) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            // An interrupt is only printed. The loop keeps counting, so an
                            // interrupt does not shorten the wait.
                            e1.printStackTrace();
                        }
                        count++;
                    }
                }
            }
        }
    }

    /**
     * Returns the concrete request object for the message type, or null when the type is not one
     * of the twelve protocol requests listed here. HANDSHAKE and HEARTBEAT give null too.
     */
    public SocketCommonReq parseRequest(String request) {
        SocketCommonReq socketReq = null;
        try {
            // The message is parsed twice: once as a generic object to read messageType, then
            // again into the class chosen by that type.
            JsonObject parsedReq = parseJson(request, JsonObject.class);
            String messageTypeName = parsedReq.get("messageType").getAsString();

            if (StringUtils.equals(SocketMessageType.GENERATE_KEY_PAIR.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketGenerateKeyPairReq.class);
            } else if (StringUtils.equals(SocketMessageType.ALL_PUBLIC_KEYS.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketGetAllPublicReq.class);
            } else if (StringUtils.equals(SocketMessageType.PUBLIC_KEY.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketGetPublicKeyReq.class);
            } else if (StringUtils.equals(SocketMessageType.KEY_ID.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketGetKeyIdReq.class);
            } else if (StringUtils.equals(SocketMessageType.SHOW_MESSAGE.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketShowMessageReq.class);
            } else if (StringUtils.equals(SocketMessageType.ECHO.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketEchoReq.class);
            } else if (StringUtils.equals(SocketMessageType.DELETE_KEY.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketDeleteKeyReq.class);
            } else if (StringUtils.equals(SocketMessageType.DECRYPT.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketDecryptReq.class);
            } else if (StringUtils.equals(SocketMessageType.SIGN.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketSignReq.class);
            } else if (StringUtils.equals(SocketMessageType.LOG_DETAILS.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketLogReq.class);
            } else if (StringUtils.equals(SocketMessageType.FORCE_LOGOUT.name(), messageTypeName)) {
                socketReq = parseJson(request, SocketForceLogoutReq.class);
            } else if (StringUtils.equals(SocketMessageType.IMPORT_CERT.name(), messageTypeName)) {
                // Certificate import is parsed with a new default Gson instead of parseJson.
                socketReq = new Gson().fromJson(request, SocketImportCertReq.class);
            }
        } catch (JsonSyntaxException ex) {
            Objects.requireNonNull(AppContext.appComponent);
            Log.w("SyntaxException", "Warning ", ex);
            // The syntax error is logged and then rethrown. onMessageReceived catches it and logs
            // a warning, and no reply is sent.
            throw ex;
        }
        return socketReq;
    }

    /**
     * Sorts incoming text into handshake replies, heartbeat replies, protocol requests and
     * messages for other consumers. Invalid JSON is only logged.
     */
    @Override
    public void onMessageReceived(WebSocket webSocket, String message) {
        int errorCodeValue;
        try {
            JsonObject messageTypeObject = parseJson(message, JsonObject.class);
            String messageType = messageTypeObject.get("messageType").getAsString();
            if (!StringUtils.equals(SocketMessageType.HANDSHAKE.name(), messageType)) {
                if (StringUtils.equals(SocketMessageType.HEARTBEAT.name(), messageType)) {
                    SocketHeartBeatRes heartBeatRes = parseJson(message, SocketHeartBeatRes.class);
                    // The server's heartbeat reply reports whether it still sees this client as
                    // connected. If it does not, a new socket is opened at once.
                    if (!heartBeatRes.isConnected()) {
                        openWebSocket();
                    }
                } else {
                    // check socket protocol requests
                    SocketCommonReq reqFromDispatcher = parseRequest(message);
                    if (reqFromDispatcher == null) {
                        // check message consumers
                        boolean messageProcessed = false;
                        // Consumers are asked in the order they were added, and the first one that
                        // returns true ends the search.
                        for (final IMessageConsumer protocol : messageConsumers) {
                            messageProcessed = protocol.processReceivedMessage(message);
                            if (messageProcessed) {
                                break;
                            }
                        }
                        if (!messageProcessed) {
                            // Parsed as an echo request only to get its message ID. The error then
                            // names the unknown type; for example, a type of FOO gives "message
                            // type 'FOO' not found".
                            SocketCommonReq commonRequest = parseJson(message, SocketEchoReq.class);
                            String errMessage = String.format("message type '%s' not found", messageType);
                            SocketCommonRes errorToSend = CertImportHandler.createErrorResponse(ErrorCode.BAD_PARAM, errMessage, commonRequest);
                            sendResponse(commonRequest, errorToSend);
                        }
                    } else {
                        pendingRequests.add(reqFromDispatcher);
                        // A size of 1 means the queue was empty before this add, so nothing is
                        // being served and processing starts. Otherwise the request waits behind
                        // the head.
                        if (pendingRequests.size() == 1) {
                            processPendingRequests();
                        }
                    }
                }
            } else {
                SocketHandshakeRes socketHandshakeRes = parseJson(message, SocketHandshakeRes.class);
                errorCodeValue = socketHandshakeRes.getErrorCode();
                // A successful handshake stores the identifier that later heartbeats carry. It
                // also sets HANDSHAKE_DONE, which connect polls for.
                if (ErrorCode.OK.getCodeValue() == errorCodeValue) {
                    this.clientIdentifier = socketHandshakeRes.getIdentifier();
                    setNetworkState(SocketNetworkState.HANDSHAKE_DONE);
                } else {
                    ErrorCode errorCode = ErrorCode.findByCodeValue(errorCodeValue);
                    String errDesc = "";
                    // Codes that findByCodeValue does not know are logged with an empty name.
                    if (errorCode != null) {
                        errDesc = errorCode.name();
                    }
                    Objects.requireNonNull(AppContext.appComponent);
                    Log.w(tag, "unknown clientIdentifier error " + errorCodeValue + " " + errDesc);
                    // Only the expired-JWT code leads to a reconnect prompt. Every other handshake
                    // error is just logged.
                    if (ErrorCode.DISPATCHER_JWT_EXPIRED.getCodeValue() == errorCodeValue) {
                        Objects.requireNonNull(AppContext.appComponent);
                        Log.i(tag, "Websocket server returned 4001, clearing token to refresh it");
                        promptReconnect();
                    }
                }
            }
        } catch (JsonSyntaxException ex) {
            Objects.requireNonNull(AppContext.appComponent);
            Log.w(tag, "Warning ", ex);
        }
    }

    /**
     * Observers are told only when the state really changes.
     */
    public final void setNetworkState(SocketNetworkState networkState) {
        // Once the handshake is done, a later CONNECTION_STABLISHED report is ignored, so the
        // state does not fall back below HANDSHAKE_DONE.
        if (SocketNetworkState.CONNECTION_STABLISHED.equals(networkState) && SocketNetworkState.HANDSHAKE_DONE.equals(this.networkState)) {
            return;
        }
        if (!networkState.equals(this.networkState)) {
            this.networkState = networkState;
            for (SocketActionObserver observer : socketActionObservers) {
                observer.onNetworkStateChanged(networkState);
            }
        }
    }

    /**
     * Opens a new socket, whose listener sends the handshake once it is open. The remote
     * configuration must already be set, because it is dereferenced without a null check.
     */
    public final void openWebSocket() {
        RemoteConfiguration config;
        ConfigHolder msauConfig = ConfigHolder.getInstance();
        synchronized (msauConfig) {
            config = msauConfig.remoteConfiguration;
        }
        String socketURL = config.getWebGateway();
        RemoteConfiguration config1;
        ConfigHolder msauConfig1 = ConfigHolder.getInstance();
        synchronized (msauConfig1) {
            config1 = msauConfig1.remoteConfiguration;
        }
        // The application provider's TLS certificates are applied below only when the socket URL
        // uses wss.
        String[] certList = config1.getApplicationProviderConfig().getTlsCerts();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .readTimeout(1000L, TimeUnit.MILLISECONDS);
        if (socketURL.startsWith("wss")) {
            ServiceFactory.applyTlsCerts(okHttpClientBuilder, certList);
        }
        OkHttpClient client = okHttpClientBuilder.build();

        // A blank gateway URL leaves the current socket untouched and opens nothing.
        if (!StringUtils.isBlank(socketURL)) {
            if (webSocket != null) {
                // Cancels the old socket before a new one is opened, so at most one of them stays
                // active.
                webSocket.cancel();
            }
            if (MsauUserManager.getUserManager().isUserRegistered()) {
                // Without a socket JWT no socket is opened. The user is asked for a PIN through
                // promptReconnect.
                if (userPreference.getSocketJwt() == null) {
                    promptReconnect();
                } else {
                    long startTime = System.currentTimeMillis();
                    Request request = new Request.Builder().url(socketURL).build();
                    // Stored in both places. webSocket is used for sending, and opening tells the
                    // heartbeat thread that a socket is still on its way.
                    webSocket = socketListener.opening = client.newWebSocket(request, socketListener);
                    Objects.requireNonNull(AppContext.appComponent);
                    Log.i(tag, "Time is = " + (System.currentTimeMillis() - startTime));

                    Dispatcher dispatcher = client.dispatcher();
                    // Shutting down the executor lets work already handed to it finish, but it
                    // accepts no new calls. Each open builds a fresh client for this reason.
                    dispatcher.executorService().shutdown();
                }
            } else {
                Objects.requireNonNull(AppContext.appComponent);
                Log.w(tag, "There is no user name password for the client to act up on it");
            }
        }
    }

    /**
     * Keeps the connection alive. While the socket is ready it heartbeats every configured
     * interval; otherwise it reopens the socket, unless one is still connecting, and retries after
     * one second.
     */
    public class HeartBeatThread extends Thread {
        /**
         * Manager whose sendMessage and toJson build and send each heartbeat.
         */
        public WebSocketManager owner;
        /**
         * Checked once per loop pass. The loop ends at the start of the next pass after it is set,
         * or sooner if the thread is interrupted while sleeping.
         */
        public boolean stopped;

        public HeartBeatThread(final WebSocketManager owner) {
            this.owner = owner;
            this.stopped = false;
        }

        /**
         * Each pass either heartbeats or tries to reopen the socket, then sleeps. For example, 30
         * heartbeat seconds in the configuration give 30000 ms between heartbeats.
         */
        @Override
        public void run() {
            Objects.requireNonNull(AppContext.appComponent);
            Log.i(tag, "Thread is starting......");
            while (!stopped) {
                int sleepTime = 1000;
                // The configuration is read again on every pass, so a new heartbeat interval takes
                // effect on the next pass. A missing configuration would make getSdkConfig throw.
                RemoteConfiguration config;
                ConfigHolder instance = ConfigHolder.getInstance();
                synchronized (instance) {
                    config = instance.remoteConfiguration;
                }
                int delayInMillis = config.getSdkConfig().getHeartBeatSleepSeconds() * 1000;
                if (isSocketReady()) {
                    // A ready socket without a registered user preference sends no heartbeat, but
                    // the thread still sleeps for the full interval.
                    if (MsauUserManager.getUserManager().getRegisteredUserPreference() != null) {
                        sendHeartBeat();
                    }
                    sleepTime = delayInMillis;
                } else {
                    // The socket is reopened about once per second while it is not ready, unless
                    // the last one opened has neither opened nor failed yet.
                    if (socketListener.opening == null) {
                        openWebSocket();
                    }
                    Objects.requireNonNull(AppContext.appComponent);
                    Log.w(tag, "Socket was not ready...................................");
                }

                try {
                    // Sleeps 1000 ms while the socket is not ready, or the configured interval
                    // after a heartbeat.
                    sleep(sleepTime);
                } catch (InterruptedException ex) {
                    // An interrupt is only logged. The loop then stops only if stopped has been
                    // set.
                    Objects.requireNonNull(AppContext.appComponent);
                    Log.e(tag, "Error ", ex);
                }
            }
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        /**
         * Also called from the reconnect dialog callbacks. The client identifier is null until the
         * first successful handshake.
         */
        public final void sendHeartBeat() {
            IUserPreference preference = MsauUserManager.getUserManager().getRegisteredUserPreference();
            SocketHeartBeatReq gatewayHeartBeatReq = new SocketHeartBeatReq(preference.getUUID(), preference.getPhoneNum(), clientIdentifier);
            // The heartbeat goes through owner.sendMessage, so it is dropped, with a warning
            // logged, when the socket is not ready.
            owner.sendMessage(owner.toJson(gatewayHeartBeatReq));
        }
    }

    /** Ends a heartbeat thread: it leaves its loop, and with interrupt it stops sleeping at once. */
    public static final class ThreadStopper {
        private ThreadStopper() {
        }

        /**
         * The thread passed in must be a HeartBeatThread, because it is cast without a check.
         */
        public static void stop(Thread thread, boolean interrupt) {
            ((HeartBeatThread) thread).setStopped(true);
            if (interrupt) {
                thread.interrupt();
            }
        }
    }
}
