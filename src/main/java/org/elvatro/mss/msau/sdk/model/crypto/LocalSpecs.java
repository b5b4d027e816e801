/*
 * Holds a mutable list of KeyStoreSpec that starts empty. The getter returns the live list, so
 * callers fill it directly.
 */
package org.elvatro.mss.msau.sdk.model.crypto;

import java.util.ArrayList;
import java.util.List;

public class LocalSpecs {

    public List<KeyStoreSpec> keyStoreSpecs = new ArrayList<>();

    public LocalSpecs() {
    }

    public List<KeyStoreSpec> getKeyStoreSpecs() {
        return keyStoreSpecs;
    }
}
