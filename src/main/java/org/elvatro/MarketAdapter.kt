/*
 * Binds each MarketTest in the list to an item view. onCreateViewHolder inflates the item layout
 * once per holder and wires its lookup tap. onBindViewHolder fills the image, name, price,
 * location and store count for the position being shown. The adapter keeps the ArrayList it was
 * given, and getMarkets returns that same list, so edits to it appear only after the owner
 * notifies the adapter.
 */
package org.elvatro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import ir.garlenix.android.model.test.MarketTest

class MarketAdapter(private val context: Context, private val markets: ArrayList<MarketTest>) :
    RecyclerView.Adapter<MarketAdapter.MarketViewHolder>() {

    override fun onBindViewHolder(holder: MarketViewHolder, position: Int) {
        holder.imageView.setImageDrawable(
            holder.context.resources.getDrawable(
                markets[position].imageRes
            )
        )

        holder.nameView.text = markets[position].name
        val newPrice = FormatUtil.formatNumber(markets[position].price)

        // The price is formatted by FormatUtil and followed by the Toman label and a trailing
        // space.
        holder.priceView.text = "$newPrice تومان "

        holder.locationView.text = markets[position].location

        val numberFarsi = FormatUtil.formatNumber(markets[position].number)
        // The count is formatted the same way and placed inside a Persian phrase saying how many
        // stores carry the item.
        holder.numberView.text = "در $numberFarsi فروشگاه"
    }

    override fun getItemCount(): Int = markets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketViewHolder {
        val itemBinding =
            MarketItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val holder = MarketViewHolder(itemBinding, context)

        // The listener is set once per holder, so a recycled holder keeps it, and the holder
        // rather than a position is passed on.
        holder.lookUpView.setOnClickListener {
            onLookupClicked(holder, it)
        }

        return holder
    }

    private fun onLookupClicked(holder: MarketViewHolder, view: View) {
        // The lookup tap shows a toast only when DebugConfig.debug is set; otherwise it does
        // nothing.
        if (DebugConfig.debug)
            Toast.makeText(
                holder.context,
                "clicked on lookup",
                Toast.LENGTH_SHORT
            ).show()
    }

    //getter

    fun getMarkets(): ArrayList<MarketTest> = markets

    //view holder
    class MarketViewHolder(item: MarketItemBinding, val context: Context) :
        RecyclerView.ViewHolder(item.root) {
        var imageView = item.marketSourceIv
        val nameView = item.marketNameTv
        val priceView = item.marketPriceTv
        val locationView = item.marketLocationTv
        val numberView = item.marketNumberTv
        val lookUpView = item.marketLookUpTv

    }

}
