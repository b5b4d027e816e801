/*
 * Supplies the MSAU SDK configuration through ConfigProvider. The constructor loads the path
 * settings from a JSON asset. The other methods open files under the app's private msau directory,
 * describe the OS and the device, and store strings in private shared preferences. Construction
 * throws MSAUSDKException of type CONFIGURATION_NOT_AVAILABLE when the asset cannot be read or
 * parsed.
 */
package org.elvatro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUExceptionType;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.mss.msau.sdk.model.config.ConfigPathInfo;
import org.elvatro.mss.msau.sdk.model.domain.DeviceSpec;
import org.elvatro.mss.msau.sdk.model.domain.OSType;
import org.elvatro.mss.msau.sdk.model.domain.OperatingSystem;

public class MsauConfig implements ConfigProvider {

    public final Context context;
    public ConfigPathInfo pathInfo;

    public MsauConfig(final Context context) throws MSAUSDKException {
        this.context = context;

        try (InputStream is = context.getAssets().open("MSAU_CONFIG_FILE_PATH.json")) {
            // The asset is read in one call sized by available(), then decoded as UTF-8 before
            // Gson maps it onto ConfigPathInfo.
            byte[] buffer = IOUtils.readFully(is, is.available());
            String jsonPathInfo = new String(buffer, "UTF-8");

            Gson gson = new Gson();
            this.pathInfo = gson.fromJson(jsonPathInfo, ConfigPathInfo.class);
            // Debug builds may point the SDK at another configuration server, as ApiConfig does the app.
            if (DebugConfig.debug) {
                // The system property wins when it is set; otherwise the value from the asset is
                // kept.
                pathInfo.configBaseUrl = System.getProperty("msau.configBaseUrl", pathInfo.configBaseUrl);
            }

        } catch (final IOException ex) {
            // An unreadable asset and malformed JSON produce the same exception type and differ
            // only in the message.
            throw new MSAUSDKException("\u0645\u0634\u06a9\u0644 \u06cc\u0627\u0641\u062a\u0646 \u0641\u0627\u06cc\u0644 \u0622\u062f\u0631\u0633 \u067e\u06cc\u06a9\u0631\u0628\u0646\u062f\u06cc",
                    MSAUExceptionType.CONFIGURATION_NOT_AVAILABLE);
        } catch (JsonParseException e) {
            throw new MSAUSDKException("\u0645\u0634\u06a9\u0644 \u062a\u062c\u0632\u06cc\u0647 \u0641\u0627\u06cc\u0644 \u0622\u062f\u0631\u0633 \u067e\u06cc\u06a9\u0631\u0628\u0646\u062f\u06cc",
                    MSAUExceptionType.CONFIGURATION_NOT_AVAILABLE);
        }
    }

    public InputStream openFile(String fileAddress) throws IOException {
        // getDir creates the private directory if it is missing. A missing file makes
        // FileInputStream throw FileNotFoundException, and the caller must close the returned
        // stream.
        File directory = context.getDir("msau", Context.MODE_PRIVATE);
        File file = new File(directory, fileAddress);

        return new FileInputStream(file);
    }

    public OperatingSystem getOperatingSystem() {
        OperatingSystem operatingSystem = new OperatingSystem();
        operatingSystem.setOsType(OSType.ANDROID);
        // The version is the API level as a decimal string, for example "33".
        operatingSystem.setVersion(Build.VERSION.SDK_INT + "");
        return operatingSystem;
    }

    public void putSecureString(String key, String value) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences(
                "MSAU_SECURE_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value deletes the key instead of storing null.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply() updates memory and queues the write. The following commit() then writes
        // synchronously, and its boolean result is ignored.
        editor.apply();
        editor.commit();
    }

    public DeviceSpec getDeviceSpec() {

        DeviceSpec deviceSpec = new DeviceSpec();
        deviceSpec.setDeviceId(Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // The device info is the manufacturer and model joined by a space; the id is the
        // ANDROID_ID setting.
        deviceSpec.setDeviceInfo(Build.MANUFACTURER + " " + Build.MODEL);
        deviceSpec.setApplicationId(context.getPackageName());

        return deviceSpec;
    }
}
