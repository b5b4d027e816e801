package org.elvatro;

/**
 * Represents a basic CompletableSource implementation that hosts the {@link #subscribeActual(CompletableObserver)}
 * and handling errors thrown from it.
 */
public abstract class BaseCompletable implements CompletableSource {
    /**
     * Creates a NullPointerException with the given cause.
     * @param cause the optional Throwable cause
     * @return the new NullPointerException instance
     */
    private static NullPointerException toNullPointer(Throwable cause) {
        NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
        npe.initCause(cause);
        return npe;
    }

    @Override
    public final void subscribe(CompletableObserver s) {
        ObjectHelper.requireNonNull(s, "s is null");

        try {
            s = RxPlugins.onSubscribe(this, s);

            ObjectHelper.requireNonNull(s, "The RxJavaPlugins.onSubscribe hook returned a null CompletableObserver. Please check the handler provided to RxJavaPlugins.setOnCompletableSubscribe for invalid null returns. " +
                    "Further reading: https://github.com/ReactiveX/RxJava/wiki/Plugins");

            subscribeActual(s);
        } catch (NullPointerException ex) {
            throw ex;
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxPlugins.onError(ex);
            throw toNullPointer(ex);
        }
    }

    /**
     * Implement this method in subclasses and don't call plugin handlers.
     * @param observer the observer to handle terminal signals
     */
    protected abstract void subscribeActual(CompletableObserver observer);

}
