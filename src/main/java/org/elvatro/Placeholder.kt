/*
 * Declares an empty, open, internal class with no members or state.
 */
package org.elvatro

internal open class Placeholder
