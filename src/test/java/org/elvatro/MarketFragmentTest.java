/*
 * Checks the digital-services grid opened from the third home button: two columns and five
 * IconTextButton tiles. Four of the tiles only toast their title. The signature tile opens
 * EkycFragment and starts the SDK, which sends a user it does not know to its phone registration
 * screen. Both the AppServer and the SDK's MsauServer run for the test and are stopped in
 * tearDown.
 */
package org.elvatro;

import static ir.garlenix.android.AppTestSupport.find;
import static ir.garlenix.android.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.garlenix.android.AppTestSupport;
import ir.garlenix.android.ui.activity.MainActivity;
import ir.garlenix.stub.AppServer;
import ir.garlenix.stub.MsauServer;

import java.util.concurrent.atomic.AtomicReference;

import org.elvatro.mss.msau.sdk.android.ui.activity.RegistrationPhoneNumActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
    private AppServer server;
    private MsauServer sdkServer;

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stop(server);
        sdkServer.shutdown();
    }

    @Test
    public void digitalServicesShowFiveTilesAndTheSignatureTileStartsTheSdk() throws Exception {
        AppTestSupport.synchronousCalls();
        server = AppTestSupport.startServer();
        sdkServer = AppTestSupport.startSdkServer();
        AppTestSupport.signIn(server, "989121234567");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.actionBarLayout;
        // The third home button opens MarketFragment.
        find(root, IconTextButton.class).get(2).performClick();
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof MarketFragment);
        // idle runs what is already queued on the main looper, so the grid is filled before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = find(root, RecyclerView.class).get(0);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, find(grid, IconTextButton.class).size());
        for (String title : new String[]{"خرید شارژ", "خرید بسته", "پرداخت قبوض", "سفر و گردشگری"}) {
            ((View) text(grid, title).getParent().getParent()).performClick();
            assertEquals(title, ShadowToast.getTextOfLatestToast());
        }

        ((View) text(grid, "امضای دیجیتال").getParent().getParent()).performClick();
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof EkycFragment);
        // The SDK starts on a worker thread and, for a user it does not know, opens its registration.
        AtomicReference<Intent> started = new AtomicReference<>();
        // Polls until a started activity is seen; getNextStartedActivity removes what it returns,
        // so compareAndSet keeps the first Intent found and later polls leave it alone.
        AppTestSupport.waitFor(() -> started.get() != null || started.compareAndSet(null, shadowOf(activity).getNextStartedActivity()) && started.get() != null);
        assertEquals(RegistrationPhoneNumActivity.class.getName(), started.get().getComponent().getClassName());

        // Two back presses lead from the signature screen back to the tabs.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof MainTabFragment);
    }
}
