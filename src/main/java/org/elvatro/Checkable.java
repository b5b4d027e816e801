/*
 * Declares one query reporting whether the implementer is checked.
 */
package org.elvatro;

public interface Checkable {
    boolean isChecked();
}
