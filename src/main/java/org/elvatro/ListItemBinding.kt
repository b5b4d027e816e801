package org.elvatro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.gtc.t1.R

/**
 * The views of a step of the contract's progress (layout list_item).
 */
class ListItemBinding private constructor(val root: View) {
    val cultivationIv: ImageView = root.findViewById(R.id.cultivation_iv)
    val cultivationLeftLineIv: ImageView = root.findViewById(R.id.cultivation_left_line_iv)
    val cultivationRightLineIv: ImageView = root.findViewById(R.id.cultivation_right_line_iv)
    val cultivationTv: TextView = root.findViewById(R.id.cultivation_tv)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ListItemBinding(inflater.inflate(R.layout.list_item, parent, attachToParent))
    }
}

/** The older step list's item: the same views. */
typealias CultivationContractStateItemBinding = ListItemBinding
