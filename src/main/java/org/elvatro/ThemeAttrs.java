/*
 * Holds one public array of eight ids, each used by its position.
 */
package org.elvatro;

public final class ThemeAttrs {
    // attribute resource ids
    public static final int[] attrIds = {2130968904, 2130968905, 2130969274, 2130969283, 2130969421, 2130969422,
            2130969423, 2130969708};
}
