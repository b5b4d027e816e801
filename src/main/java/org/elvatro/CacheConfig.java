package org.elvatro;

/**
 * Which requests the response cache leaves alone.
 */
public class CacheConfig {
    private static final CacheConfig instance = new CacheConfig();

    public static CacheConfig getInstance() {
        return instance;
    }

    /** Requests whose URL holds this path (logging in and out) are never cached. */
    public String getBypassPath() {
        return "/auth/";
    }
}
