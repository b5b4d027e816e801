package org.elvatro;

import android.os.Bundle;

import ir.garlenix.ui.ActionBar.BaseFragment;

/** What a form page may ask its host: another page, or another screen. */
public interface ScreenNavigator {
    void presentFragment(BaseFragment fragment, boolean removeLast);

    void selectPage(int index, boolean animated, Bundle args, boolean back);
}
