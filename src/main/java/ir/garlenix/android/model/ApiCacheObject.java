package ir.garlenix.android.model;

/** A stored API answer: the request it answers, the body and when it expires. */
public class ApiCacheObject {
    public String key;
    public String request;
    public String deviceId;
    public String output;
    public long expiredTime;

    public ApiCacheObject(String key, String request, String deviceId, String output, long expiredTime) {
        this.key = key;
        this.request = request;
        this.deviceId = deviceId;
        this.output = output;
        this.expiredTime = expiredTime;
    }
}
