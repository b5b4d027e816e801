package org.elvatro;

import androidx.lifecycle.LifecycleOwner;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Minimal host abstraction for back-press interception.
 */
public interface BackPressedHost extends LifecycleOwner {
  OnBackPressedDispatcher getOnBackPressedDispatcher();
}
