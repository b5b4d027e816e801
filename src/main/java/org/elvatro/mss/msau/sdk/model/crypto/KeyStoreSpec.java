/*
 * A named key store and the KeySpecs it has. The list starts empty, so it is non-null unless
 * setKeySpecs(null) is called. The getter returns the live list, and any change a caller makes to
 * it changes this object.
 */
package org.elvatro.mss.msau.sdk.model.crypto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KeyStoreSpec implements Serializable {

    public String name;
    public List<KeySpec> keySpecs = new ArrayList<>();

    public KeyStoreSpec() {
    }

    public KeyStoreSpec(String name) {
        this.name = name;
    }

    public List<KeySpec> getKeySpecs() {
        return keySpecs;
    }

    public String getName() {
        return name;
    }

    public void setKeySpecs(List<KeySpec> keySpecs) {
        this.keySpecs = keySpecs;
    }

    public void setName(String name) {
        this.name = name;
    }
}
