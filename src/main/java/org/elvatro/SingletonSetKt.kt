/*
 * Extension that wraps any value in an immutable one-element Set through Collections.singleton.
 */
package org.elvatro

import java.util.Collections

internal fun <T> T.singleton(): Set<T> = Collections.singleton(this)
