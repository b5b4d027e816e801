/*
 * Shows a product's name, area, expected yield, price per kilogram and total price for the
 * products of one location, and lets the user submit them as a contract. createView stacks three
 * parts in a FrameLayout: the CostView, a hidden empty state, and a bottom bar with back and
 * confirm buttons. It then fills CostView from the contractExpectation given to the constructor.
 * Confirming calls submitContract, which shows a progress dialog and sends each product's id and
 * selected area together with the total area. On a successful response it opens
 * ContractResultEvent with the response body.
 */
package org.elvatro

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.gtc.t1.R


import ir.garlenix.android.api.ApiManager
import ir.garlenix.android.model.GroupByLocation
import ir.garlenix.android.model.api.ContractExpectation
import ir.garlenix.android.model.api.GetContractOutput
import ir.garlenix.android.model.api.RegisterContract
import ir.garlenix.android.model.api.RegisterProduct
import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment

import retrofit2.Response

/**
 * productsByLocation supplies both the displayed product name and the products sent on submit;
 * area is both shown in CostView and sent with the contract request.
 */
class CostFragment constructor(private val productsByLocation: GroupByLocation, val area: Float, private val contractExpectation: ContractExpectation) : BaseFragment() {

    private lateinit var infoLayout: FrameLayout
    private lateinit var emptyLayout: LinearLayout
    private val tag = CostFragment::class.java.name

    /**
     * Latest contract request; each submit overwrites it, and the dialog's dismiss listener reads
     * the property when the dialog is dismissed rather than capturing it earlier.
     */
    private var pendingRequest: ContractSubscriber<Response<GetContractOutput>>? = null

    /**
     * Back button of the empty state: black rounded border with 36dp side and 8dp vertical
     * padding; tapping it closes the fragment.
     */
    private fun createBackButton(context: Context): TextView {
        return TextViewFactory.createTextView(context, 14, false).apply {
            setText(ResourceUtils.getString(R.string.Back))
            setBackgroundResource(R.drawable.bg_rectangle_black_rounded_border)
            setPadding(DimensionUtils.dpToPx(36f), DimensionUtils.dpToPx(8f), DimensionUtils.dpToPx(36f), DimensionUtils.dpToPx(8f))
            setOnClickListener {
                onBackButtonClick(it)
            }
        }
    }

    /**
     * onClick may be null; createView passes null here and attaches its listeners after building
     * each button.
     */
    private fun createActionButton(context: Context, backgroundResId: Int, textColorResId: Int, text: String, onClick: View.OnClickListener?): TextView {
        return TextViewBuilder(context).setText(text).setTextColorRes(textColorResId).setGravity(Gravity.CENTER).setPadding(0, DimensionUtils.dpToPx(12F), 0, DimensionUtils.dpToPx(12F)).setBackgroundRes(backgroundResId).setOnClickListener(onClick).build()
    }

    private fun onBackClicked(view: View) {
        finishFragment()
    }

    private fun onBackButtonClick(view: View) {
        finishFragment()
    }

    private fun onSubmitClicked(view: View) {
        submitContract()
    }

