package org.elvatro;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.gtc.t1.R;

import ir.garlenix.ui.ActionBar.ActionBar;
import ir.garlenix.ui.ActionBar.BaseFragment;

/**
 * The home tab: where the app's sections start.
 */
public class HomeFragment extends BaseFragment {

    @Override
    protected ActionBar createActionBar(Context context) {
        ActionBar actionBar = super.createActionBar(context);
        actionBar.applyDefaultStyle();
        actionBar.titleTextView.setText(R.string.home);
        return actionBar;
    }

    @Override
    public View createView(Context context) {
        LinearLayout sections = new LinearLayout(context);
        sections.setOrientation(LinearLayout.VERTICAL);
        sections.setPadding(DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(16), 0);
        fragmentView = sections;
        return fragmentView;
    }
}
