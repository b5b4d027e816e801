/*
 * Application subclass that runs at process start. On start it publishes the application context
 * and a main-looper Handler as static fields, and sends RxJava errors that no subscriber handles
 * to DebugConfig.handleError. It then runs AppInitializer and installs a default font for inflated
 * views through ViewPump and Calligraphy. appContext and mainHandler stay null until onCreate has
 * run, so static readers such as ApiManager's cache interceptor depend on it running first.
 */
package ir.garlenix.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import app.gtc.t1.R;

import com.google.gson.Gson;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.reactivex.plugins.RxJavaPlugins;

import ir.garlenix.android.ui.activity.MainActivity;

import org.elvatro.ApiConfig;
import org.elvatro.AppInitializer;
import org.elvatro.BaseContextHelper;
import org.elvatro.DebugConfig;
import org.elvatro.DimensionUtils;

public class ApplicationLoader extends Application {

    @SuppressLint("StaticFieldLeak")
    public static volatile Context appContext;
    public static volatile Handler mainHandler = null;
    public static volatile MainActivity mainActivity = null;
    public static boolean enabled = true;
    private static volatile boolean initialized;
    private static Gson gson;

    static {
        initialized = false;
    }

    /**
     * Builds a Gson the first time it is called and returns that stored instance after that.
     * ApiManager's cache interceptor uses it to parse responses.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Runs its body once per process, because the flag is set before the work. ApiConfig.init is
     * called only when DebugConfig.debug is true.
     */
    public static void initLibraries() {
        if (initialized) {
            return;
        }
        initialized = true;

        if (DebugConfig.debug) {
            ApiConfig.init();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BaseContextHelper.attach(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Reads the static appContext rather than this, so it depends on onCreate having set
            // it. Any exception here, including one from a null context, is printed and swallowed.
            DimensionUtils.applyConfiguration(appContext, newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the Handler on the next line is built from it.
        appContext = getApplicationContext();
        mainHandler = new Handler(appContext.getMainLooper());


        try {
            RxJavaPlugins.setErrorHandler(throwable -> DebugConfig.handleError(throwable));
        } catch (Exception ignored) {
        }

        new AppInitializer(this);

        ViewPump.init(
                ViewPump.builder()
                        .addInterceptor(
                                new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                                        .setDefaultFontPath("fonts/danaregular.ttf")
                                        .setFontAttrId(R.attr.fontPath)
                                        .build()))
                        .build()
        );
    }
}
