/*
 * Runs the first step of signing a contract. loadData starts two independent calls: one fetches
 * the user for the stored phone number, the other fetches the lands grouped by location. showLands
 * renders those lands as one ProductInfoCell each, with this fragment as their LocationCallback.
 * Choosing a land replaces the list with a FieldSizeAdapter list of its fields, a running total
 * and a continue button. Continuing copies each field's chosen area onto its product and opens
 * ContractInfoFragment, which needs the user call to have succeeded first.
 */
package org.elvatro

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.gtc.t1.R

import ir.garlenix.android.api.ApiManager
import ir.garlenix.android.model.GroupByLocation
import ir.garlenix.android.model.User
import ir.garlenix.android.model.api.GetByLocationOutput
import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment

import retrofit2.Response

/**
 * Signing a new contract: the farmer's lands by location, each a ProductInfoCell; accepting one
 * lists its fields to pick the area of each (FieldSizeAdapter), and going on checks the
 * information (ContractInfoFragment).
 */
class ContractSignFragment : BaseFragment(), LocationCallback {
    /**
     * Null until the user call delivers a body; goOn refuses to continue while it is null.
     */
    private var user: User? = null
    /**
     * Set in createView; showLands and onLocationChanged each swap its children, so they need
     * createView to have run first.
     */
    private lateinit var content: LinearLayout

    override fun createActionBar(context: Context?): ActionBar {
        val actionBar = super.createActionBar(context)
        actionBar.applyDefaultStyle()
        actionBar.setBackButtonImage(R.drawable.arrow_back_grey)
        actionBar.titleTextView.setText(R.string.sign_new_contract)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        return actionBar
    }

    override fun createView(context: Context?): View {
        content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(16f))
        }
        fragmentView = content
        return fragmentView
    }

    override fun loadData() {
        val api = ApiManager.getInstance()
        compositeDisposable.add(api.getUser(api.phoneNumber).subscribeWith(object : ContractSubscriber<Response<User>>() {
            override fun onNext(response: Response<User>) {
                // Stored without a success check, so a response with no body leaves user null.
                user = response.body()
            }

            override fun onError(e: Throwable) {
                ApiCallUtils.handleError(context, e)
            }

            override fun onComplete() {}
        }))
        compositeDisposable.add(api.byLocation.subscribeWith(object : ContractSubscriber<Response<GetByLocationOutput>>() {
            override fun onNext(response: Response<GetByLocationOutput>) {
                if (ApiCallUtils.isSuccessful(response)) {
                    showLands(response.body()!!.locations)
                } else {
                    SimpleDialogs.showAlert(context, context.resources.getString(R.string.system_error))
                }
            }

            override fun onError(e: Throwable) {
                ApiCallUtils.handleError(context, e)
            }

            override fun onComplete() {}
        }))
    }

    private fun showLands(locations: List<GroupByLocation>) {
        val lands = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for (location in locations) {
            lands.addView(ProductInfoCell(context, this).apply { setData(location) },
                LayoutHelper.linearMarginsGravity(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP, 0, 0, 0, 12))
        }
        // Clears whatever was shown before and puts the lands inside a scroll view.
        content.removeAllViews()
        content.addView(ScrollView(context).apply { addView(lands) }, LayoutHelper.linearParams(MATCH_PARENT, MATCH_PARENT))
    }

    /** The accepted land: its fields, each with the area to put under contract. */
    override fun onLocationChanged(location: GroupByLocation?) {
        if (location == null) {
            return
        }
        val sum = TextViewFactory.createTextView(context, 16, true)
        // Farmer ids and areas are mapped in product order, so adapter index i matches
        // location.products[i]. The sum view goes to the adapter and is also shown below the list.
        val adapter = FieldSizeAdapter(context, location.products.map { it.farmer_id }, sum, location.products.map { it.area })
        content.removeAllViews()
        content.addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }, LayoutHelper.linearWeightGravity(MATCH_PARENT, 0, 1f, Gravity.TOP))
        content.addView(sum, LayoutHelper.linearMarginsGravity(WRAP_CONTENT, WRAP_CONTENT, Gravity.RIGHT, 0, 12, 0, 12))
        val next: TextView = TextViewFactory.createTextView(context, 14, context.resources.getColor(R.color.white), false).apply {
            setText(R.string.confirm_and_continue)
            gravity = Gravity.CENTER
            setPadding(0, DimensionUtils.dpToPx(12f), 0, DimensionUtils.dpToPx(12f))
            setBackgroundResource(R.drawable.bg_button_continue)
            setOnClickListener { goOn(location, adapter) }
        }
        content.addView(next, LayoutHelper.linearParams(MATCH_PARENT, WRAP_CONTENT))
    }

    /**
     * The user must have loaded; otherwise an information-not-found alert appears and nothing
     * changes.
     */
    private fun goOn(location: GroupByLocation, adapter: FieldSizeAdapter) {
        val farmer = user
        if (farmer == null) {
            SimpleDialogs.showAlert(context, context.resources.getString(R.string.information_not_found))
            return
        }
        // Relies on selectedValues having one entry per product, in the same order as the lists
        // given to the adapter; with three products, selectedValues[0] to [2] are used.
        location.products.forEachIndexed { index, product -> product.selected_area = adapter.selectedValues[index] }
        presentFragment(ContractInfoFragment(farmer, location, adapter.totalSelected))
    }
}
