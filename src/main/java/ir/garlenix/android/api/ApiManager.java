/*
 * Central client for the app's HTTP API. It builds a Retrofit ApiService over OkHttp and holds the
 * auth token and phone number, mirrored into AppPreferences. Each endpoint method adds retries
 * with delays, subscribes on the io scheduler and delivers results on the Android main thread. A
 * cache interceptor runs first in the OkHttp chain. It serves fresh cached copies from a local
 * database, returns empty 200 responses in stub or offline mode, stores successful responses whose
 * JSON carries a cache lifetime, and falls back to a stored copy when the network call fails. The
 * service is a static field shared by all instances, and initService rebuilds it after any call
 * that fails or gets an unsuccessful status.
 */
package ir.garlenix.android.api;

import android.text.TextUtils;

import ir.garlenix.android.ApplicationLoader;
import ir.garlenix.android.helper.AppPreferences;
import ir.garlenix.android.helper.CacheDatabaseHelper;
import ir.garlenix.android.model.ApiCacheObject;
import ir.garlenix.android.model.MessangerOutput;
import ir.garlenix.android.model.Policy;
import ir.garlenix.android.model.User;
import ir.garlenix.android.model.api.BankValidationResponse;
import ir.garlenix.android.model.api.ContractExpectation;
import ir.garlenix.android.model.api.ContractHistoryList;
import ir.garlenix.android.model.api.GetByLocationOutput;
import ir.garlenix.android.model.api.GetCodeOutput;
import ir.garlenix.android.model.api.GetContractInput;
import ir.garlenix.android.model.api.GetContractOutput;
import ir.garlenix.android.model.api.LoginInput;
import ir.garlenix.android.model.api.LoginOutput;
import ir.garlenix.android.model.api.LogoutInput;
import ir.garlenix.android.model.api.LogoutOutput;
import ir.garlenix.android.model.api.RegisterContract;
import ir.garlenix.android.model.api.RegisterContractResponse;
import ir.garlenix.android.model.api.VersionResponse;
import ir.garlenix.android.model.api.WalletResponse;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import org.elvatro.ApiConfig;
import org.elvatro.ApiService;
import org.elvatro.CacheConfig;
import org.elvatro.DebugConfig;
import org.elvatro.DeviceInfo;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reached through getInstance, but the constructor is public. Each instance built replaces the
 * shared static service with one wired to its own interceptor and flags.
 */
public class ApiManager {
    /**
     * Singleton instance
     */
    static volatile ApiManager instance;

    /* API Service instance */
    static ApiService service;
    /* RX Helper instance */
    static RetryHelper rxHelper = new RetryHelper();

    static {
        new HashSet<>();
    }

    /**
     * Charset used to read request and response bodies when the content type names none.
     */
    static final Charset utf8Charset = Charset.forName("UTF-8");
    /**
     * When true, a request with no fresh cache hit gets an empty 200 JSON response and never
     * reaches the network.
     */
    public boolean offlineMode;
    /**
     * When true, every request gets an empty 200 response before any cached copy is served or the
     * network is contacted.
     */
    public boolean stubMode;
    /**
     * Auth Token
     * Passed along with every authenticated request
     */
    public String authToken = "";
    /**
     * Kept in memory and in AppPreferences. getPhoneNumber reloads it from preferences while it is
     * empty.
     */
    public String phoneNumber = "";
    /**
     * Added to the client before the logging interceptor. A response it builds itself therefore
     * never reaches the logger or the network.
     */
    Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Every request goes out with a JSON Content-Type header, whatever its body.
            Request.Builder requestBuilder = originalRequest.newBuilder().header("Content-Type", "application/json");
            Request request = requestBuilder.build();

            int flags = ApplicationLoader.appContext.getApplicationInfo().flags;

            // Cache rows are keyed by the request URL, the request body text and this device id.
            String androidId = DeviceInfo.getDeviceId(ApplicationLoader.appContext);

            ApiCacheObject apiCacheObject = null;
            // Request body text. It stays empty when the body is missing or not JSON, and it forms
            // the second part of the cache key.
            String requestHash = "";
            // The body is copied into a local buffer so its text can be read for the cache key
            // while the request is sent as is.
            Buffer requestBuffer = new Buffer();
            if (request.body() != null)
                request.body().writeTo(requestBuffer);

            Charset charset = utf8Charset;
            MediaType contentType = request.body() != null ? request.body().contentType() : null;
            // Full request URL string. It is the first part of the cache key and is also used for
            // the bypass check.
            String json = request.url().toString();

