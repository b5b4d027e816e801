package org.elvatro;

import java.util.Arrays;
import java.util.List;

/**
 * Utility methods for arrays.
 */
class ArraysUtilJVM {

    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }

}
