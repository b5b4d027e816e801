package org.elvatro;

/** Shows a PIN dialog and waits for its result. */
public interface ResultSupplier {
    DialogResult supply();
}
