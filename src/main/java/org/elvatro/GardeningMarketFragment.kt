/*
 * Shows a fixed in-memory list of MarketTest entries in a vertical RecyclerView through
 * MarketAdapter, under an action bar with a literal title. The BaseFragment host calls
 * createActionBar and createView, and createView keeps the list in fragmentView as well as
 * returning it.
 */
package org.elvatro

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.gtc.t1.R

import ir.garlenix.android.model.test.MarketTest
import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment

/**
 * The gardening store tab: products and where they are sold, through MarketAdapter.
 */
class GardeningMarketFragment : BaseFragment() {
    /**
     * These are hard-coded sample rows, built once per fragment instance and handed to the adapter
     * in createView.
     */
    private val items = arrayListOf(
        MarketTest(false, R.drawable.ic_market_seed, "بذر گندم", 450000L, 12, "تهران"),
        MarketTest(false, R.drawable.ic_market_fertilizer, "کود اوره", 180000L, 8, "شیراز"))

    override fun createActionBar(context: Context?): ActionBar {
        val actionBar = super.createActionBar(context)
        actionBar.applyDefaultStyle()
        actionBar.titleTextView.text = "فروشگاه"
        return actionBar
    }

    override fun createView(context: Context?): View {
        // The !! throws if the host passes a null context.
        fragmentView = RecyclerView(context!!).apply {
            // The tab host lays the action bar over the top of the view.
            setPadding(0, DimensionUtils.dpToPx(ActionBar.getCurrentActionBarHeight().toFloat()), 0, 0)
            // With clipToPadding off, rows scroll up under the action bar instead of being cut at
            // the padding edge.
            clipToPadding = false
            layoutManager = LinearLayoutManager(context)
            adapter = MarketAdapter(context, items)
        }
        return fragmentView
    }
}
