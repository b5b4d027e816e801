/*
 * A single shared object with no members or behaviour of its own.
 */
package org.elvatro

object Sentinel
