package ir.garlenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import ir.garlenix.android.api.ApiManager;
import ir.garlenix.android.helper.AppPreferences;
import ir.garlenix.android.helper.CacheDatabaseHelper;
import ir.garlenix.android.model.api.LoginInput;
import ir.garlenix.stub.AppServer;
import ir.garlenix.stub.MsauServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.elvatro.ApiConfig;
import org.elvatro.ConfigHolder;
import org.elvatro.MsauUserManager;
import org.elvatro.PinStore;
import org.elvatro.WebSocketManager;
import org.elvatro.mss.msau.sdk.android.MSAU;
import org.elvatro.SimpleDialogs;

/** Starts the app server stand-in for a test, and finds views as a user sees them. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the stand-in and clears what the previous test left. */
    public static AppServer startServer() throws Exception {
        AppServer server = new AppServer().start(0);
        ApiConfig.baseUrl = server.baseUrl();
        System.setProperty("api.baseUrl", server.baseUrl());
        reset();
        return server;
    }

    /** Clears the app's singletons, which outlive a test. */
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{ApiManager.class, AppPreferences.class, CacheDatabaseHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof CacheDatabaseHelper) {
                ((CacheDatabaseHelper) instance.get(null)).close();
            }
            instance.set(null, null);
        }
        Field alert = SimpleDialogs.class.getDeclaredField("currentAlert");
        alert.setAccessible(true);
        alert.set(null, null);
    }

    /** Stops the stand-in and puts the schedulers back. */
    public static void stop(AppServer server) throws Exception {
        server.shutdown();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Calls run and answer on the test's thread. */
    public static void synchronousCalls() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /** Logs in as the stand-in's farmer and saves his token and phone, as the login screen does. */
    public static void signIn(AppServer server, String phone) {
        ApiManager api = ApiManager.getInstance();
        api.getCode(phone, "1").blockingFirst();
        api.setAuthToken(api.login(new LoginInput(phone, server.lastCode(phone), "1")).blockingFirst().body().token);
        api.setPhoneNumber(phone);
    }

    /** Starts the signature servers' stand-in, points the SDK at it and forgets the SDK's state. */
    public static MsauServer startSdkServer() throws Exception {
        MsauServer server = new MsauServer().start(0);
        System.setProperty("msau.configBaseUrl", server.configBaseUrl());
        MSAU.instance = null;
        MsauUserManager.instance = null;
        ConfigHolder.getInstance().remoteConfiguration = null;
        WebSocketManager old = WebSocketManager.instance;
        if (old.heartBeatThread != null) {
            WebSocketManager.ThreadStopper.stop(old.heartBeatThread, true);
        }
        if (old.webSocket != null) {
            old.webSocket.cancel();
        }
        WebSocketManager.instance = new WebSocketManager();
        PinStore.salt = null;
        // As in a new process, no earlier SDK start has installed its crash reporter.
        Thread.setDefaultUncaughtExceptionHandler(null);
        return server;
    }

    /** Runs the main looper until the condition holds, as the app's other threads work meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The shown views of a type, in tree order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The shown TextView whose text contains this. */
    public static TextView text(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }
}
