package org.elvatro

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.gtc.t1.R

import ir.garlenix.android.model.test.GardeningTest
import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment

/**
 * The services and smart farming tab, through GardeningListAdapter; a tapped service goes to
 * MainActivity by its title.
 */
class ServicesFragment : BaseFragment() {
    private val items = arrayListOf(
        GardeningTest("", "آبیاری هوشمند", R.drawable.ic_service_irrigation),
        GardeningTest("", "مشاوره کشاورزی", R.drawable.ic_service_advice))

    override fun createActionBar(context: Context?): ActionBar {
        val actionBar = super.createActionBar(context)
        actionBar.applyDefaultStyle()
        actionBar.titleTextView.text = "خدمات و هوشمندسازی"
        return actionBar
    }

    override fun createView(context: Context?): View {
        fragmentView = RecyclerView(context!!).apply {
            // The tab host lays the action bar over the top of the view.
            setPadding(0, DimensionUtils.dpToPx(ActionBar.getCurrentActionBarHeight().toFloat()), 0, 0)
            clipToPadding = false
            layoutManager = LinearLayoutManager(context)
            adapter = GardeningListAdapter(parentActivity, items)
        }
        return fragmentView
    }
}
