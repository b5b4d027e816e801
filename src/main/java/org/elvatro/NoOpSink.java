/*
 * Accepts messages and discards them; write has no effect.
 */
package org.elvatro;

import java.io.Serializable;

public class NoOpSink implements Serializable {

    public void write(String msg) {
        //do nothing
    }
}
