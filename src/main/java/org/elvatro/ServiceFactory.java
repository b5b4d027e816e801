/*
 * Builds Retrofit services for one server, named either by an endpoint constant or by a fixed
 * address. Each call to createService reads the current address and TLS certificates and makes a
 * new OkHttp client and Retrofit instance. Callbacks run on the main looper. ResponseAdapter sorts
 * Retrofit's results into success, HTTP error or transport failure, and the two createException
 * methods turn the last two into MSAUSDKException.
 */
package org.elvatro;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.config.RemoteConfiguration;
import org.spongycastle.util.encoders.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit services for one of the SDK's servers, and the mapping of their errors to MSAUSDKException.
 */
public class ServiceFactory {

    /** The SDK's servers; ConfigHolder.load sets their addresses from the remote configuration. */
    public enum DssEndpointConfig {
        /**
         * Each constant's baseUrl is mutable state shared by the whole process, read each time a
         * service is built.
         */
        AUTH, KEY_ARCH, RA, VA, REPORTING_SERVER, DSS_WRAPPER;

        /**
         * The field is volatile, so an address written on one thread is seen by later reads on
         * other threads.
         */
        public volatile String baseUrl;
        public String path = "";

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getPath() {
            return path;
        }

        public String getHostName() {
            // Returns null when no address is set or when the address does not parse as an HTTP
            // URL.
            HttpUrl url = baseUrl == null ? null : HttpUrl.parse(baseUrl);
            return url == null ? null : url.host();
        }

        public String[] getTlsCerts() {
            RemoteConfiguration config = ConfigHolder.getInstance().getRemoteConfiguration();
            // Every endpoint returns the same list, the application provider's. The result is null
            // until the configuration and its provider section exist.
            return config == null || config.getApplicationProviderConfig() == null ? null
                    : config.getApplicationProviderConfig().getTlsCerts();
        }

        public String[] getCertificatePins() {
            return getTlsCerts();
        }
    }

    /** The result of one call: a body, an HTTP error with its body text, or a transport failure. */
    public interface ResponseCallback<T> {
        void onSuccess(T result);

        void onError(int code, String errorMessage);

        void onFailure(Throwable e);
    }

    public final DssEndpointConfig endpoint;
    public final String baseUrl;
    public final int timeoutSeconds;
    public final String[] tlsCerts;

    /**
     * Follows the endpoint's address and certificates, which are read at build time, with a
     * 30-second timeout.
     */
    public ServiceFactory(DssEndpointConfig endpoint) {
        this.endpoint = endpoint;
        this.baseUrl = null;
        this.timeoutSeconds = 30;
        this.tlsCerts = null;
    }

    /**
     * Uses a fixed address and certificates. The endpoint is null, which tells createService to
     * use these fields.
     */
    public ServiceFactory(String baseUrl, String hostName, int timeoutSeconds, String[] tlsCerts) {
        this.endpoint = null;
        this.baseUrl = baseUrl;
        this.timeoutSeconds = timeoutSeconds;
        this.tlsCerts = tlsCerts;
    }

