/*
 * Joins ResourceBase to java.io.Closeable as one abstract base type.
 */
package org.elvatro

import java.io.Closeable

abstract class CloseableBase : Closeable, ResourceBase()
