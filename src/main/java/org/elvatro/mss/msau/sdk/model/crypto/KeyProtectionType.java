/*
 * Lists the key protection kinds. Each constant carries a fixed short code, which can be read from
 * the public field or from getKeyProtectionCode.
 */
package org.elvatro.mss.msau.sdk.model.crypto;

public enum KeyProtectionType {
    KEY_SPLITTING("SP"),
    THRESHOLD("TR"),
    OS_KEY_CHAIN("CH"),
    SECURE_ELEMENT("ESE"),
    SIM_CARD("SIM"),
    EXT_SMART_CARD("SC"),
    EXT_USB_TOKEN("TK"),
    EXT_BLE_TOKEN("BLE_TK");
    public final String keyProtectionCode;
    KeyProtectionType(String keyProtectionCode) {
        this.keyProtectionCode = keyProtectionCode;
    }
    public String getKeyProtectionCode() {
        return keyProtectionCode;
    }
}
