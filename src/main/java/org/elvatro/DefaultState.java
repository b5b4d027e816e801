package org.elvatro;

/** A main-menu entry that is shown. */
public class DefaultState implements Checkable {
    @Override
    public boolean isChecked() {
        return true;
    }
}
