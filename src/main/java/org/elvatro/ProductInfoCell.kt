/*
 * Card view that inflates the land-information layout and fills it from a GroupByLocation. It
 * shows the center, cultivation, product name and plot count. The accept button passes the stored
 * GroupByLocation to the LocationCallback, and the report button shows a fixed discrepancy notice.
 * setData both fills the texts and sets the value that the accept button sends.
 */
package org.elvatro

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import app.gtc.t1.R

import ir.garlenix.android.model.GroupByLocation

class ProductInfoCell(context: Context, productInfoCallback: LocationCallback) : FrameLayout(context) {

    private var groupByLocation: GroupByLocation? = null
    private val tag = ProductInfoCell::class.simpleName.toString()

    init {
        Log.i(tag, "ProductInfoCell: ")
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.land_information_item, this)

        val txtAccept = findViewById<TextView>(R.id.btnAccept)
        val txtReport = findViewById<TextView>(R.id.btnReport)
        // Both buttons share one regular-weight font that is loaded through DimensionUtils.
        txtAccept.typeface = DimensionUtils.getTypeface("fonts/iranyekanwebregular.ttf")
        txtReport.typeface = DimensionUtils.getTypeface("fonts/iranyekanwebregular.ttf")
        txtAccept
                .setOnClickListener {
                    // The field is read at click time, so a click before any non-null setData
                    // sends null to the callback.
                    productInfoCallback.onLocationChanged(groupByLocation)
                }
        txtReport
                .setOnClickListener { showWarningDialog() }

    }

    private fun showWarningDialog() {
        SimpleDialogs.showSimpleAlert(context,
                "اعلام مغایرت",
                "کشاورز گرامی! در صورتی که اطلاعات اعلام شده مغایرت دارد لطفا به مرکز جهاد کشاورزی جهت اصلاح اطلاعات مراجعه فرمایید. با تشکر")
    }

    fun setData(data: GroupByLocation?) {
        Log.i(tag, "setData: ")
        // Null data is ignored, so the previous value and texts stay in place.
        if (data == null) {
            return
        }
        groupByLocation = data
        val txtNameCompany = findViewById<TextView>(R.id.txtNameCompany)
        val txtProductType = findViewById<TextView>(R.id.txtProductType)
        val txtProductName = findViewById<TextView>(R.id.txtProductName)
        val txtLandScale = findViewById<TextView>(R.id.txtLandScale)
        txtNameCompany.text = data.markaz
        txtProductType.text = data.cultivation
        txtProductName.text = data.product_name
        // The count is rendered in Persian digits followed by a unit word. For example, count 3
        // shows the Persian digit three and then the word.
        txtLandScale.text = FormatUtil.toPersianDigits(data.count.toString()) + " قطعه"
    }

}
