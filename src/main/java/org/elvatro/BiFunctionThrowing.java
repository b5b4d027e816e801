/*
 * Two-argument function whose apply may throw any checked exception.
 */
package org.elvatro;

public interface BiFunctionThrowing<T1, T2, R> {
    R apply(T1 a, T2 b) throws Exception;
}
