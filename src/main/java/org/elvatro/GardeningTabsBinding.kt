/*
 * Wraps an inflated gardening_tabs layout and looks up its TabLayout and frame container once, at
 * construction, so callers reuse the references. The private constructor leaves inflate as the way
 * to create one.
 */
package org.elvatro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.material.tabs.TabLayout

import app.gtc.t1.R

/**
 * The views of layout gardening_tabs.
 */
class GardeningTabsBinding private constructor(val root: View) {
    val gardeningContainer: FrameLayout = root.findViewById(R.id.gardening_container)
    val gardeningTabLayout: TabLayout = root.findViewById(R.id.gardening_tab_layout)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            GardeningTabsBinding(inflater.inflate(R.layout.gardening_tabs, parent, attachToParent))
    }
}