    /** The address is read at each call, since the endpoints get theirs once the configuration loads. */
    public <T> T createService(Class<T> service) {
        // If the endpoint has no address yet, url is null and the startsWith check below throws
        // NullPointerException.
        String url = endpoint == null ? baseUrl : endpoint.baseUrl;
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        String[] certs = endpoint == null ? tlsCerts : endpoint.getTlsCerts();
        // Only https addresses get the custom trust; plain http builds without it.
        if (url.startsWith("https")) {
            applyTlsCerts(client, certs);
        }
        // The scalars converter comes before Gson, and Retrofit tries converters in order, so a
        // String response body, such as a PIN change reply, is taken as raw text. Other types go
        // through lenient Gson.
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client.build())
                // Answers come on the main thread, where the SDK's screens take them.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build()
                .create(service);
    }

    /** Trusts only the given Base64 DER certificates; none leaves the platform's trust. */
    public static void applyTlsCerts(OkHttpClient.Builder builder, String[] certs) {
        // With a null or empty list, the builder is left untouched.
        if (certs == null || certs.length == 0) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null gives an empty key store, which must be initialised before entries
            // are added.
            keyStore.load(null, null);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (int i = 0; i < certs.length; i++) {
                // Each entry is a Base64 DER certificate stored under the alias cert0, cert1 and
                // so on in list order.
                keyStore.setCertificateEntry("cert" + i, factory.generateCertificate(
                        new ByteArrayInputStream(Base64.decode(certs[i]))));
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            // A factory for the default algorithm puts an X509 trust manager first.
            X509TrustManager trustManager = (X509TrustManager) trust.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new javax.net.ssl.TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(context.getSocketFactory(), trustManager);
        } catch (Exception e) {
            // Bad Base64 or a certificate that will not parse makes the service build fail rather
            // than go on without the certificates.
            throw new IllegalStateException("bad TLS certificate in configuration", e);
        }
    }

    /** Maps an HTTP error: the body's errorCode first, then the status. */
    public MSAUSDKException createException(int code, String errorMessage) {
        // errorCode stays 0 when the body is empty, is not a JSON object or has no errorCode; each
        // case throws a RuntimeException that is caught below.
        int errorCode = 0;
        try {
            JsonObject body = JsonParser.parseString(errorMessage).getAsJsonObject();
            errorCode = body.get("errorCode").getAsInt();
        } catch (RuntimeException ignored) {
            // not an error object
        }
        // A body code wins over the status. With status 400 and a body whose errorCode is 4007,
        // the result is PINCODE_INCORRECT, not CONNECTION_BAD_REQUEST.
        switch (errorCode) {
            case 4004:
                return new MSAUSDKException(MSAUExceptionType.BAD_OTP);
            case 4007:
                return new MSAUSDKException(MSAUExceptionType.PINCODE_INCORRECT);
            case 4008:
                return new MSAUSDKException(MSAUExceptionType.PINCODE_LOCKED);
            case 4012:
                return new MSAUSDKException(MSAUExceptionType.WRONG_PHONE_NUM_SIGN);
            case 4100:
                return new MSAUSDKException(MSAUExceptionType.TOKEN_AUTHENTICATION_FAILED);
            default:
                break;
        }
        // Any other status, such as 404 or 500, falls to SERVER_INTERNAL_ERROR.
        switch (code) {
            case 400:
                return new MSAUSDKException(MSAUExceptionType.CONNECTION_BAD_REQUEST);
            case 401:
                return new MSAUSDKException(MSAUExceptionType.CONNECTION_UNAUTHORIZED);
            case 403:
                return new MSAUSDKException(MSAUExceptionType.CONNECTION_FORBIDDEN);
            default:
                return new MSAUSDKException(MSAUExceptionType.SERVER_INTERNAL_ERROR);
        }
    }

    public MSAUSDKException createException(Throwable e) {
        if (e instanceof MSAUSDKException) {
            return (MSAUSDKException) e;
        }
        // SocketTimeoutException is itself an IOException, so this check must come first or
        // timeouts would become CONNECTION_FAILED.
        if (e instanceof SocketTimeoutException) {
            return new MSAUSDKException(MSAUExceptionType.CONNECTION_TIMEOUT);
        }
        if (e instanceof IOException) {
            return new MSAUSDKException(MSAUExceptionType.CONNECTION_FAILED);
        }
        return new MSAUSDKException(MSAUExceptionType.GENRAL_ERROR);
    }

    /** Hands a Retrofit result to a ResponseCallback. */
    public class ResponseAdapter<T> implements Callback<T> {
        /**
         * The adapter is an inner class, so it is created through a ServiceFactory instance.
         */
        public final ResponseCallback<T> callback;

        public ResponseAdapter(ResponseCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            if (response.isSuccessful()) {
                // Any 2xx response counts as success, and its body may be null.
                callback.onSuccess(response.body());
                return;
            }
            // If there is no error body or it cannot be read, the empty string sends
            // createException to the status alone.
            String body = "";
            try {
                if (response.errorBody() != null) {
                    body = response.errorBody().string();
                }
            } catch (IOException ignored) {
                // the status alone decides
            }
            callback.onError(response.code(), body);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // The Throwable is passed on as it is; callers map it with createException(Throwable).
            callback.onFailure(t);
        }
    }
}
