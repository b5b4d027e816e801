/*
 * Holds the six views of an inflated market_item layout, all found once in the constructor: the
 * source image, the name, price, location and number texts, and marketLookUpTv. The private
 * constructor leaves inflate as the way to create one.
 */
package org.elvatro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import app.gtc.t1.R

/**
 * The views of layout market_item.
 */
class MarketItemBinding private constructor(val root: View) {
    val marketSourceIv: ImageView = root.findViewById(R.id.market_source_iv)
    val marketNameTv: TextView = root.findViewById(R.id.market_name_tv)
    val marketPriceTv: TextView = root.findViewById(R.id.market_price_tv)
    val marketLocationTv: TextView = root.findViewById(R.id.market_location_tv)
    val marketNumberTv: TextView = root.findViewById(R.id.market_number_tv)
    val marketLookUpTv: TextView = root.findViewById(R.id.market_look_up_tv)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            MarketItemBinding(inflater.inflate(R.layout.market_item, parent, attachToParent))
    }
}
