/*
 * Feeds a RecyclerListView a fixed menu of five purchase and service buttons. Each row is an
 * IconTextButton created at full width with a small bottom margin, and binding picks the label,
 * icon and click handler by position. Four handlers forward an ActionEvent carrying the row's
 * label to MainActivity, while the digital-signature row opens EkycFragment. The context must be a
 * MainActivity for any click to work.
 */
package org.elvatro

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.gtc.t1.R

import ir.garlenix.android.ui.activity.MainActivity
import ir.garlenix.ui.Components.RecyclerListView

class BuyMenuAdapter(private val context: Context) : RecyclerListView.SelectionAdapter() {
    /**
     * Must stay in step with the five index fields below, which cover positions 0 to 4.
     */
    private val itemCount = 5
    private var chargeIndex = 0
    private val dataIndex = 1
    private val payIndex = 2
    /**
     * Signature is at position 3 and travel at 4. The list order therefore differs from the order
     * of the branches in onBindViewHolder.
     */
    private val signatureIndex = 3
    private val travelIndex = 4

    private fun onChargeClick(view: View) {
        (context as MainActivity).onActionEvent(ActionEvent("خرید شارژ"))
    }

    private fun onDataClick(view: View) {
        (context as MainActivity).onActionEvent(ActionEvent("خرید بسته"))
    }

    private fun onPayClick(view: View) {
        (context as MainActivity).onActionEvent(ActionEvent("پرداخت قبوض"))
    }

    private fun onTravelClick(view: View) {
        (context as MainActivity).onActionEvent(ActionEvent("سفر و گردشگری"))
    }

    private fun onSignatureClick(view: View) {
        (context as MainActivity).presentFragment(EkycFragment(), false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = IconTextButton(context)
        val holder = RecyclerListView.Holder(itemView)
        // The bottom margin of 2 separates the stacked buttons.
        itemView.layoutParams = LayoutHelper.frameParamsWithMargins(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.TOP,
            0F, 0F, 0F, 2F,
        )
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as IconTextButton
        if (position == chargeIndex) {
            itemView.setItemWithSelection("خرید شارژ", R.drawable.ic_buy_charge, ::onChargeClick, true)
        } else if (position == dataIndex) {
            itemView.setItemWithSelection("خرید بسته", R.drawable.ic_buy_data, ::onDataClick, true)
        } else if (position == payIndex) {
            itemView.setItemWithSelection("پرداخت قبوض", R.drawable.ic_pay_utilities, ::onPayClick, true)
        } else if (position == travelIndex) {
            itemView.setItemWithSelection("سفر و گردشگری", R.drawable.ic_travel, ::onTravelClick, true)
        } else if (position == signatureIndex) {
            itemView.setItemWithSelection("امضای دیجیتال", R.drawable.ic_digital_signature, ::onSignatureClick, true)
        }
    }

    override fun getItemCount() = itemCount

    override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
        return true
    }
}
