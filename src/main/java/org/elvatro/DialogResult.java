package org.elvatro;

import java.io.Serializable;

/** A dialog's outcome and the PIN typed into it, if any. */
public class DialogResult implements Serializable {
    public final DialogAction type;
    public final char[] pin;

    public DialogResult(DialogAction type, char[] pin) {
        this.type = type;
        this.pin = pin;
    }
}
