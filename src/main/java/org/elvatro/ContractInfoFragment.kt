/*
 * Shows a user's details with a location's product group and land area for review, and on
 * confirmation requests a contract expectation for the selected products. createView builds the
 * layout, hides both content panels and calls showInfo to reveal one of them. requestContract
 * disposes any earlier request, shows a progress dialog and subscribes a ContractObserver that
 * presents CostFragment or reports failure. The subscription kept in contractObserver is disposed
 * when the dialog is dismissed, when a new request starts and when the fragment is destroyed.
 */
package org.elvatro

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.gtc.t1.R
import ir.garlenix.android.api.ApiManager
import ir.garlenix.android.model.GroupByLocation
import ir.garlenix.android.model.User
import ir.garlenix.android.model.api.ContractExpectation
import ir.garlenix.android.model.api.GetContractInput
import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment
import retrofit2.Response

class ContractInfoFragment(private val user: User, private val productsByLocation: GroupByLocation, val landArea: Float) : BaseFragment() {

    /**
     * Built on first access, which happens in createView, so context is read then rather than when
     * the fragment is constructed.
     */
    private val linearLayout by lazy { LinearLayout(context) }
    private val frameLayout by lazy { FrameLayout(context) }
    private var infoView: InfoView? = null
    private val logTag = ContractInfoFragment::class.java.name
    /**
     * Current contract request subscription; null until the first request, and replaced on each
     * new one.
     */
    private var contractObserver: ContractSubscriber<Response<ContractExpectation>>? = null

    /**
     * Inflates info_fragment into itself; bind copies the user and product fields into its text
     * views.
     */
    private class InfoView(context: Context) : FrameLayout(context) {
        init {
            val inflater = LayoutInflater.from(context)
            inflater.inflate(R.layout.info_fragment, this)
        }

        fun bind(user: User, productsByLocation: GroupByLocation, landArea: Float) {
            // With zero or negative area nothing is filled, so the views keep their inflated text.
            if (landArea <= 0)
                return
            findViewById<TextView>(R.id.txtName).text = user.firstname
            findViewById<TextView>(R.id.txtFamily).text = user.lastname
            findViewById<TextView>(R.id.txtFatherName).text = user.father_name
            findViewById<TextView>(R.id.txtNationalID).text = FormatUtil.toPersianDigits(user.national_id)
            findViewById<TextView>(R.id.txtPhone).text = FormatUtil.toPersianDigits(user.phone_number)
            findViewById<TextView>(R.id.txtNameCompany).text = productsByLocation.markaz
            findViewById<TextView>(R.id.txtProductType).text = productsByLocation.cultivation
            findViewById<TextView>(R.id.txtProductName).text = productsByLocation.product_name
            // Float.toString gives the digits, then a space and the unit label follow; for example
            // 3f becomes the converted form of "3.0" plus the unit.
            val formatArea = FormatUtil.toPersianDigits(landArea.toString()) + " " + "هکتار"
            findViewById<TextView>(R.id.txtLandScale).text = formatArea
        }
    }

    override fun createView(context: Context?): View {
        val layout = LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
            it.setPadding(16, 0, 16, 0)
        }
        fragmentView = layout
        (actionBar).setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        // context!! makes createView throw on a null context; the InfoView sits at the top of
        // frameLayout.
        infoView = InfoView(context!!)
        frameLayout.addView(infoView, LayoutHelper.linearGravity(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP))


        // Empty-state panel: an image, a not-found title and a back button that finishes the
        // fragment.
        linearLayout.also {
            it.orientation = LinearLayout.VERTICAL
            val imageView = ImageView(context).also {
                it.setImageResource(R.drawable.ic_empty_contract)
            }
            it.addView(imageView, LayoutHelper.linearGravity(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))

            val titleText = TextViewFactory.createTextView(context, 20, false)
            titleText.setText(R.string.information_not_found)
            it.addView(titleText, LayoutHelper.linearMarginsGravity(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER, 0, 16, 0, 0))

            val backButton = TextViewFactory.createTextView(context, 14, false)
            backButton.text = ResourceUtils.getString(R.string.Back)
            backButton.setBackgroundResource(R.drawable.bg_rectangle_black_rounded_border)
            backButton.setPadding(DimensionUtils.dpToPx(36f), DimensionUtils.dpToPx(8f), DimensionUtils.dpToPx(36f), DimensionUtils.dpToPx(8f))
            backButton.setOnClickListener {
                onCloseClicked(it)
            }
            it.addView(backButton, LayoutHelper.linearMarginsGravity(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER, 0, 16, 0, 0))
        }

        // Zero height with weight 1 lets frameLayout take the vertical space left after the empty
        // panel and the button row.
        layout.addView(frameLayout, LayoutHelper.linearWeightGravity(MATCH_PARENT, 0, 1f, Gravity.CENTER))
        layout.addView(linearLayout, LayoutHelper.linearGravity(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))


        val buttonLayout = LinearLayout(context).also {
            it.orientation = LinearLayout.HORIZONTAL
            it.setBackgroundColor(Color.WHITE)
            // weightSum 2 with weight 1 on each button splits the row into equal halves.
            it.weightSum = 2f
        }

