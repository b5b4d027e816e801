/*
 * Static array helpers that each pass their argument unchanged to the same-named method of the
 * inherited ArraysUtilsKt, so callers get that class's behaviour through this class name with
 * generic and nullness annotations kept.
 */
package org.elvatro;

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ArraysKt extends ArraysUtilsKt {

    public static char single(@NotNull char[] $this$single) {
        return ArraysUtilsKt.single($this$single);
    }

    @Nullable
    public static <T> T firstOrNull(@NotNull T[] $this$firstOrNull) {
        return ArraysUtilsKt.firstOrNull($this$firstOrNull);
    }

    @NotNull
    public static <T> List<T> sortedWith(@NotNull T[] $this$sortedWith, @NotNull Comparator<? super T> comparator) {
        return ArraysUtilsKt.sortedWith($this$sortedWith, comparator);
    }
}
