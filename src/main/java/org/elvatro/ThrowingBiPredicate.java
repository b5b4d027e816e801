package org.elvatro;

/**
 * A two-argument boolean test that may throw checked exceptions.
 */
public interface ThrowingBiPredicate<T, U> {
    boolean test(T t, U u) throws Exception;
}