            // Only bodies with media subtype json are read and looked up, with their declared
            // charset or UTF-8. For any other request apiCacheObject stays null, so no cached copy
            // is ever served for it.
            if (contentType != null && contentType.subtype() != null && contentType.subtype().equals("json")) {
                charset = contentType.charset(charset);
                requestHash = requestBuffer.readString(charset);

                try {
                    // A lookup failure is ignored and treated as a cache miss.
                    apiCacheObject = CacheDatabaseHelper.getInstance().getCache(json, requestHash, androidId);
                } catch (Exception ignored) {

                }
            }

            if (stubMode) {
                okhttp3.Response.Builder build = new okhttp3.Response.Builder();
                String responseString = "";
                ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), responseString);

                okhttp3.Response response = build.request(request)
                        .protocol(Protocol.HTTP_2)
                        .message("")
                        .code(200)
                        .body(body)
                        .build();

                return response;
            }

            // True unless the URL contains CacheConfig's bypass path. Only such URLs are served
            // fresh from cache or stored, but the failure fallback below does not check this flag.
            boolean isUncached = isUncached(json);

            // Serve a still valid cached response
            if (isUncached && apiCacheObject != null && apiCacheObject.output != null && apiCacheObject.expiredTime > System.currentTimeMillis()) {
                // Reached only while the entry's expiry time, in epoch milliseconds, is still in
                // the future. The response carries an empty fromCache header, as the fallback
                // response below also does.
                String responseString = apiCacheObject.output;
                okhttp3.Response.Builder build = new okhttp3.Response.Builder();
                ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), responseString);

                okhttp3.Response response = build.request(request)
                        .protocol(Protocol.HTTP_2)
                        .message("")
                        .code(200)
                        .body(body)
                        .header("fromCache", "")
                        .build();

                return response;
            }

            if (offlineMode) {
                okhttp3.Response.Builder build = new okhttp3.Response.Builder();
                String responseStr = "";
                ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), responseStr);

                okhttp3.Response response = build.request(request)
                        .protocol(Protocol.HTTP_2)
                        .message("")
                        .code(200)
                        .body(body)
                        .build();
                return response;
            }

            okhttp3.Response response = null;

            /*
             * First we try to send request and get response
             */
            okhttp3.Response call;
            // Keeps a network failure so it is rethrown only when no stored copy can be served
            // instead.
            IOException error = null;
            try {
                call = chain.proceed(request);
            } catch (IOException e1) {
                error = e1;
                call = null;
            }

            /*
             * if response was received and it was OK we get it as the result
             */
            if (call != null && call.isSuccessful()) {
                response = call;

                /*
                Store cache
                 */
                if (isUncached) {
                    // The whole body is buffered and then cloned, so the string is read from a
                    // copy and the response returned below still has every byte.
                    BufferedSource source = response.body().source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer().clone();
                    String bodyString = buffer.readString(charset);

                    String cache = null;
                    try {
                        // The body is parsed as MessangerOutput only to read its cache field. If
                        // the JSON cannot be parsed, cache stays null and nothing is stored.
                        cache = ApplicationLoader.getGson().fromJson(bodyString, MessangerOutput.class).cache;
                    } catch (Exception ignored) {
                    }

                    // Lifetime in seconds, for example cache "60" at time T gives expiredTime T +
                    // 60000 ms. A value that is not a number leaves it at 0, so the entry is saved
                    // already expired and only serves the failure fallback.
                    Long cacheTimeout = 0L;
                    if (cache != null) {
                        try {
                            cacheTimeout = Long.parseLong(cache);
                        } catch (Exception ignored) {
                        }

                        Long expiredTime = System.currentTimeMillis() + cacheTimeout * 1000;

                        ApiCacheObject cacheObject = new ApiCacheObject(json, requestHash, androidId, bodyString, expiredTime);
                        // Saved under URL, request body text and device id, the same key the
                        // lookup above uses.
                        CacheDatabaseHelper.getInstance().saveCache(cacheObject);
                    }
                }


                return response;

            }

            /*
                Otherwise rebuild the API service
             */
            initService();

            /*
             If we have cache, we just response it
             */
            if (apiCacheObject != null && apiCacheObject.output != null) {
                // The failed response is closed before it is replaced, so its body and connection
                // are released.
                if (call != null) {
                    call.close();
                }
                // Any stored copy is served here, even an expired one and even for a URL
                // containing the bypass path.
                String responseString = apiCacheObject.output;
                okhttp3.Response.Builder build = new okhttp3.Response.Builder();
                ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), responseString);

                response = build.request(request)
                        .protocol(Protocol.HTTP_2)
                        .message("")
                        .code(200)
                        .body(body)
                        .header("fromCache", "")
                        .build();

                return response;
            }

            // Throw IOException if we have error and we have no cache
            if (error != null)
                throw error;

            // Otherwise hand back the unsuccessful response
            return call;
        }
    };

    /**
     * Creates the manager and builds the API service
     */
    public ApiManager() {
        // Every new manager rebuilds the shared static service.
        initService();
    }

    /**
     * Get instance method
     *
     * @return Instance
     */
    public static ApiManager getInstance() {
        // Double-checked locking on the volatile field. The first read skips the lock once the
        // manager exists, and the second read inside the lock stops two threads from each
        // constructing one.
        ApiManager cur = instance;
        if (cur == null) {
            synchronized (ApiManager.class) {
                cur = instance;
                if (cur == null) {
                    cur = new ApiManager();
                    instance = cur;
                }
            }
        }
        // Runs outside the lock on every call. While the token is empty it is reloaded from
        // preferences, and a missing value becomes the empty string so endpoints never pass null.
        if (cur.authToken == null || cur.authToken.length() == 0) {
            cur.authToken = cur.getPreferences().getString(AppPreferences.Key.auth1);
            if (cur.authToken == null) {
                cur.authToken = "";
            }
        }
        return cur;
    }

    /**
     * Returns true when the URL does not contain CacheConfig's bypass path.
     */
    boolean isUncached(String json) {
        return !json.contains(CacheConfig.getInstance().getBypassPath());
    }

    public AppPreferences getPreferences() {
        return AppPreferences.getInstance();
    }

    /**
     * Every endpoint wraps its Retrofit observable the same way. It retries up to three times, 5
     * seconds apart, then rethrows the last error wrapped in an Exception. Because results are
     * wrapped in Response, HTTP error statuses arrive as values, and only thrown errors such as
     * IOExceptions are retried.
     */
    public Observable<Response<BankValidationResponse>> getBankValidation(String Iban) {
        return service.validateBank(Iban, authToken)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    /**
     * Sent without the auth token, like getPolicy, getVersion and login.
     */
    public Observable<Response<GetCodeOutput>> getCode(String phone, String refId) {
        return service.getCode(phone, refId)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<GetContractOutput>> getContract(RegisterContract registerContract) {
        return service.getContract(registerContract, authToken)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<ContractExpectation>> getContractExpectation(GetContractInput input) {
        return service.getContractExpectation(input, authToken)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<ContractHistoryList>> getContractHistory() {
        return service.getContractHistory(authToken)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<ResponseBody>> getFile(String fileName) {
        return service.getFile(fileName, authToken)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    /**
     * Falls back to the preference value only while the field is null or empty.
     */
    public String getPhoneNumber() {
        if (TextUtils.isEmpty(phoneNumber))
            phoneNumber = getPreferences().getString(AppPreferences.Key.phoneNumber);
        return phoneNumber;
    }

    public Observable<Response<Policy>> getPolicy() {
        return service.getPolicy()
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<GetByLocationOutput>> getByLocation() {
        return service.getByLocation(authToken)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<User>> getUser(String id) {
        return service.getUser(id, authToken)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<VersionResponse>> getVersion() {
        return service.getVersion()
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<WalletResponse>> getWallet() {
        return service.getWallet(authToken)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<LoginOutput>> login(LoginInput input) {
        return service.login(input)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<LogoutOutput>> logout(LogoutInput input) {
        return service.logout(authToken)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    public Observable<Response<RegisterContractResponse>> registerContract(RegisterContract input) {
        return service.registerContract(input, authToken)
                .compose(rxHelper.retryWithDelay(5, 5, 5))
                .compose(rxHelper.ioMainSchedulers());
    }

    /**
     * Set new auth token
     *
     * @param authToken New auth token
     */
    public void setAuthToken(String authToken) {
        // Memory and preferences are updated together. Storing an empty token makes the next
        // getInstance call reload from preferences and get that same empty value.
        this.authToken = authToken;
        getPreferences().putString(AppPreferences.Key.auth1, authToken);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        getPreferences().putString(AppPreferences.Key.phoneNumber, phoneNumber);
    }

    /**
     * Init API Service
     */
    public void initService() {
        /*
        Log interceptor
         */
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Bodies are logged only when DebugConfig.debug is true. Otherwise the logger passes each
        // request straight through.
        if (DebugConfig.debug)
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        else
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        /*
        Build OkHttp3
         */
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(cacheInterceptor)
                .addInterceptor(loggingInterceptor)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS).build();

        /*
        Build Retrofit
         */
        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        // Replaces the static service used by every instance. Observables already created keep the
        // service and client they came from.
        service = retrofit.create(ApiService.class);
    }
}
