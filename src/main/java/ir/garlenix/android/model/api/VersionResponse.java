package ir.garlenix.android.model.api;

/** The app version the server expects. */
public class VersionResponse {
    public String version;
    public String min_version;
}
