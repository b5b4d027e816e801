/*
 * Both RSA key pairs are generated anew on every start, and users, tokens, key halves and
 * transactions live only in memory. A device registered against one run must therefore register
 * again after a restart, unlike the real signature servers, which keep them.
 */
package ir.garlenix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.X500NameBuilder;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.util.encoders.Hex;

/**
 * Stand-in for the mobile-signature SDK's servers, on okhttp's mockwebserver: the remote
 * configuration, the auth server (OTP, registration, PIN login, PIN change), the key archive
 * (server halves of split keys and the transaction log), the validation authority and the
 * dispatcher socket, over which a test or the README's start sends the phone its requests.
 * Everything lives at /msau/ on one loopback port.
 */
public class MsauServer {
    public static final int ITERATIONS = 1000;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair serverKey;
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> nonces = new HashMap<>();
    private final Map<Long, String> keyHalves = new HashMap<>();
    private final List<JsonObject> transactions = new ArrayList<>();
    private final Map<String, JsonObject> pending = new HashMap<>();
    private final Map<String, JsonObject> issues = new HashMap<>();
    private final List<JsonObject> crashReports = new ArrayList<>();
    private final KeyPair caKey;
    private final BlockingQueue<JsonObject> replies = new LinkedBlockingQueue<>();
    private volatile WebSocket device;
    private long nextId = 1;

    public MsauServer() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            serverKey = generator.generateKeyPair();
            caKey = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Starts on a loopback port (0: any free one). */
    public MsauServer start(int port) throws IOException {
        server.start(InetAddress.getLoopbackAddress(), port);
        return this;
    }

