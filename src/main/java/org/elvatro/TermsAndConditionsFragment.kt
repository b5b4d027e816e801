/*
 * Terms-and-conditions screen. createView builds a frame holding a bordered scroll view with one
 * centered text view that shows a placeholder. createActionBar adds a back button that closes the
 * fragment. loadData fetches the policy through ApiManager and, on the main thread, replaces the
 * placeholder with the policy body in right-aligned RTL form. textView is lateinit and assigned
 * only in createView, so createView must run before a response arrives.
 */
package org.elvatro

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import app.gtc.t1.R

import io.reactivex.android.schedulers.AndroidSchedulers

import ir.garlenix.android.api.ApiManager
import ir.garlenix.android.model.Policy
import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment

import retrofit2.Response

class TermsAndConditionsFragment : BaseFragment() {
    private lateinit var textView: TextView

    @SuppressLint("CheckResult")
    override fun loadData() {
        ApiManager.getInstance().policy
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ContractSubscriber<Response<Policy>>() {
                    override fun onNext(policyResponse: Response<Policy>) {
                        // When the body is null, an alert appears only for 5xx codes. Other codes,
                        // such as 404, leave the placeholder text shown.
                        if (policyResponse.body() != null) {
                            textView.text = policyResponse.body()?.body
                            // The centered placeholder styling is switched to right-aligned RTL
                            // for the real text.
                            textView.textDirection = View.TEXT_DIRECTION_RTL
                            textView.gravity = Gravity.RIGHT
                            textView.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                        } else {
                            if (policyResponse.code().toString().startsWith("5")) {
                                SimpleDialogs.showAlert(context, context.resources.getString(R.string.system_error))
                            }
                        }

                    }

                    override fun onError(e: Throwable) {
                        // Failures go to handleError, which shows the no-internet message only
                        // when the cause is an UnknownHostException.
                        ApiCallUtils.ApiCallHelper.handleError(context, e)
                    }

                    override fun onComplete() {

                    }
                })
    }

    override fun createActionBar(context: Context?): ActionBar {
        // The result is stored in the inherited actionBar field, which the following calls style
        // and return.
        actionBar = super.createActionBar(context)
        actionBar!!.applyDefaultStyle()
        actionBar!!.setBackButtonImage(R.drawable.arrow_back_grey)
        actionBar!!.titleTextView.setText(R.string.terms_and_conditions)
        actionBar!!.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Id -1 is the only handled item and closes the fragment, while other ids are
                // ignored.
                when (id) {
                    -1 -> finishFragment()
                }
            }
        })
        return actionBar!!
    }

    override fun createView(context: Context?): View {
        // A null context throws here, since the view cannot be built without one.
        val frameLayout = FrameLayout(context!!)
        fragmentView = frameLayout
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        val scrollView = ScrollView(context)
        fragmentView = frameLayout
        textView = TextView(context)
        // The placeholder stays until loadData's onNext receives a body.
        textView.text = context.resources.getText(R.string.updating)
        textView.textDirection = View.TEXT_DIRECTION_ANY_RTL
        textView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        textView.typeface = DimensionUtils.getTypeface("fonts/iranyekanwebbold.ttf")
        textView.textSize = 14F
        textView.gravity = Gravity.CENTER
        textView.setTextColor(context.resources.getColor(R.color.green_primary))
        scrollView.background = context.resources.getDrawable(R.drawable.bg_rectangle_green_rounded_border)
        linearLayout.addView(textView, LayoutHelper.linearMarginsGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0, 0, 0, 20))
        // The content height wraps inside the scroll view, so long policy text scrolls instead of
        // being clipped.
        scrollView.addView(linearLayout, LayoutHelper.linearMarginsGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP, 8, 8, 8, 8))
        frameLayout.addView(scrollView, LayoutHelper.frameMargins(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, 8f, 8f, 8f, 8f))
        return fragmentView
    }

}
