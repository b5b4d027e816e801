/*
 * Keeps a fixed set of Disposable slots that can be swapped atomically, and disposing it marks
 * every slot DISPOSED so later replace calls dispose their argument instead.
 */
package org.elvatro;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class DisposableArray extends AtomicReferenceArray<Disposable> implements Disposable {

    public DisposableArray(int length) {
        super(length);
    }

    public boolean replace(int index, Disposable d) {
        // Loops until the CAS wins; the replaced occupant is disposed only once it has been
        // swapped out.
        for (;;) {
            Disposable current = get(index);
            if (current == DisposableUtils.DISPOSED) {
                d.dispose();
                return false;
            }
            if (compareAndSet(index, current, d)) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
    }

    @Override
    public void dispose() {
        if (get(0) != DisposableUtils.DISPOSED) {
            int n = length();
            for (int i = 0; i < n; i++) {
                Disposable d = get(i);
                if (d != DisposableUtils.DISPOSED) {
                    // getAndSet hands each held resource to exactly one disposer, even when a
                    // replace races with it.
                    d = getAndSet(i, DisposableUtils.DISPOSED);
                    if (d != DisposableUtils.DISPOSED && d != null) {
                        d.dispose();
                    }
                }
            }
        }
    }
}
