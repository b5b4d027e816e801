/*
 * Shows centered bold text saying an update is in progress, under an action bar titled from
 * R.string.messenger that has one logout menu item. createActionBar adds item 1, tints its icon
 * and routes taps to MenuClickListener. createView builds the FrameLayout that holds the text.
 */
package org.elvatro

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import app.gtc.t1.R

import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment

class UpdatingFragment : BaseFragment() {
    override fun createActionBar(context: Context?): ActionBar {
        val actionBar = super.createActionBar(context).apply {
            this@UpdatingFragment.actionBar = this
            applyDefaultStyle()
            titleTextView.setText(ResourceUtils.getString(R.string.messenger))

            val logOutView = createMenu().addItem(1, R.drawable.coupon_ic_logout)
                .getImageView()
            // The whole chain is asserted non-null, so a null context throws NullPointerException
            // here.
            logOutView.setColorFilter(context?.resources?.getColor(R.color.colorPrimary)!!)
            // Item 1 logs out (MenuClickListener).
            setActionBarMenuOnItemClick(MenuClickListener())
        }

        return actionBar
    }

    override fun createView(context: Context?): View {
        // A null context throws NullPointerException at this assertion.
        fragmentView = FrameLayout(context!!)
        (fragmentView as FrameLayout).addView(
            TextViewBuilder(context)
                .setText("در حال بروزرسانی")
                .setTextColorRes(R.color.black)
                .setBackgroundRes(R.drawable.white_background)
                .setBold(true)
                .build(),
            LayoutHelper.frameParamsWithGravity(
                -2,
                -2,
                Gravity.CENTER
            )
        )

        return fragmentView
    }
}
