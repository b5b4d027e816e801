/*
 * Rounds an int up to a power of two: 5 gives 8, and 8 stays 8.
 */
package org.elvatro;

public final class MathUtils {
  
  public static int nextPowerOfTwo(final int value) {
    return 1 << (32 - Integer.numberOfLeadingZeros(value - 1));
  }
  
}
