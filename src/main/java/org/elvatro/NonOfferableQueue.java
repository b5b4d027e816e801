/*
 * Base for value providers whose offer is final and always throws UnsupportedOperationException.
 */
package org.elvatro;

public abstract class NonOfferableQueue<T> implements ValueProvider<T> {
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
