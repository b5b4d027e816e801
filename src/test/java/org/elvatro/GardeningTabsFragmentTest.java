/*
 * Checks the gardening screen end to end against a running AppServer. A signed-in MainActivity
 * opens it from the home buttons. The first tab lists goods with prices, and the second tab
 * replaces them with services whose icon shows a toast. Back then returns to the tabs screen.
 * tearDown stops the server after every test, whether it passed or failed.
 */
package org.elvatro;

import static ir.garlenix.android.AppTestSupport.find;
import static ir.garlenix.android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import ir.garlenix.android.AppTestSupport;
import ir.garlenix.android.ui.activity.MainActivity;
import ir.garlenix.stub.AppServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.gtc.t1.R;

@RunWith(RobolectricTestRunner.class)
public class GardeningTabsFragmentTest {
    private AppServer server;

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stop(server);
    }

    @Test
    public void gardeningShowsItsTwoTabsWithTheirListsAndBackReturnsHome() throws Exception {
        // The call mode, the server and the sign-in are all set before the activity is built,
        // because setup() runs the activity's start-up at once and would otherwise find no saved
        // user.
        AppTestSupport.synchronousCalls();
        server = AppTestSupport.startServer();
        AppTestSupport.signIn(server, "989121234567");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.actionBarLayout;
        // The second IconTextButton on the home screen is the one that opens
        // GardeningTabsFragment.
        find(root, IconTextButton.class).get(1).performClick();
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof GardeningTabsFragment);
        // Idling the main looper for 100 ms lets posted work run before the list texts are looked
        // up; without it the first tab's rows may not exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(text(root, "بذر گندم"));
        assertNotNull(text(root, "۴۵۰,۰۰۰ تومان"));

        TabLayout tabs = find(root, TabLayout.class).get(0);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Once the second tab is selected, text finds nothing for the first tab's item.
        assertNull(text(root, "بذر گندم"));
        // The service title's parent is its row, and that row's icon must toast the title.
        View service = (View) text(root, "آبیاری هوشمند").getParent();
        service.findViewById(R.id.gardening_item_iv).performClick();
        assertEquals("آبیاری هوشمند", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof MainTabFragment);
    }
}
