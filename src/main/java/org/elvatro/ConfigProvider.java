package org.elvatro;

import java.io.IOException;
import java.io.InputStream;

import org.elvatro.mss.msau.sdk.model.domain.DeviceSpec;

/** The device-side storage and identity the SDK reads. */
public interface ConfigProvider {
    InputStream openFile(String fileAddress) throws IOException;

    void putSecureString(String key, String value);

    DeviceSpec getDeviceSpec();
}
