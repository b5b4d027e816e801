/*
 * Serializable carrier of a single name string, read through getName.
 */
package org.elvatro;

import java.io.Serializable;

public class NamedValue implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
