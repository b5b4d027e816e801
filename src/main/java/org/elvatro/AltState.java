package org.elvatro;

/** A main-menu entry that is hidden. */
public class AltState implements Checkable {
    @Override
    public boolean isChecked() {
        return false;
    }
}
