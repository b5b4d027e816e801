/*
 * Shows a computed contract for one land's product and lets the user register it. createView lists
 * the product name, area, expected yield, unit price and total price. When no contract was given
 * it shows a single not-found line instead, and it adds the register button only when a contract
 * is present. Registering sends the contract's products with the area passed to the constructor
 * and shows a progress dialog while the call runs. On success it replaces the signing screens with
 * a fresh history screen.
 */
package org.elvatro

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import app.gtc.t1.R

import ir.garlenix.android.api.ApiManager
import ir.garlenix.android.model.GroupByLocation
import ir.garlenix.android.model.api.GetContractOutput
import ir.garlenix.android.model.api.RegisterContract
import ir.garlenix.android.model.api.RegisterContractResponse
import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment

import retrofit2.Response

/**
 * The contract as the server computed it; registering it (ApiManager.registerContract) ends the
 * signing and returns to the contract history.
 */
class ContractResultEvent(private val productsByLocation: GroupByLocation, private val area: Float, private val contract: GetContractOutput?) : BaseFragment() {

    override fun createActionBar(context: Context?): ActionBar {
        val actionBar = super.createActionBar(context)
        actionBar.applyDefaultStyle()
        actionBar.setBackButtonImage(R.drawable.arrow_back_grey)
        actionBar.titleTextView.setText(R.string.contract_result)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Only item id -1 is handled, and it closes this screen.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        return actionBar
    }

    override fun createView(context: Context?): View {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(16f))
        }
        fragmentView = layout
        // Area is formatted as a decimal and the other figures as whole numbers; the Persian
        // suffixes are the units hectare, kilogram, rial per kilogram and rial.
        val lines = if (contract == null) listOf(context!!.resources.getString(R.string.not_found)) else listOf(
            productsByLocation.product_name,
            "${FormatUtil.formatDecimal(contract.area)} هکتار",
            "${FormatUtil.formatNumber(contract.expectation)} کیلوگرم",
            "${FormatUtil.formatNumber(contract.price_per_kg)} ریال / کیلوگرم",
            "${FormatUtil.formatNumber(contract.total_price)} ریال")
        for (line in lines) {
            layout.addView(TextViewFactory.createTextView(context, 16, false).apply { text = line },
                LayoutHelper.linearMarginsGravity(WRAP_CONTENT, WRAP_CONTENT, Gravity.RIGHT, 0, 8, 0, 8))
        }
        if (contract != null) {
            layout.addView(TextViewFactory.createTextView(context, 14, context!!.resources.getColor(R.color.white), false).apply {
                setText(R.string.register_contract)
                gravity = Gravity.CENTER
                setPadding(0, DimensionUtils.dpToPx(12f), 0, DimensionUtils.dpToPx(12f))
                setBackgroundResource(R.drawable.bg_button_continue)
                setOnClickListener { register(contract) }
            }, LayoutHelper.linearMarginsGravity(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM, 0, 24, 0, 0))
        }
        return fragmentView
    }

    private fun register(contract: GetContractOutput) {
        val subscriber = object : ContractSubscriber<Response<RegisterContractResponse>>() {
            override fun onNext(response: Response<RegisterContractResponse>) {
                // ApiCallUtils decides success. On success the server's own message is shown
                // before navigating away; any other response shows the generic system error.
                if (ApiCallUtils.isSuccessful(response)) {
                    SimpleDialogs.showAlert(context, response.body()!!.message)
                    returnToHistory()
                } else {
                    SimpleDialogs.showAlert(context, context.resources.getString(R.string.system_error))
                }
            }

            override fun onError(e: Throwable) {
                ApiCallUtils.handleError(context, e)
            }

            override fun onComplete() {}
        }
        // The progress dialog is given the subscriber; doFinally dismisses it whether the call
        // completes, fails or is disposed.
        val dialog = ApiCallUtils.showProgressDialog(context, subscriber)
        // Added to compositeDisposable, so the call is tied to the fragment's disposables.
        compositeDisposable.add(ApiManager.getInstance().registerContract(RegisterContract(contract.products, area))
            .doFinally { dialog.dismiss() }
            .subscribeWith(subscriber))
    }

    /** The signing screens close and a fresh history, with the new contract, takes their place. */
    private fun returnToHistory() {
        // Collected before the new history screen is presented, so that screen is not in the list.
        // Any older history screen is in the list and closes with the rest.
        val signing = parentLayout.fragmentsStack.filter {
            it is ContractHistoryFragment || it is ContractSignFragment || it is ContractInfoFragment || it is CostFragment
        }
        presentFragment(ContractHistoryFragment(), true)
        // The old screens close only after the new history screen is on the stack.
        signing.forEach { it.finishFragment() }
    }
}
