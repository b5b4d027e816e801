package org.elvatro;

import java.util.Arrays;
import java.util.List;

/**
 * Utility methods for arrays.
 */
class ArrayUtils2 {

    static <T> List<T> asList(T[] array) {
        T[] t = array;
        return Arrays.asList(t);
    }

}
