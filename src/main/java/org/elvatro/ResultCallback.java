package org.elvatro;

/** Where the reply to one dispatcher request goes. */
public interface ResultCallback {
}
