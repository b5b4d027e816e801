/*
 * Open internal subclass of FragmentBase that adds no members.
 */
package org.elvatro

internal open class PlainBase : FragmentBase() {

   }
