/*
 * Open internal subclass of SecondaryFragmentBase that adds no members.
 */
package org.elvatro

internal open class SecondaryBase : SecondaryFragmentBase() {

}
