package ir.garlenix.android;

import ir.garlenix.android.api.ApiManager;
import ir.garlenix.android.helper.AppPreferences;
import ir.garlenix.android.helper.CacheDatabaseHelper;
import ir.garlenix.stub.AppServer;

import java.lang.reflect.Field;

import org.elvatro.ApiConfig;

/** Starts the app server stand-in for a test and clears what the previous test left. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static AppServer startServer() throws Exception {
        AppServer server = new AppServer().start(0);
        ApiConfig.baseUrl = server.baseUrl();
        System.setProperty("api.baseUrl", server.baseUrl());
        for (Class<?> type : new Class<?>[]{ApiManager.class, AppPreferences.class, CacheDatabaseHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return server;
    }
}
