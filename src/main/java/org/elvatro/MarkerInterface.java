package org.elvatro;

/**
 * Declares no members, so implementing it adds no methods.
 */
public interface MarkerInterface {
}
