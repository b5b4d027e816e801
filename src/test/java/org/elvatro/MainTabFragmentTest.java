/*
 * Checks the tabs screen that a signed-in user starts on. It covers which tab opens first, how
 * each tab's label colour follows selection, and what each tab shows. It also checks that logout
 * makes the server refuse the old token and sends the user back to login. setUp signs PHONE in on
 * the AppServer before MainActivity is built, so every test starts past login.
 */
package org.elvatro;

import static ir.garlenix.android.AppTestSupport.find;
import static ir.garlenix.android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import ir.garlenix.android.AppTestSupport;
import ir.garlenix.android.api.ApiManager;
import ir.garlenix.android.helper.AppPreferences;
import ir.garlenix.android.ui.activity.MainActivity;
import ir.garlenix.stub.AppServer;
import ir.garlenix.ui.ActionBar.ActionBarMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gtc.t1.R;

@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTest {
    private static final String PHONE = "989121234567";
    private AppServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.synchronousCalls();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server, PHONE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stop(server);
    }

    private TabLayout tabs() {
        return find(activity.actionBarLayout, TabLayout.class).get(0);
    }

    /**
     * Reads the colour of the TextView at index 1 in the tab's custom view.
     */
    private int tabTextColor(int position) {
        return ((TextView) ((android.view.ViewGroup) tabs().getTabAt(position).getCustomView()).getChildAt(1)).getCurrentTextColor();
    }

    @Test
    public void savedTokenStartsAtHomeAndTabsSwitchScreens() {
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof MainTabFragment);
        View root = activity.actionBarLayout;
        int selected = activity.getResources().getColor(R.color.colorPrimary);
        int unselected = activity.getResources().getColor(R.color.tab_unselected);
        // Home is the third tab, at position 2, and it starts selected with the primary colour on
        // its label.
        assertEquals(2, tabs().getSelectedTabPosition());
        assertNotNull(text(root, activity.getString(R.string.home)));
        assertEquals(selected, tabTextColor(2));

        tabs().getTabAt(0).select();
        // Tab 0 shows the signed-in number after its label, and the label colours swap between
        // tabs 0 and 2.
        assertNotNull(text(root, "شماره همراه: " + PHONE));
        assertEquals(selected, tabTextColor(0));
        assertEquals(unselected, tabTextColor(2));

        tabs().getTabAt(1).select();
        // Tab 1 shows its own content in place of tab 0's number line.
        assertNotNull(text(root, "در حال بروزرسانی"));
        assertNull(text(root, "شماره همراه: "));
    }

    @Test
    public void logoutClearsTheTokenAndReturnsToLogin() {
        // The live token is kept so it can be tried against the server after logout.
        String token = ApiManager.getInstance().authToken;
        tabs().getTabAt(1).select();
        // The first ActionBarMenuItem shown on tab 1 is the logout action.
        find(activity.actionBarLayout, ActionBarMenuItem.class).get(0).performClick();

        assertEquals("", AppPreferences.getInstance().getString(AppPreferences.Key.auth1));
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof LoginFragment);
        // Putting the old token back shows the server now answers 401 for it; ApiManager is then
        // left with an empty token so nothing later in the test uses it.
        ApiManager.getInstance().setAuthToken(token);
        assertEquals(401, ApiManager.getInstance().getWallet().blockingFirst().code());
        ApiManager.getInstance().setAuthToken("");

        // A new activity must also open on login, since the saved token stays cleared.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(restarted.actionBarLayout.getLastFragment() instanceof LoginFragment);
    }
}