    /** The configuration server's address, which the SDK takes from msau.configBaseUrl. */
    public String configBaseUrl() {
        return server.url("/msau/").toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The last OTP sent to a number, as the user reads it from the SMS. */
    public synchronized String lastOtp(String msisdn) {
        return otps.get(msisdn);
    }

    /** Ends every session: tokens stop working and the device's socket closes. */
    public void expireSessions() {
        WebSocket connected;
        synchronized (this) {
            tokens.clear();
            connected = device;
            device = null;
        }
        if (connected != null) {
            connected.close(1000, "session expired");
        }
    }

    /** The id of the last request the device answered, as the transaction log keeps it. */
    public synchronized String lastTransactionId() {
        return text(transactions.get(transactions.size() - 1), "id");
    }

    /** The crash reports received so far. */
    public synchronized List<JsonObject> crashReports() {
        return new ArrayList<>(crashReports);
    }

    /** Whether the device holds an open, handshaken socket. */
    public boolean deviceConnected() {
        return device != null;
    }

    /** Sends the device a request and waits for its reply (the user may have to give the PIN). */
    public JsonObject request(JsonObject request, long timeoutMillis) throws InterruptedException {
        String id;
        synchronized (this) {
            id = "m-" + nextId++;
            request.addProperty("messageId", id);
            pending.put(id, request);
        }
        device.send(gson.toJson(request));
        long end = System.currentTimeMillis() + timeoutMillis;
        for (JsonObject reply; (reply = replies.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (id.equals(text(reply, "messageId"))) {
                return reply;
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        MsauServer server = new MsauServer().start(Integer.getInteger("stub.port", 8081));
        System.out.println("signature servers stand-in at " + server.configBaseUrl());
        Thread.currentThread().join();
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().replaceFirst("^/msau/", "");
        String method = request.getMethod();
        String body = request.getBody().readUtf8();
        if (path.equals("config/android.json")) {
            return json(200, config());
        } else if (path.equals("ws")) {
            return new MockResponse().withWebSocketUpgrade(new DeviceSocket());
        } else if (method.equals("POST") && path.startsWith("auth/users/otp/")) {
            String msisdn = path.substring("auth/users/otp/".length());
            String otp = String.format("%06d", random.nextInt(1000000));
            otps.put(msisdn, otp);
            // The OTP is printed to standard output instead of being sent by SMS, so a test or
            // tester reads it here or through lastOtp.
            System.out.println("[sms] to " + msisdn + ": your signature registration code is " + otp);
            return text(200, "sent");
        } else if (method.equals("POST") && path.startsWith("auth/users/register")) {
            return register(gson.fromJson(body, JsonObject.class), path.endsWith("registerBySign"));
        } else if (method.equals("POST") && path.equals("auth/oauth/token")) {
            return token(form(body));
        } else if (method.equals("POST") && path.equals("report/crash_report")) {
            crashReports.add(gson.fromJson(body, JsonObject.class));
            return text(200, "received");
        } else if (method.equals("POST") && path.startsWith("auth/users/nonce/")) {
            String nonce = Hex.toHexString(bytes(16));
            nonces.put(path.substring("auth/users/nonce/".length()), nonce);
            return text(200, nonce);
        }
        String uuid = tokens.get(String.valueOf(request.getHeader("Authorization")).replaceFirst("^Bearer ", ""));
        if (uuid == null) {
            return error(401, 4100);
        } else if (method.equals("POST") && path.equals("auth/users/change_pin")) {
            return changePin(uuid, gson.fromJson(body, JsonObject.class));
        } else if (path.startsWith("karch/keys")) {
            return keys(method, path, gson.fromJson(body, JsonObject.class));
        } else if (method.equals("GET") && path.equals("karch/transactions")) {
            int page = Integer.parseInt(request.getRequestUrl().queryParameter("page"));
            int size = Integer.parseInt(request.getRequestUrl().queryParameter("size"));
            JsonArray content = new JsonArray();
            for (int i = page * size; i < Math.min(transactions.size(), (page + 1) * size); i++) {
                content.add(transactions.get(i));
            }
            JsonObject list = new JsonObject();
            list.add("content", content);
            return json(200, list);
        } else if (method.equals("GET") && path.startsWith("karch/transactions/")) {
            for (JsonObject transaction : transactions) {
                if (path.endsWith("/" + text(transaction, "id"))) {
                    return json(200, transaction);
                }
            }
            return error(404, 1041);
        } else if (method.equals("POST") && path.equals("ra/issue_cert")) {
            return issueCertificate(uuid, gson.fromJson(body, JsonObject.class));
        } else if (method.equals("GET") && path.startsWith("ra/issue_cert/status/")) {
            JsonObject status = issues.get(path.substring("ra/issue_cert/status/".length()));
            return status == null ? error(404, 8040) : json(200, status);
        } else if (method.equals("POST") && path.equals("va/cert_status")) {
            // Every certificate is answered with VALID and the request body is not read, whereas a
            // real validation authority looks up the certificate's actual status.
            return new MockResponse().setHeader("Content-Type", "application/json").setBody("\"VALID\"");
        }
        return error(404, 1041);
    }

    private JsonObject config() {
        JsonObject servers = new JsonObject();
        servers.addProperty("webGateway", server.url("/msau/ws").toString().replaceFirst("^http", "ws"));
        servers.addProperty("authServer", server.url("/msau/auth/").toString());
        servers.addProperty("keyArchive", server.url("/msau/karch/").toString());
        servers.addProperty("RAServer", server.url("/msau/ra/").toString());
        servers.addProperty("VAServer", server.url("/msau/va/").toString());
        servers.addProperty("reportingServer", server.url("/msau/report/").toString());
        servers.addProperty("dssWrapper", server.url("/msau/dss/").toString());
        JsonObject pincodePolicy = new JsonObject();
        pincodePolicy.addProperty("pincodeHashValiditySeconds", 300);
        pincodePolicy.addProperty("minLen", 4);
        pincodePolicy.addProperty("maxLen", 6);
        pincodePolicy.addProperty("wrongPinTryTime", 3);
        pincodePolicy.addProperty("pincodeType", "NUMERIC");
        JsonObject securityPolicy = new JsonObject();
        securityPolicy.add("pincodePolicy", pincodePolicy);
        JsonObject sdk = new JsonObject();
        sdk.add("securityPolicy", securityPolicy);
        JsonArray stores = new JsonArray();
        stores.add("KEY_SPLITTING");
        sdk.add("supportedKeyStores", stores);
        sdk.addProperty("heartBeatSleepSeconds", 5);
        sdk.addProperty("PBKDFIterationCount", ITERATIONS);
        JsonObject provider = new JsonObject();
        provider.addProperty("soPublicKey", Base64.getEncoder().encodeToString(serverKey.getPublic().getEncoded()));
        provider.add("tlsCerts", new JsonArray());
        JsonObject config = new JsonObject();
        config.add("serverList", servers);
        config.add("sdkConfig", sdk);
        config.add("applicationProviderConfig", provider);
        return config;
    }

    /**
     * The PIN key arrives encrypted under a key derived from the OTP (or, signed, under this
     * server's RSA key); the number, encrypted under the OTP key, proves the OTP.
     */
    private MockResponse register(JsonObject dto, boolean signed) {
        String uuid = text(dto, "userName");
        String msisdn = text(dto, "msisdn");
        byte[] pinKey;
        try {
            if (signed) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, serverKey.getPrivate());
                pinKey = rsa.doFinal(Hex.decode(text(dto, "encryptedSharedKey")));
            } else {
                String otp = otps.get(msisdn);
                if (otp == null) {
                    return error(400, 4004);
                }
                byte[] otpKey = derive(uuid, otp.toCharArray());
                pinKey = aes(Cipher.DECRYPT_MODE, otpKey, Hex.decode(text(dto, "encryptedSharedKey")));
                if (!Arrays.equals(msisdn.getBytes(StandardCharsets.UTF_8), aes(Cipher.DECRYPT_MODE, otpKey, Hex.decode(text(dto, "signedSharedValue"))))) {
                    return error(400, 4004);
                }
                otps.remove(msisdn);
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            return error(400, signed ? 4012 : 4004);
        }
        users.put(uuid, new String[]{msisdn, Hex.toHexString(pinKey)});
        JsonObject user = new JsonObject();
        user.addProperty("userName", uuid);
        user.addProperty("msisdn", msisdn);
        return json(200, user);
    }

    /** The password is the PIN key the user registered. */
    private MockResponse token(Map<String, String> form) {
        String[] user = users.get(form.get("username"));
        if (user == null || !user[1].equals(form.get("password"))) {
            return error(401, 4007);
        }
        String token = Hex.toHexString(bytes(16));
        tokens.put(token, form.get("username"));
        JsonObject envelope = new JsonObject();
        envelope.addProperty("access_token", token);
        envelope.addProperty("token_type", "bearer");
        envelope.addProperty("expires_in", 3600);
        return json(200, envelope);
    }

    /** The new PIN key comes encrypted under the old one, and the nonce proves the old one. */
    private MockResponse changePin(String uuid, JsonObject dto) {
        String[] user = users.get(uuid);
        byte[] oldKey = Hex.decode(user[1]);
        try {
            byte[] nonce = aes(Cipher.DECRYPT_MODE, oldKey, Hex.decode(text(dto, "signedSharedValue")));
            if (!Hex.toHexString(nonce).equals(nonces.remove(uuid))) {
                return error(400, 4007);
            }
            user[1] = Hex.toHexString(aes(Cipher.DECRYPT_MODE, oldKey, Hex.decode(text(dto, "encryptedSharedKey"))));
        } catch (GeneralSecurityException | RuntimeException e) {
            return error(400, 4007);
        }
        return text(200, "changed");
    }

    private MockResponse keys(String method, String path, JsonObject dto) {
        if (method.equals("POST") || method.equals("PUT")) {
            long id = method.equals("POST") ? nextId++ : dto.get("id").getAsLong();
            keyHalves.put(id, text(dto, "privateKey64"));
            JsonObject stored = new JsonObject();
            stored.addProperty("id", id);
            return json(200, stored);
        }
        long id = Long.parseLong(path.substring("karch/keys/".length()));
        if (!keyHalves.containsKey(id)) {
            return error(404, 1041);
        }
        if (method.equals("DELETE")) {
            keyHalves.remove(id);
            return new MockResponse().setResponseCode(200);
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("id", id);
        stored.addProperty("privateKey64", keyHalves.get(id));
        return json(200, stored);
    }

    /** The device's end of the dispatcher socket: handshake, heartbeat and replies. */
    private class DeviceSocket extends WebSocketListener {
        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject message = gson.fromJson(text, JsonObject.class);
            String type = text(message, "messageType");
            JsonObject answer = new JsonObject();
            answer.addProperty("messageType", type);
            if ("HANDSHAKE".equals(type)) {
                boolean known;
                synchronized (MsauServer.this) {
                    known = tokens.containsKey(text(message, "jwt"));
                }
                answer.addProperty("errorCode", known ? 200 : 4001);
                answer.addProperty("identifier", "c-" + text(message, "uuid"));
                if (known) {
                    device = socket;
                }
                socket.send(gson.toJson(answer));
            } else if ("HEARTBEAT".equals(type)) {
                answer.addProperty("connected", device == socket);
                answer.addProperty("msisdn", text(message, "msisdn"));
                socket.send(gson.toJson(answer));
            } else {
                log(message);
                replies.add(message);
            }
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (device == socket) {
                device = null;
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            onClosed(socket, 0, null);
        }
    }

    /**
     * The registration authority takes the request, then has the phone make a key and imports the
     * certificate it issues for that key, moving the transaction's status along.
     */
    private MockResponse issueCertificate(String uuid, JsonObject request) {
        String id = "t-" + nextId++;
        JsonObject status = new JsonObject();
        status.addProperty("transactionStatus", 8000);
        status.addProperty("lastIssueCertInProgressStep", "INITIAL");
        issues.put(id, status);
        new Thread(() -> {
            boolean issued = false;
            try {
                JsonObject generate = new JsonObject();
                generate.addProperty("messageType", "GENERATE_KEY_PAIR");
                generate.addProperty("keyType", "RSA_2048");
                generate.addProperty("displayMessage", "Certificate for " + text(request, "nationalId"));
                generate.addProperty("displayMessageContentType", "TEXT_UTF8");
                JsonObject key = request(generate, 60000);
                if (key != null && key.get("keyID") != null) {
                    step(status, "KEY_GENERATED");
                    JsonObject importCert = new JsonObject();
                    importCert.addProperty("messageType", "IMPORT_CERT");
                    importCert.addProperty("keyID", Integer.parseInt(text(key, "keyID")));
                    importCert.addProperty("certificate64", certificate(request, text(key, "publicKeyEncodedBase64")));
                    step(status, "CERT_CREATED");
                    JsonObject imported = request(importCert, 60000);
                    issued = imported != null && imported.get("success").getAsBoolean();
                }
            } catch (Exception e) {
                issued = false;
            }
            synchronized (MsauServer.this) {
                status.addProperty("transactionStatus", issued ? 200 : 8001);
                status.addProperty("lastIssueCertInProgressStep", issued ? "FINISHED" : status.get("lastIssueCertInProgressStep").getAsString());
            }
        }).start();
        JsonObject taken = new JsonObject();
        taken.addProperty("transactionId", id);
        return json(200, taken);
    }

    private synchronized void step(JsonObject status, String step) {
        status.addProperty("lastIssueCertInProgressStep", step);
    }

    /** A year-long certificate from this stand-in's CA for the holder's Latin names. */
    private String certificate(JsonObject holder, String publicKey64) throws Exception {
        String given = text(holder, "firstNameLatin");
        String surname = text(holder, "lastNameLatin");
        X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, given + " " + surname)
                .addRDN(BCStyle.GIVENNAME, given).addRDN(BCStyle.SURNAME, surname)
                .addRDN(BCStyle.SERIALNUMBER, text(holder, "nationalId")).build();
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey64)));
        long now = System.currentTimeMillis();
        // The issuer is this run's self-made CA key, so issued certificates chain to no real
        // certification authority and stop verifying once the server restarts with a new CA key.
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=Stand-in CA"),
                BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 365L * 24 * 3600 * 1000), subject, key);
        ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate());
        return Base64.getEncoder().encodeToString(builder.build(signer).getEncoded());
    }

    /** Each answered request is logged as a transaction, which the device can list. */
    private synchronized void log(JsonObject reply) {
        JsonObject request = pending.remove(text(reply, "messageId"));
        if (request == null) {
            return;
        }
        JsonObject transaction = new JsonObject();
        transaction.addProperty("id", nextId++);
        transaction.addProperty("type", text(request, "messageType"));
        transaction.addProperty("request", gson.toJson(request));
        transaction.addProperty("response", gson.toJson(reply));
        transaction.addProperty("creationDate", String.valueOf(System.currentTimeMillis()));
        transaction.addProperty("messageID", text(reply, "messageId"));
        transaction.addProperty("client", "ANDROID");
        transaction.addProperty("protocol", "http");
        transactions.add(transaction);
    }

    private static byte[] derive(String uuid, char[] secret) throws GeneralSecurityException {
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(secret, uuid.getBytes(StandardCharsets.UTF_8), ITERATIONS, 256)).getEncoded();
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            try {
                fields.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }

    private byte[] bytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String text(JsonObject object, String name) {
        return object == null || object.get(name) == null || object.get(name).isJsonNull() ? null : object.get(name).getAsString();
    }

    private MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }

    private static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain").setBody(body);
    }

    private MockResponse error(int code, int errorCode) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("message", "error " + errorCode);
        return json(code, body);
    }
}
