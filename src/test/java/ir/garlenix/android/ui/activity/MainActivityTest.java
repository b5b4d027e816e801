/*
 * Checks MainActivity's fragment stack. It covers start-up through ApplicationLoader with the
 * login screen on top, presenting fragments with and without removing the one below, and back
 * navigation. It also checks that an alert left by a destroyed activity does not stop a later
 * alert from showing. Screen is a minimal fragment that records its destruction and finishes
 * itself when its action bar reports item id -1.
 */
package ir.garlenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.garlenix.android.AppTestSupport;
import ir.garlenix.android.ApplicationLoader;
import ir.garlenix.ui.ActionBar.ActionBar;
import ir.garlenix.ui.ActionBar.BaseFragment;

import org.elvatro.LoginFragment;
import org.elvatro.SimpleDialogs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.gtc.t1.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static class Screen extends BaseFragment {
        final String title;
        boolean destroyed;

        Screen(String title) {
            this.title = title;
        }

        @Override
        protected ActionBar createActionBar(Context context) {
            ActionBar bar = super.createActionBar(context);
            bar.applyDefaultStyle();
            // Setting a back image gives the bar a back item, whose click arrives in onItemClick
            // as id -1.
            bar.setBackButtonImage(R.drawable.ic_prosign_splash_icon);
            bar.titleTextView.setText(title);
            bar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
                @Override
                public void onItemClick(int id) {
                    if (id == -1) {
                        finishFragment();
                    }
                }
            });
            return bar;
        }

        @Override
        public View createView(Context context) {
            TextView text = new TextView(context);
            text.setText(title + " body");
            return text;
        }

        @Override
        public void onFragmentDestroy() {
            super.onFragmentDestroy();
            destroyed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears the singletons and the dialog helper's currentAlert, which otherwise carry over
        // from earlier tests.
        AppTestSupport.reset();
    }

    @Test
    public void startsThroughTheApplicationWithTheStackAsContent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof ApplicationLoader);
        assertSame(activity, ApplicationLoader.mainActivity);
        // The stack layout is installed as the only child of the window's content view.
        assertSame(activity.actionBarLayout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.actionBarLayout.getLastFragment() instanceof LoginFragment);
    }

    @Test
    public void presentsAndGoesBackThroughTheStack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen first = new Screen("first");
        Screen second = new Screen("second");
        // true removes the fragment below from the stack and false keeps it, so first stays under
        // second here; the third push below proves this by destroying first.
        activity.presentFragment(first, true);
        activity.presentFragment(second, false);
        assertSame(second, activity.actionBarLayout.getLastFragment());
        // The top fragment's action bar sits at index 0 of the layout, above the fragment views.
        assertSame(second.actionBar, activity.actionBarLayout.getChildAt(0));

        // Child 1 of the bar is the back item. Clicking it finishes second, and first's view
        // returns at index 1 under the bar.
        second.actionBar.getChildAt(1).performClick();
        assertTrue(second.destroyed);
        assertSame(first.fragmentView, activity.actionBarLayout.getChildAt(1));

        Screen third = new Screen("third");
        activity.presentFragment(third, true);
        assertTrue(first.destroyed);
        assertEquals(1, activity.actionBarLayout.fragmentsStack.size());
        // With one fragment left, back finishes the activity instead of popping; third is not
        // destroyed by that.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(third.destroyed);
    }

    @Test
    public void anAlertLeftOnADestroyedScreenDoesNotBlockTheNext() {
        // Simulates a rotation by destroying the activity after its alert is shown. The next
        // alert, on a new activity, must be a new dialog rather than being blocked by the stale
        // one.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        SimpleDialogs.showAlert(rotated.get(), "قبلی");
        Dialog stale = ShadowDialog.getLatestDialog();
        rotated.pause().stop().destroy();
        SimpleDialogs.showAlert(Robolectric.buildActivity(MainActivity.class).setup().get(), "بعدی");
        assertNotSame(stale, ShadowDialog.getLatestDialog());
    }
}
