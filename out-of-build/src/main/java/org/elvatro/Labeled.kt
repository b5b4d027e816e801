/*
 * Element that exposes a text label, which may be null.
 */
package org.elvatro

public interface Labeled<T> : Element {

    public val label: String?
}
