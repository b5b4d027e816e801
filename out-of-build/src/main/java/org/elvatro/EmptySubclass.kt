/*
 * Open, module-internal subclass of SecondaryBase that adds no members.
 */
package org.elvatro

internal open class EmptySubclass : SecondaryBase()
