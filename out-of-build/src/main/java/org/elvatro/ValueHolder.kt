/*
 * A Source2 of V with no members of its own, covariant in V.
 */
package org.elvatro

interface ValueHolder<out V> : Source2<V>
