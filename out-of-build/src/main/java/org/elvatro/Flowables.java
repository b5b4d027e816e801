/*
 * Static helpers that hand a Provider to LazyFactory and return a Lazy, either plain or tied to a
 * given Scheduler.
 */
package org.elvatro;

import org.jetbrains.annotations.NotNull;

public final class Flowables extends FlowablesBase {
  @NotNull
  public static <T> Lazy<T> wrap(@NotNull Provider<? extends T> provider) {
    return LazyFactory.wrap(provider);
  }

  @NotNull
  public static <T> Lazy<T> wrapOn(@NotNull Scheduler scheduler, @NotNull Provider<? extends T> provider) {
    return LazyFactory.wrapOn(scheduler, provider);
  }
}
