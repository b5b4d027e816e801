/*
 * Profile tab. It builds an action bar in the default style with the profile title, and a frame
 * that shows the signed-in phone number in the top-right corner.
 */
package org.elvatro;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.gtc.t1.R;

import ir.garlenix.android.api.ApiManager;
import ir.garlenix.ui.ActionBar.ActionBar;
import ir.garlenix.ui.ActionBar.BaseFragment;

/**
 * The profile tab: the phone number the farmer signed in with.
 */
public class ProfileFragment extends BaseFragment {

    @Override
    protected ActionBar createActionBar(Context context) {
        ActionBar actionBar = super.createActionBar(context);
        actionBar.applyDefaultStyle();
        actionBar.titleTextView.setText(R.string.profile);
        return actionBar;
    }

    @Override
    public View createView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        TextView phone = TextViewFactory.createTextView(context, 16, false);
        // A fixed label, followed by the number ApiManager returns.
        phone.setText("شماره همراه: " + ApiManager.getInstance().getPhoneNumber());
        // The top margin is the action bar's height plus 24, which places the text below the bar
        // laid over the view.
        layout.addView(phone, LayoutHelper.frameParamsWithMargins(-2, -2, Gravity.TOP | Gravity.RIGHT, 16, ActionBar.getCurrentActionBarHeight() + 24, 16, 0));
        // The base class keeps the view in its fragmentView field, and the same view is returned.
        fragmentView = layout;
        return fragmentView;
    }
}
