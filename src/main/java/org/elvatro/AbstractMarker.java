/*
 * Declares an abstract type with no members; subclasses share only this supertype.
 */
package org.elvatro;

public abstract class AbstractMarker {
}
