package org.elvatro;

import android.content.Context;

import org.elvatro.mss.msau.sdk.model.crypto.KeyProtectionType;

/**
 * Stand-in for keys kept in the device's embedded secure element, a device this build does not
 * reach: like HardwareKeyStore, it supports no key type and refuses every operation.
 */
public class SecureElementKeyStore extends HardwareKeyStore {
    public SecureElementKeyStore(Context context) {
        super(context, KeyProtectionType.SECURE_ELEMENT);
    }
}
