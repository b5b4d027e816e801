/*
 * Builds the home screen as a vertical list of IconTextButton entries, one per section, each
 * opening its section's fragment on the hosting MainActivity. createActionBar takes the title from
 * a string resource. createView adds three entries through addSection, with side padding and a top
 * offset for the action bar, and keeps the layout in fragmentView.
 */
package org.elvatro;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.gtc.t1.R;

import ir.garlenix.android.ui.activity.MainActivity;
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
        // The tab host lays the action bar over the top of the view.
        sections.setPadding(DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(ActionBar.getCurrentActionBarHeight() + 16), DimensionUtils.dpToPx(16), 0);
        // Each click casts getParentActivity() to MainActivity, so a tap throws ClassCastException
        // if the fragment is hosted by any other activity.
        addSection(sections, ResourceUtils.getString(R.string.contract_farming), R.drawable.ic_empty_contract,
                v -> ((MainActivity) getParentActivity()).presentFragment(new ContractHistoryFragment(), false));
        addSection(sections, "زراعت و باغبانی", R.drawable.ic_gardening,
                v -> ((MainActivity) getParentActivity()).presentFragment(new GardeningTabsFragment(), false));
        addSection(sections, "خدمات دیجیتال", R.drawable.ic_buy_charge,
                v -> ((MainActivity) getParentActivity()).presentFragment(new MarketFragment(), false));
        fragmentView = sections;
        return fragmentView;
    }

    /** An entry that opens a section's screen through MainActivity. */
    private void addSection(LinearLayout sections, String title, int icon, View.OnClickListener open) {
        IconTextButton entry = new IconTextButton(sections.getContext());
        entry.setItem(title, icon, open);
        // The values -1 and -2 match the framework's MATCH_PARENT and WRAP_CONTENT constants,
        // which gives full-width entries of natural height.
        sections.addView(entry, LayoutHelper.linearMarginsGravity(-1, -2, Gravity.TOP, 0, 0, 0, 12));
    }
}
