/*
 * Hosts a three-tab bottom bar and swaps one child fragment's action bar and content into a
 * container when a tab is selected: position 0 shows ProfileFragment, 1 UpdatingFragment and 2
 * HomeFragment. Child fragments are built lazily on first selection and cached in fields, and
 * every later selection calls onResume on the cached one. The TabLayout listener pauses the
 * fragment of the tab being left and routes selection through selectTab. This fragment's own
 * onPause and onResume are forwarded to the fragment of the selected tab. createView must run
 * first, because it sets tabLayout and fragmentContainer, which every other method uses.
 */
package org.elvatro;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.gtc.t1.R;

import com.google.android.material.tabs.TabLayout;

import ir.garlenix.ui.ActionBar.ActionBar;
import ir.garlenix.ui.ActionBar.BaseFragment;

public class MainTabFragment extends BaseFragment {
	private TabLayout tabLayout;
	private FrameLayout fragmentContainer;
	/**
	 * setupViewPager adds this many tabs; getTabText and getTabIcon only map positions 0 to 2, so
	 * an extra tab would get empty text and the home icon.
	 */
	int tabCount = 3;
	private static String logTag = "MainTabFragment";
	private HomeFragment homeFragment;
	private UpdatingFragment transactionsFragment;
	private ProfileFragment profileFragment;

 
	public MainTabFragment() {
		super();
		enabled = false;
	}

	/**
	 * The first call creates, initialises and builds the view; later calls only resume the cached
	 * instance, so the first selection does not call onResume.
	 */
	private HomeFragment getHomeFragment() {
		Log.i(logTag, "getHomeFragment: ");
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
			homeFragment.setParentLayout(parentLayout);
			homeFragment.onFragmentCreate();
			homeFragment.createView(getParentActivity());
		} else
			homeFragment.onResume();