        // createButton gets a null listener and clicks are set afterwards, so this Back-labelled
        // button opens history through onHistoryClicked rather than just closing.
        var button = createButton(context, R.drawable.bg_rectangle_green_rounded_border, R.color.green_primary, context.resources.getString(R.string.Back), null)
        buttonLayout.addView(button, LayoutHelper.linearWeightMarginsGravity(0, WRAP_CONTENT, 1f, Gravity.BOTTOM, 16, 0, 4, 0))
        button.setOnClickListener {
            onHistoryClicked(it)
        }

        button = createButton(context, R.drawable.bg_button_continue, R.color.white, context.resources.getString(R.string.confirm_and_continue), null)
        buttonLayout.addView(button, LayoutHelper.linearWeightMarginsGravity(0, WRAP_CONTENT, 1f, Gravity.BOTTOM, 4, 0, 16, 0))
        button.setOnClickListener {
            onConfirmClicked(it)
        }
        layout.addView(buttonLayout, LayoutHelper.linearMarginsGravity(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM, 0, 12, 0, 8))

        // Both panels start hidden; showInfo shows one, or leaves both hidden when landArea is
        // zero or negative.
        linearLayout.visibility = View.GONE
        frameLayout.visibility = View.GONE

        showInfo(user, productsByLocation, landArea)
        return fragmentView
    }

    private fun onCloseClicked(view: View) {
        finishFragment()
    }

    private fun onHistoryClicked(view: View) {
        finishFragment()
        presentFragment(ContractHistoryFragment(), true)
    }

    private fun onConfirmClicked(view: View) {
        requestContract()
    }

    /**
     * backgroud is a drawable resource and color a color resource id; padding is 12dp top and
     * bottom, converted to pixels.
     */
    private fun createButton(context: Context, backgroud: Int, color: Int, text: String?, listener: View.OnClickListener?): TextView {
        return TextViewBuilder(context)
            .setText(text)
            .setTextColorRes(color)
            .setGravity(Gravity.CENTER)
            .setPadding(0, DimensionUtils.dpToPx(12f), 0, DimensionUtils.dpToPx(12f))
            .setBackgroundRes(backgroud)
            .setOnClickListener(listener)
            .build()
    }

    override fun onFragmentDestroy() {
        ApiCallUtils.disposeIfNotDone(contractObserver)
    }

    private fun requestContract() {
        val TAG = logTag
        Log.i(TAG, "getItem: ")
        // Ends any earlier request first so only the newest subscription's observer reacts.
        ApiCallUtils.disposeIfNotDone(contractObserver)
        val dialog = ApiCallUtils.showProgressDialog(context, contractObserver)
        val api = ApiManager.getInstance()
        // Only products with positive selected_area are sent: areas 0, 1.5 and 2 yield the ids of
        // the last two; if none qualify an empty list is sent.
        val productIds = productsByLocation.products.filter {
            it.selected_area > 0
        }.map { it.unique_id }

        // subscribeWith returns the given observer, so contractObserver holds the ContractObserver
        // itself, which the dismiss listener and onFragmentDestroy dispose.
        contractObserver = api.getContractExpectation(GetContractInput(productIds, landArea)).subscribeWith(ContractObserver(dialog, this))
        // Cancelling the dialog ends this request, not the one before it.
        dialog.setOnDismissListener { ApiCallUtils.disposeIfNotDone(contractObserver) }
        compositeDisposable.add(contractObserver!!)

    }

    /**
     * onNext and onError dismiss the dialog before acting; onComplete does nothing.
     */
    private class ContractObserver(val dialog: LoadingDialog, val fragment: ContractInfoFragment) : org.elvatro.ContractSubscriber<Response<ContractExpectation>>() {
        override fun onComplete() {
        }

        override fun onNext(t: Response<ContractExpectation>) {
            dialog.dismiss()
            // A successful response passes its non-null-asserted body, with the product group and
            // area, to CostFragment; any other response shows a system error alert.
            if (ApiCallUtils.isSuccessful(t)) {
                fragment.presentFragment(CostFragment(fragment.productsByLocation, fragment.landArea, t.body()!!))
            } else {
                SimpleDialogs.showAlert(fragment.context, fragment.context.resources.getString(R.string.system_error))
            }
        }

        override fun onError(e: Throwable) {
            dialog.dismiss()
            ApiCallUtils.handleError(fragment.context, e)
        }

    }

    /**
     * Does nothing for zero or negative area, leaving both panels as they were; otherwise a null
     * user shows the empty-state panel and a non-null user shows InfoView filled by bind.
     */
    private fun showInfo(user: User?, productsByLocation: GroupByLocation, landArea: Float) {
        if (landArea <= 0)
            return
        if (user == null) {
            linearLayout.visibility = View.VISIBLE
            frameLayout.visibility = View.GONE
        } else {
            linearLayout.visibility = View.GONE
            frameLayout.visibility = View.VISIBLE
            infoView!!.bind(user, productsByLocation, landArea)
        }
    }

    override fun createActionBar(context: Context?): ActionBar? {
        // Stores the bar in the actionBar field before styling it and adding the title and a
        // handler that finishes on item id -1.
        val actionBar = super.createActionBar(context)
        this.actionBar = actionBar
        actionBar.applyDefaultStyle()
        actionBar.setBackButtonImage(R.drawable.arrow_back_grey)
        actionBar.titleTextView.setText(R.string.check_information)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        return actionBar
    }
}
