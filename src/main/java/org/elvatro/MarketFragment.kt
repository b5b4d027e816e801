/*
 * Shows the items of a BuyMenuAdapter in a two-column RtlGridLayoutManager grid, under an action
 * bar with a back button. createActionBar stores the bar in the fragment and closes the fragment
 * when item -1 is tapped. createView builds a padded FrameLayout holding a RecyclerListView that
 * fills it.
 */
package org.elvatro

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import app.gtc.t1.R

import ir.garlenix.android.helper.RtlGridLayoutManager
import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment
import ir.garlenix.ui.Components.RecyclerListView

class MarketFragment : BaseFragment() {

    /**
     * Created on first use, which is in createView, so it is built with the context available at
     * that point.
     */
    private val adapter: BuyMenuAdapter by lazy { BuyMenuAdapter(context) }

    override fun createActionBar(context: Context?): ActionBar {
        val actionBar = super.createActionBar(context).apply {
            this@MarketFragment.actionBar = this
            applyDefaultStyle()
            setBackButtonImage(R.drawable.arrow_back_grey)
            titleTextView.text = "خدمات دیجیتال"

            setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
                override fun onItemClick(i: Int) {
                    // Item -1 is handled as the back button and finishes the fragment.
                    if (i == -1) {
                        finishFragment()
                    }
                }
            })
        }

        return actionBar
    }

    override fun createView(context: Context?): View {

        // The context is asserted non-null, so a null context throws NullPointerException here.
        fragmentView = FrameLayout(context!!)

        (fragmentView as FrameLayout).setPadding(
            DimensionUtils.dpToPx(8f),
            DimensionUtils.dpToPx(16f),
            DimensionUtils.dpToPx(8f),
            0
        )

        val recyclerView = RecyclerListView(context).apply {
            layoutManager = RtlGridLayoutManager(context, 2)
            adapter = this@MarketFragment.adapter
        }

        (fragmentView as FrameLayout).addView(
            recyclerView,
            LayoutHelper.frameParams(
                -1,
                -1f
            )
        )

        adapter.notifyDataSetChanged()

        return fragmentView
    }
}