		return homeFragment;
	}

	private ProfileFragment getProfileFragment() {
		Log.i(logTag, "getProfileFragment: ");
		if (profileFragment == null) {
			profileFragment = new ProfileFragment();
			profileFragment.setParentLayout(parentLayout);
			profileFragment.onFragmentCreate();
			profileFragment.createView(getParentActivity());
		} else
			profileFragment.onResume();

		return profileFragment;
	}

	/**
	 * Relies on getParentActivity being non-null, as do getTabView and setTabView.
	 */
	private int getTabColor(boolean selected) {
		Log.i(logTag, "getTabColor: ");
		return selected
				? getParentActivity().getResources().getColor(R.color.colorPrimary)
				: getParentActivity().getResources().getColor(R.color.tab_unselected);
	}

	private UpdatingFragment getTransactionsFragment() {
		Log.i(logTag, "getTransactionsFragment: ");
		if (transactionsFragment == null) {
			transactionsFragment = new UpdatingFragment();
			transactionsFragment.setParentLayout(parentLayout);
			transactionsFragment.onFragmentCreate();
			transactionsFragment.createView(getParentActivity());
		} else
			transactionsFragment.onResume();

		return transactionsFragment;
	}

	/**
	 * A tab never shown has no fragment yet, hence the null checks; a position outside 0 to 2,
	 * such as -1 when no tab is selected, does nothing.
	 */
	private void pauseTab(int pos) {
		Log.i(logTag, "pauseTab: pos=" + pos);
		if (pos == 2) {
			if (homeFragment != null) {
				homeFragment.onPause();
			}
		} else if (pos == 1) {
			if (transactionsFragment != null) {
				transactionsFragment.onPause();
			}
		} else if (pos == 0) {
			if (profileFragment != null) {
				profileFragment.onPause();
			}
		}
	}

	private void resumeSelectedTab() {
		Log.i(logTag, "resumeSelectedTab: ");
		int pos = tabLayout.getSelectedTabPosition();

		if (pos == 0) {
			if (profileFragment != null) {
				profileFragment.onResume();
			}
		} else if (pos == 1) {
			if (transactionsFragment != null) {
				transactionsFragment.onResume();
			}
		} else if (pos == 2) {
			if (homeFragment != null) {
				homeFragment.onResume();							
			}
		}
	}

	/**
	 * Tab 2 is built with selected styling. The Material TabLayout selects the first tab added,
	 * which is tab 0, before the listener exists, so no callback fires here.
	 */
	private void setupViewPager() {
		Log.i(logTag, "setupViewPager: ");

		tabLayout.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < tabCount; i++) {
			if (i == 2) {
				TabLayout.Tab tab = tabLayout.newTab().setCustomView(getTabView(i, true));
				tabLayout.addTab(tab);
			} else {
				tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView(i, false)));
			}
		}

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int pos = tab.getPosition();

				// The false styling is overwritten at once, because selectTab restyles the
				// now-selected tab with selected set to true.
				setTabView(tab.getCustomView(), pos, false);
				selectTab(pos, tab);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				int pos = tab.getPosition();
				setTabView(tab.getCustomView(), pos, false);
				// Pauses the fragment of the tab being left; the fragment of the new tab is
				// resumed through selectTab.
				pauseTab(tab.getPosition());
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Must stay a no-op: selectTab shows a tab through onTabSelected.
				tab.getPosition();
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(logTag, "onPause: ");
		// Returns -1 when no tab is selected, and pauseTab then ignores it.
		int selectedPos = tabLayout.getSelectedTabPosition();
		pauseTab(selectedPos);
	}

	@Override
	public boolean onBackPressed() {
		Log.i(logTag, "onBackPressed: ");
		return super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(logTag, "onConfigurationChanged: ");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(logTag, "onResume: ");
		resumeSelectedTab();
	}

	/**
	 * Works only after createView has set fragmentView.
	 */
	public <T extends View> T findViewById(int id) {
		return fragmentView.findViewById(id);
	}

	/**
	 * Any index other than 0, 1 or 2 yields an empty string.
	 */
	public String getTabText(int index) {
		Log.i(logTag, "getTabText: ");
		if (index == 2) {
			return ResourceUtils.getString(R.string.home);
		} else if (index == 1) {
			return ResourceUtils.getString(R.string.messenger);
		} else if (index == 0) {
			return ResourceUtils.getString(R.string.profile);
		}
		return "";
	}

	public View getTabView(int pos, boolean selected) {
		Log.i(logTag, "getTabView: ");
		TabViewHelper tabViewHelper = new TabViewHelper();
		int textColor = getTabColor(selected);
		tabViewHelper.createTabView(getParentActivity(), getTabText(pos), textColor, getTabIcon(pos, selected));
		return tabViewHelper.view;
	}

	/**
	 * Selecting tab 2 while tab 0 is still selected runs tab.select(): onTabUnselected pauses
	 * position 0, which has no fragment yet, and onTabSelected shows home.
	 */
	protected void initTabs() {
		Log.i(logTag, "init: ");

		fragmentContainer.removeAllViews();
		setupViewPager();
		TabLayout.Tab tab = tabLayout.getTabAt(2);
		if (tab != null) {
			selectTab(2, tab);
		}
	}

	public void selectHomeTab() {
		TabLayout.Tab tab = tabLayout.getTabAt(2);

		if (tab != null) {
			selectTab(2, tab);
		}
	}

	/**
	 * Once the tab is selected, this clears the container, gets the cached or new fragment, and
	 * stacks its action bar at the top, a 3-unit shadow line at offset 56, then its content view.
	 * Any pos outside 0 to 2 leaves the container empty.
	 */
	public void selectTab(int pos, TabLayout.Tab tab) {
		Log.i(logTag, "selectTab: pos=" + pos);
		BaseFragment fragment = null;

		Boolean hasFragment = false;

		// On an unselected tab this fires onTabSelected, which re-enters selectTab once and shows
		// the tab, so this call stops there.
		if (!tab.isSelected()) {
			tab.select();
			return;
		}
		View view = tab.getCustomView();
		setTabView(view, pos, true);

		try {
			// Clearing detaches the previously shown fragment's views, so cached views can be
			// added again on a later selection. A view that still has a parent cannot be added to
			// another. Any exception is logged and the selection goes on.
			fragmentContainer.removeAllViews();
		} catch (Exception e) {
			Log.e(logTag, "selectTab: ", e);
		}
		if (pos == 2) {
			fragment = getHomeFragment();

			hasFragment = true;
		} else if (pos == 1) {
			hasFragment = true;
			fragment = getTransactionsFragment();
		} else if (pos == 0) {
			hasFragment = true;
			fragment = getProfileFragment();
		}

		if (fragment != null) {
			if (hasFragment) {
				// The action bar height comes from ActionBar.getCurrentActionBarHeight, not from a
				// fixed value.
				fragmentContainer.addView(fragment.getActionBar(), LayoutHelper
						.frameParamsWithMargins(MATCH_PARENT, ActionBar.getCurrentActionBarHeight(), Gravity.TOP | Gravity.LEFT, 0f, 0f, 0f, 0));
				View line = new View(getParentActivity());
				line.setBackgroundResource(R.drawable.header_shadow);

				fragmentContainer.addView(line, LayoutHelper.frameParamsWithMargins(MATCH_PARENT, 3f, Gravity.TOP | Gravity.LEFT, 0, 56f, 0, 0));
			}

			fragmentContainer.addView(fragment.getFragmentView());
		}
	}

	/**
	 * Restyles the existing custom view in place rather than replacing it on the tab, and returns
	 * what updateTabView returns.
	 */
	public View setTabView(View view, int pos, boolean selected) {
		Log.i(logTag, "setTabView: ");
		TabViewHelper tabViewHelper = new TabViewHelper();
		int textColor = getTabColor(selected);
		Log.i(logTag, "setTabView: " + textColor + " " + getTabIcon(pos, selected));
		return tabViewHelper.updateTabView(view, getTabText(pos), textColor, getTabIcon(pos, selected));
	}

	@Override
	public View createView(Context context) {
		Log.i(logTag, "createView: ");

		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated with no root, so the view is not attached to any parent here.
		fragmentView = inflater.inflate(R.layout.main_tab_fragment, null, false);
		fragmentView.setOnTouchListener((v, event) -> consumeTouch(v, event));
		tabLayout = findViewById(R.id.tabLayout);
		fragmentContainer = findViewById(R.id.fragmentContrainer);
		initTabs();
		// frameLayout is inherited from BaseFragment and is hidden only when it has been set.
		if (this.frameLayout != null) {
			frameLayout.setVisibility(View.GONE);
		}
		return fragmentView;
	}

	// Swallows every touch so it does not reach views below this fragment.
	private static boolean consumeTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * Unknown positions fall back to the selected home icon; the selected messenger icon is
	 * ic_messages, with no "_selected" suffix.
	 */
	public int getTabIcon(int pos, boolean selected) {
		if (selected) {
			if (pos == 2) {
				return R.drawable.ic_home_selected;
			} else if (pos == 1) {
				return R.drawable.ic_messages;
			} else if (pos == 0) {
				return R.drawable.ic_user_selected;
			}
		} else {
			if (pos == 2) {
				return R.drawable.ic_home_unselected;
			} else if (pos == 1) {
				return R.drawable.ic_messages_unselected;
			} else if (pos == 0) {
				return R.drawable.ic_user_unselected;
			}
		}
		return R.drawable.ic_home_selected;
	}

}
