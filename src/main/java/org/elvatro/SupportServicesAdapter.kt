/*
 * Lists support-service rows, each showing a title, a number, a unit price and a total price
 * formatted by FormatUtil. The rows are three fixed entries added at construction.
 */
package org.elvatro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.gtc.t1.R

import ir.garlenix.android.model.SupportService

class SupportServicesAdapter(
    private val context: Context,
    list: ArrayList<SupportService>?
) : RecyclerView.Adapter<SupportServicesAdapter.SupportServiceViewHolder>() {

    private val services = ArrayList<SupportService>()

    /**
     * Row order follows the order of these additions.
     */
    init {
        services.add(SupportService("سوپر فسفات تریپل", 120L, 423000L))
        services.add(SupportService("اوره", 100L, 65162L))
        services.add(SupportService("بذر گندم", 26L, 800000L))
    }

    override fun getItemCount(): Int {
        return services.size
    }

    /**
     * Fills one recycled row entirely from services[position], so every text field is overwritten
     * and no old value carries over.
     */
    override fun onBindViewHolder(holder: SupportServiceViewHolder, position: Int) {
        holder.titleView.text = services[position].title
        holder.numberView.text = FormatUtil.formatNumber(services[position].number)
        holder.unitPriceView.text = FormatUtil.formatNumber(services[position].unitPrice)
        holder.totalPriceView.text = FormatUtil.formatNumber(services[position].totalPrice)
    }

    /**
     * Inflates the row layout without attaching it, since RecyclerView attaches rows itself;
     * viewType is ignored because all rows share one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupportServiceViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.cultivation_support_services_item, parent, false)
        return SupportServiceViewHolder(view)
    }

    /**
     * Looks up the four text views once per created holder, so binding makes no findViewById
     * calls.
     */
    open class SupportServiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val totalPriceView: TextView = itemView.findViewById(R.id.support_services_item_total_price)
        val titleView: TextView = itemView.findViewById(R.id.support_services_item_title_tv)
        val numberView: TextView = itemView.findViewById(R.id.support_services_item_number_tv)
        val unitPriceView: TextView = itemView.findViewById(R.id.support_services_item_unit_price_tv)

    }
}
