package org.elvatro;

/** How a dialog ended. */
public enum DialogAction {
    OK_PERFORMED, CANCEL_PERFORMED, TIMEOUT
}
