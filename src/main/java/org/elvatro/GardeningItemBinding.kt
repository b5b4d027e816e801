/*
 * Wraps an inflated gardening_item layout and looks up its name text and image views once, at
 * construction, so binding data needs no repeated lookups. The private constructor leaves inflate
 * as the way to create one.
 */
package org.elvatro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.gtc.t1.R

/**
 * The views of layout gardening_item.
 */
class GardeningItemBinding private constructor(val root: View) {
    val gardeningItemNameTv: TextView = root.findViewById(R.id.gardening_item_name_tv)
    val gardeningItemIv: ImageView = root.findViewById(R.id.gardening_item_iv)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            GardeningItemBinding(inflater.inflate(R.layout.gardening_item, parent, attachToParent))
    }
}
