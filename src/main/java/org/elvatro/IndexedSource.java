/*
 * A SimpleQueue that also translates an original index into another index.
 */
package org.elvatro;

import io.reactivex.internal.fuseable.SimpleQueue;

public interface IndexedSource<T> extends SimpleQueue<T> {

    int mapIndex(int originalIndex);
}
