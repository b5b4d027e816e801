/*
 * Shows one cultivation contract as a horizontal row of steps above a panel that is swapped for
 * each step. The step adapter reports a selection through onStatusChange, which maps the number to
 * a STATE. updateView then inflates that step's layout through replaceContainer, which replaces
 * the previous panel inside the main LinearLayout. The bank step requests bank validation from the
 * API, and BankStatusObserver either writes the amount into the panel or passes the HTTP code to
 * handleError. The one pending request is kept in subscription and is disposed before a new
 * request starts, when the progress dialog is dismissed, and when the fragment is destroyed.
 */
package ir.garlenix.android.ui.fragment.contract

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.gtc.t1.R

import ir.garlenix.android.api.ApiManager
import ir.garlenix.android.model.api.BankValidationResponse
import ir.garlenix.android.model.api.ContractHistory
import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment

import org.elvatro.ApiCallUtils.ApiCallHelper
import org.elvatro.ContractSubscriber
import org.elvatro.CultivationStatusAdapter
import org.elvatro.FormatUtil
import org.elvatro.LayoutHelper
import org.elvatro.LoadingDialog
import org.elvatro.SimpleDialogs
import org.elvatro.SupportServicesAdapter

import retrofit2.Response

class CultivationContractFragment(private val contractHistory: ContractHistory) :
    BaseFragment(),
    CultivationStatusAdapter.StatusListener {
    private val logTag = CultivationContractFragment::class.java.name
    /**
     * Lazy, so context is read only when initRecyclerView first uses the adapter, which happens
     * after createView has a context.
     */
    private val adapter by lazy {
        CultivationStatusAdapter(context, this, contractHistory.status)
    }
    /**
     * Holds the bank request in flight; it is shared by loadBankStatus, the dialog's dismiss
     * listener and onFragmentDestroy.
     */
    private var subscription: ContractSubscriber<Response<BankValidationResponse>>? = null
    lateinit var recyclerView: RecyclerView
    private lateinit var mainLl: LinearLayout
    /**
     * Begins as an empty placeholder so replaceContainer has something to remove the first time.
     * After that it is always the step layout on screen, and BankStatusObserver looks its views up
     * here.
     */
    lateinit var containerLl: LinearLayout
    /**
     * Changes only in onStatusChange.
     */
    private var status: STATE =
        STATE.SUPPORT_SERVICES

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Cancels a bank request that is still running when the fragment goes away.
        ApiCallHelper.disposeIfNotDone(subscription)
    }

    override fun createActionBar(context: Context?): ActionBar {
        actionBar = super.createActionBar(context)
        actionBar.applyDefaultStyle()
        actionBar.setBackButtonImage(R.drawable.arrow_back_grey)
        actionBar.titleTextView.setText(R.string.cultivation_contract)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Only id -1 closes the fragment; any other menu id is ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        return actionBar
    }

    override fun createView(context: Context?): View {
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the layout's root must be a LinearLayout or the cast
        // throws.
        mainLl =
            inflater.inflate(R.layout.fragment_cultivation_contract, null, false) as LinearLayout

        fragmentView = mainLl
        // Must be set before any step view is built, because replaceContainer removes this view
        // from mainLl.
        containerLl = LinearLayout(context)
        recyclerView = mainLl.findViewById(R.id.cultivation_rv)

        initRecyclerView()

        return fragmentView
    }

    /**
     * Numbers 1 to 6 match STATE values. For example, 2 gives BANK, which inflates the bank layout
     * and starts a request. Any other number keeps the current status, but updateView still
     * rebuilds that panel.
     */
    override fun onStatusChange(statusTv: Int) {
        Log.i(logTag, "onChangeState: $statusTv")
        when (statusTv) {
            1 -> status =
                STATE.GRAIN
            2 -> status =
                STATE.BANK
            3 -> status =
                STATE.INSURANCE
            4 -> status =
                STATE.SUPPORT_SERVICES
            5 -> status =
                STATE.FINANCIAL_STATUS
            6 -> status =
                STATE.FINISH
        }
        updateView()
    }

    /**
     * Each call inflates a fresh panel, so selecting BANK again sends a new request.
     */
    private fun updateView() {
        when (status) {
            STATE.GRAIN -> initGrainView()
            STATE.BANK -> initBankView()
            STATE.INSURANCE -> initInsuranceView()
            STATE.SUPPORT_SERVICES -> initSupportServicesView()
            STATE.FINANCIAL_STATUS -> initFinancialStatusView()
            STATE.FINISH -> initFinishedView()
        }
    }

    private fun initRecyclerView() :Unit {
        Log.i(logTag, "initRecyclerView: ")
        adapter.setStatus(1)
        recyclerView.adapter = adapter
        // Horizontal with reverseLayout, so the first step is placed at the right edge and later
        // steps run leftward.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
            orientation = RecyclerView.HORIZONTAL
            reverseLayout = true
        }
    }

    private fun initInsuranceView() :Unit{
        Log.i(logTag, "initInsuranceView: ")
        replaceContainer(
            R.layout.cultivation_insurance
        )
    }

    private fun initGrainView() :Unit {
        Log.i(logTag, "initGrainView: ")
        replaceContainer(R.layout.cultivation_grain)
        containerLl.findViewById<View>(R.id.grain_back_tv).setOnClickListener {
            finishFragment()
        }
        // The grain step counts as paid once the contract's status value is past GRAIN (1). A
        // value of 2 shows the paid text, and a value of 1 shows the pending text.
        updateGrainStatus(contractHistory.status.value > STATE.GRAIN.value)
    }

    private fun updateGrainStatus(isPayed: Boolean) :Unit {
        if (isPayed)
            // grain_cultivation is a format string filled with the contract's ajix_contract_id.
            containerLl.findViewById<TextView>(R.id.grain_status_tv).text =
                String.format(
                    context.resources.getString(R.string.grain_cultivation),
                    contractHistory.ajix_contract_id
                )
        else
            containerLl.findViewById<TextView>(R.id.grain_status_tv).text =
                context.resources.getString(R.string.grain_pending)
    }

    private fun initBankView() :Unit {
        Log.i(logTag, "initBankView: ")
        replaceContainer(R.layout.cultivation_bank)
        containerLl.findViewById<View>(R.id.bank_back_tv).setOnClickListener {
            finishFragment()
        }
        // The bank layout has to be in place before the request, because the observer writes into
        // bank_status_tv of the current container.
        loadBankStatus()
    }



    private fun initSupportServicesView() :Unit {
        Log.i(logTag, "initSupportServicesView: ")
        replaceContainer(
            R.layout.cultivation_contract_support_services
        )
        setupSupportServices()
    }

    private fun setupSupportServices() {
        val supportServicesRv = containerLl.findViewById<RecyclerView>(R.id.support_services_rv)
        supportServicesRv.adapter = SupportServicesAdapter(context, null)
        containerLl.findViewById<View>(R.id.support_services_back_tv)
            .setOnClickListener {
                finishFragment()
            }
        supportServicesRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    private fun initFinancialStatusView() :Unit {
        Log.i(logTag, "initFinancialStatusView: ")
        replaceContainer(
            R.layout.cultivation_financial_status
        )
    }

    private fun initFinishedView() :Unit {
        Log.i(logTag, "initFinishedView: ")
        replaceContainer(
            R.layout.cultivation_finished
        )
        containerLl.findViewById<View>(R.id.cultivation_finished_back_tv).setOnClickListener {
            finishFragment()
        }
    }

    /**
     * Removes the current panel and inflates the given layout as the new containerLl; the layout's
     * root must be a LinearLayout.
     */
    private fun replaceContainer(xml :Int) :Unit {
        mainLl.removeView(containerLl)
        containerLl = LayoutInflater.from(context).inflate(xml, null, false) as LinearLayout
        // Full width, zero height with weight 1, so the panel takes the height left after mainLl's
        // other children. It is centered, with a 16 margin on each side.
        mainLl.addView(
            containerLl,
            LayoutHelper.linearWeightMarginsGravity(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f,
                Gravity.CENTER,
                16,
                16,
                16,
                16
            )
        )
    }

    private fun loadBankStatus() :Unit {
        // Ends any earlier request first, so only the newest result reaches the panel.
        ApiCallHelper.disposeIfNotDone(subscription)
        val dialog = ApiCallHelper.showProgressDialog(context, subscription)
        subscription = ApiManager.getInstance()
            .getBankValidation(contractHistory.short_id)
            .subscribeWith(BankStatusObserver(dialog, this))
        // Cancelling the dialog ends this request, not the one before it.
        dialog.setOnDismissListener { ApiCallHelper.disposeIfNotDone(subscription) }
        // In RxJava, subscribeWith returns the observer it was given, so subscription holds a
        // value at this point; it is also tracked by compositeDisposable.
        compositeDisposable.add(subscription!!)
    }

    /**
     * Holds the dialog and the fragment explicitly; it reads and writes the fragment's current
     * containerLl when a result arrives.
     */
    private class BankStatusObserver internal constructor(
                                                           private val dialog: LoadingDialog,
                                                          private val fragment: CultivationContractFragment
    ) :
        ContractSubscriber<Response<BankValidationResponse>>() {
        override fun onNext(t: Response<BankValidationResponse>) {
            dialog.dismiss()
            // Retrofit leaves body() null for non-2xx responses, so those go to handleError with
            // their status code.
            if (t.body() != null) {
                fragment.containerLl.findViewById<TextView>(R.id.bank_status_tv).text =
                    String.format(
                        fragment.context.resources.getString(R.string.bank_amount),
                        FormatUtil.formatNumber(t.body()!!.amount)
                    )
            } else {
                fragment.handleError(STATE.BANK, t.code())
            }
        }

        /**
         * Reached when no HTTP response arrives at all, for example on network failure, rather
         * than on an error status code.
         */
        override fun onError(error: Throwable) {
            Log.e(fragment.logTag, "onError: ", error)
            dialog.dismiss()
            ApiCallHelper.handleError(fragment.context, error)
        }

        override fun onComplete() {}
    }

    /**
     * Any code whose decimal text begins with "5" gets the alert and nothing else. For example,
     * 503 shows system_error. A 404 for BANK instead hides bank_status_tv, and other states only
     * log.
     */
    private fun handleError(state: STATE, code: Int) :Unit {
        // 5xx responses only get a generic system error alert
        if (code.toString().startsWith("5")) {
            SimpleDialogs.showAlert(
                context,
                context.resources.getString(R.string.system_error)
            )
            return
        }
        when (state) {
            STATE.BANK -> containerLl.findViewById<View>(R.id.bank_status_tv).visibility =
                View.GONE
            else -> Log.i(logTag, "handleError: ")
        }
    }

    /**
     * The values are the same numbers onStatusChange receives and that
     * contractHistory.status.value is compared against.
     */
    enum class STATE(val value:Int ){
        GRAIN(1), BANK(2), INSURANCE(3), SUPPORT_SERVICES(4), FINANCIAL_STATUS(5), FINISH(6);

    }
}
