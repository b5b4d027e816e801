/*
 * Shows a two-tab screen, a market tab and a services tab, and each tab hosts a child
 * BaseFragment. The child's action bar, a shadow strip and its content view go into one
 * FrameLayout. createView inflates the layout and calls initFragment, which builds the tabs and
 * selects the market tab. A child fragment is created on its first selection and then kept: the
 * tab listener pauses the tab being left, and selectTab resumes or creates the one being entered.
 * The container is cleared on each selection, so it holds one child's views at a time.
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

import app.gtc.t1.R

import com.google.android.material.tabs.TabLayout

import ir.garlenix.ui.ActionBar.ActionBar
import ir.garlenix.ui.ActionBar.BaseFragment

class GardeningTabsFragment : BaseFragment() {
    private lateinit var tabLayout: TabLayout
    private lateinit var fragmentContainer: FrameLayout
    private var marketFragment: GardeningMarketFragment? = null
    private var servicesFragment: ServicesFragment? = null
    private var tabTitles: ArrayList<String> = ArrayList()
    private val TAG = "javaClass"

    /**
     * Drives the loop in setupViewPager. Positions from 0 up to this count must match
     * marketTabIndex and servicesTabIndex.
     */
    private var tabCount = 2
    private var marketTabIndex = 0
    private val servicesTabIndex = 1

    init {
        tabTitles.add("فروشگاه")
        tabTitles.add("خدمات و هوشمندسازی")
    }

    private fun getMarketFragment(): GardeningMarketFragment? {
        Log.i(TAG, "getMarketFragment: ")
        if (marketFragment != null) {
            // An existing child is only resumed, and its previously built views are reused.
            marketFragment!!.onResume()
        } else {
            // On first use the child is attached to this fragment's parent layout, runs
            // onFragmentCreate, and then builds its view, in that order, before selectTab adds the
            // view.
            marketFragment = GardeningMarketFragment()
            marketFragment!!.setParentLayout(parentLayout)
            marketFragment!!.onFragmentCreate()
            marketFragment!!.createView(getParentActivity())
        }
        return marketFragment
    }

    private fun getServicesFragment(): ServicesFragment? {
        Log.i(TAG, "getServicesFragment: ")
        if (servicesFragment != null) {
            servicesFragment!!.onResume()
        } else {
            servicesFragment = ServicesFragment()
            servicesFragment!!.setParentLayout(parentLayout)
            servicesFragment!!.onFragmentCreate()
            servicesFragment!!.createView(getParentActivity())
        }
        return servicesFragment
    }

    private fun pauseTab(pos: Int) {
        // Runs when a tab loses selection. A child that was never created is skipped by the safe
        // call.
        Log.i(TAG, "pauseTab: pos=$pos")
        if (pos == marketTabIndex) {
            marketFragment?.onPause()
        } else if (pos == servicesTabIndex) {
            servicesFragment?.onPause()
        }
    }

    private fun resumeSelectedTab() {
        Log.i(TAG, "resumeSelectedTab: ")
        val pos = tabLayout.getSelectedTabPosition()
        if (pos == marketTabIndex) {
            marketFragment?.onResume()
        } else if (pos == servicesTabIndex) {
            servicesFragment?.onResume()
        }
    }

    private fun setupViewPager() {
        Log.i(TAG, "setupViewPager: ")
        tabLayout.setBackgroundColor(Color.WHITE)
        for (i in 0 until tabCount) {
            if (i == marketTabIndex) {
                val tab = tabLayout.newTab().setCustomView(null)
                tab.setText(getTabText(i))
                tab.select()
                tabLayout.addTab(tab)
            } else {
                val tab = tabLayout.newTab().setCustomView(null)
                tab.setText(getTabText(i))
                tabLayout.addTab(tab)
            }
        }
        // The listener is added after the tabs, so adding the tabs does not reach selectTab.
        // initFragment then selects the market tab explicitly.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val pos = tab.position
                selectTab(pos, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                pauseTab(tab.position)
            }

            // Reselecting the current tab only resumes its child again; the container is not
            // rebuilt.
            override fun onTabReselected(tab: TabLayout.Tab) {
                resumeSelectedTab()
            }
        })
    }

    fun getTabText(position: Int): String {
        Log.i(TAG, "getTabText: ")
        if (position == marketTabIndex) {
            return "فروشگاه"
        } else if (position == servicesTabIndex) {
            return "خدمات و هوشمندسازی"
        }
        // Positions other than the two tab indices get an empty label.
        return ""
    }

    override fun createActionBar(context: Context?): ActionBar {
        actionBar = super.createActionBar(context)
        actionBar.createMenu()
        actionBar.setBackButtonImage(R.drawable.arrow_back_grey)
        actionBar.titleTextView.setText("زراعت و باغبانی")
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Id -1 closes this fragment, and other menu ids are ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        return actionBar
    }

    override fun createView(context: Context?): View {
        val gardeningTabsBinding = GardeningTabsBinding.inflate(LayoutInflater.from(context), null, false)
        fragmentView = gardeningTabsBinding.root
        fragmentContainer = gardeningTabsBinding.gardeningContainer
        tabLayout = gardeningTabsBinding.gardeningTabLayout
        // initFragment uses fragmentContainer and tabLayout, so it must run after both are
        // assigned.
        initFragment()
        return fragmentView
    }

    protected fun initFragment() {
        Log.i(TAG, "init: ")
        fragmentContainer.removeAllViews()
        setupViewPager()
        val tab = tabLayout.getTabAt(marketTabIndex)
        if (tab != null) {
            selectTab(marketTabIndex, tab)
        }
    }

    fun selectTab(pos: Int, tab: TabLayout.Tab) {
        Log.i(TAG, "selectTab: pos=$pos")
        // Selecting the tab first keeps the TabLayout in step when the call comes directly from
        // initFragment.
        if (!tab.isSelected) {
            tab.select()
        }
        var bFragment: BaseFragment? = null
        var add = false
        try {
            // Clears the previous child's views. A failure is only logged, and the new views are
            // still added.
            fragmentContainer.removeAllViews()
        } catch (e: Exception) {
            Log.e(TAG, "selectTab: ", e)
        }

        if (pos == marketTabIndex) {
            add = true
            bFragment = getMarketFragment()
        } else if (pos == servicesTabIndex) {
            add = true
            bFragment = getServicesFragment()
        }
        // For known tab positions, the child's action bar goes at the top, sized to the current
        // action bar height. Below it goes a shadow strip 3 high with a top margin of 56.
        if (add) {
            fragmentContainer.addView(
                bFragment?.getActionBar(), LayoutHelper.frameParamsWithMargins(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ActionBar.getCurrentActionBarHeight().toFloat(),
                    Gravity.TOP or Gravity.LEFT,
                    0f, 0f, 0f, 0f
                )
            )
            fragmentContainer.addView(
                View(getParentActivity()).also { it.setBackgroundResource(R.drawable.header_shadow) },
                LayoutHelper.frameParamsWithMargins(ViewGroup.LayoutParams.MATCH_PARENT, 3f, Gravity.TOP or Gravity.LEFT, 0f, 56f, 0f, 0f)
            )
        }
        // The child's content view goes in last, with the container's default layout params.
        fragmentContainer.addView(bFragment?.getFragmentView())
    }
}
