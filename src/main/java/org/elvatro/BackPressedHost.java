package org.elvatro;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Minimal host abstraction for back-press interception.
 */
public interface BackPressedHost extends LifecycleHost {
  OnBackPressedDispatcher getOnBackPressedDispatcher();
}
