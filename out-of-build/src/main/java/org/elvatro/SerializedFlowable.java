/*
 * Abstract flowable that is also an observer; serialized() wraps it unless it already is a
 * SerializedWrapper.
 */
package org.elvatro;

public abstract class SerializedFlowable<T> extends io.reactivex.b<T> implements Observer<T> {
    public final SerializedFlowable<T> serialized() {
        if (this instanceof SerializedWrapper) {
            return this;
        }
        return new SerializedWrapper<T>(this);
    }
}