    /**
     * Stores the bar in this.actionBar so createView can reach it; only item id -1 finishes the
     * fragment, and other ids do nothing.
     */
    override fun createActionBar(context: Context?): ActionBar? {
        val actionBar = super.createActionBar(context)
        this.actionBar = actionBar
        actionBar.apply {
            applyDefaultStyle()
            setBackButtonImage(R.drawable.arrow_back_grey)
            titleTextView.setText(R.string.production_estimate)
            setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
                override fun onItemClick(id: Int) {
                    if (id == -1) {
                        finishFragment()
                    }
                }

            })
        }
        return this.actionBar
    }

    /**
     * The !! throws if context is null. infoView is assigned inside the infoLayout block, which
     * must run before bindData at the end reads it.
     */
    override fun createView(context: Context?): View {
        // Create the main layout
        val layout = FrameLayout(context!!).apply {
            setPadding(DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(16f), DimensionUtils.dpToPx(16f), 0)
        }
        fragmentView = layout
        // Handle the action bar back button
        actionBar.apply {
            setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
                override fun onItemClick(id: Int) {
                    if (id == -1) {
                        finishFragment()
                    }
                }
            })
        }


        // Create the content layout
        infoLayout = FrameLayout(context).apply {
            infoView = CostView(context, area, productsByLocation)
            addView(infoView, LayoutHelper.frameParams(ViewGroup.LayoutParams.MATCH_PARENT, -1f))
        }

        val navigationLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(Color.WHITE)
            // Two children of weight 1 against a weight sum of 2 give each button half the bar's
            // width, less their side margins.
            weightSum = 2F

            val backText = context.resources.getString(R.string.Back)
            val continueText = context.resources.getString(R.string.confirm_and_continue)
            val backButton = createActionButton(context, R.drawable.bg_rectangle_green_rounded_border, R.color.green_primary, backText, null)
            addView(backButton, LayoutHelper.linearWeightMarginsGravity(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F,
                    Gravity.BOTTOM, 4, 0,
                    4, 0))
            backButton.setOnClickListener { v -> onBackClicked(v) }
            val continueButton = createActionButton(context, R.drawable.bg_button_continue, R.color.white, continueText, null)
            addView(continueButton, LayoutHelper.linearWeightMarginsGravity(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F,
                    Gravity.BOTTOM, 4, 0,
                    4, 0))
            continueButton.setOnClickListener { v -> onSubmitClicked(v) }
            setPadding(DimensionUtils.dpToPx(8F), DimensionUtils.dpToPx(8F), DimensionUtils.dpToPx(8F), DimensionUtils.dpToPx(8F))
        }
        emptyLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(ImageView(context).apply {
                setImageResource(R.drawable.ic_empty_contract)
            }, LayoutHelper.linearGravity(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER))
            addView(TextViewFactory.createTextView(context, 20, false).apply {
                setText(R.string.not_found)
            }, LayoutHelper.linearMarginsGravity(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER, 0, 16, 0, 0))
            addView(createBackButton(context), LayoutHelper.linearMarginsGravity(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER, 0, 16, 0, 0))
        }
        // Children stack in the order added: the info pane fills the frame, the empty state sits
        // centred over it, and the navigation bar is added last at the bottom, so it draws above
        // both.
        layout.apply {
            addView(infoLayout, LayoutHelper.frameParamsWithGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP))
            addView(emptyLayout, LayoutHelper.frameParamsWithGravity(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER))
            addView(navigationLayout, LayoutHelper.frameParamsWithMargins(ViewGroup.LayoutParams.MATCH_PARENT, -2F, Gravity.BOTTOM, 0F, 0F, 0F, 0F))
        }
        // Both panes start hidden; bindData then shows the info pane, so on this path emptyLayout
        // stays GONE.
        emptyLayout.visibility = View.GONE
        infoLayout.visibility = View.GONE
        bindData(contractExpectation)
        return fragmentView
    }

    /**
     * A location with no products still sends a request, with an empty product list.
     */
    private fun submitContract() {
        val products = mutableListOf<RegisterProduct>()
        // The dialog is dismissed in onComplete or onError; its cancel ends the request made below.
        val disposable = ApiCallUtils.ApiCallHelper.showProgressDialog(context, pendingRequest)
        // Each product becomes a RegisterProduct of its unique_id and selected_area, in list
        // order.
        productsByLocation.products.forEach { product ->
            products.add(RegisterProduct(product.unique_id, product.selected_area))
        }
        val contractSubscriber = object : ContractSubscriber<Response<GetContractOutput>>() {
            // An unsuccessful response opens nothing; the dialog is then closed by onComplete.
            override fun onNext(response: Response<GetContractOutput>) {

                if (ApiCallUtils.ApiCallHelper.isSuccessful(response)) {
                    presentFragment(ContractResultEvent(productsByLocation, area, response.body()))
                }

            }

            override fun onComplete() {
                disposable.dismiss()
            }

            // Errors close the dialog first, then pass the throwable to handleError with this
            // fragment's context.
            override fun onError(e: Throwable) {
                disposable.dismiss()
                ApiCallUtils.ApiCallHelper.handleError(context, e)
            }
        }
        // subscribeWith returns the subscriber it was given, so pendingRequest is the object whose
        // callbacks are defined above.
        pendingRequest = ApiManager.getInstance().getContract(RegisterContract(products, area)).subscribeWith(contractSubscriber)
        // Cancelling the dialog ends this request, not the one before it.
        disposable.setOnDismissListener { ApiCallUtils.ApiCallHelper.disposeIfNotDone(pendingRequest) }
        // Adding it to compositeDisposable lets it be disposed together with the fragment's other
        // subscriptions.
        compositeDisposable.add(pendingRequest as ContractSubscriber<Response<GetContractOutput>>)


    }

    /**
     * Always shows the info pane and hides the empty state before filling CostView, whatever the
     * expectation holds.
     */
    private fun bindData(contractExpectation: ContractExpectation) {
        Log.i(tag, "setData: ")
        emptyLayout.visibility = View.GONE
        infoLayout.visibility = View.VISIBLE
        infoView.setData(contractExpectation)
    }

    /**
     * area and productsByLocation are read only when setData runs, so changing them takes effect
     * on the next call.
     */
    class CostView(context: Context, var area: Float, var productsByLocation: GroupByLocation) : FrameLayout(context) {
        init {
            val inflater = LayoutInflater.from(context)
            // Inflating with this view as root attaches the layout's children directly, which the
            // findViewById calls in setData rely on.
            inflater.inflate(R.layout.cost_fragment, this)
        }

        /**
         * Each call looks up the five TextViews again and overwrites their text.
         */
        fun setData(contractExpectation: ContractExpectation) {
            findViewById<TextView>(R.id.txtProductName).also {
                it.text = productsByLocation.product_name
            }
            findViewById<TextView>(R.id.txtLandScale).also {
                // Area uses formatDecimal with a hectare suffix; the next two fields use
                // formatNumber with kilogram and rial suffixes, and none of these three converts
                // digits.
                it.text = "${FormatUtil.formatDecimal(area)} هکتار"
            }
            findViewById<TextView>(R.id.textViewProduction).apply {
                text = "${FormatUtil.formatNumber(contractExpectation.expectation)} کیلوگرم"
            }
            findViewById<TextView>(R.id.txtProductCost).apply {
                text = "${FormatUtil.formatNumber(contractExpectation.price_per_kg)} ریال"
            }

            findViewById<TextView>(R.id.textViewContractCost).apply {
                // Only this total goes through toPersianDigits; longValueExact throws
                // ArithmeticException when total_price does not fit exactly in a Long.
                text = FormatUtil.toPersianDigits("${FormatUtil.formatNumber(contractExpectation.total_price.longValueExact())} ریال")

            }

        }

        val TAG: String = "javaClass"
    }

    /**
     * Assigned in createView while infoLayout is built; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var infoView: CostView

}
