package org.elvatro;

public class ApiConfig {
    public static String baseUrl = "https://gateway.example/api/";

    /** Debug builds may point the app at another server with the system property api.baseUrl. */
    public static void init() {
        baseUrl = System.getProperty("api.baseUrl", baseUrl);
    }
}
