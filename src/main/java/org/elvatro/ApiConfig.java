package org.elvatro;

public class ApiConfig {
    public static String baseUrl = "https://gateway.example/api/";

    public static void init() {
    }
}
