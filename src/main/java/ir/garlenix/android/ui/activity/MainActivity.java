/*
 * Forwards the activity's lifecycle, back key and activity results to a single ActionBarLayout,
 * which passes each one to its top fragment. onCreate sets up the libraries and the static
 * activity reference first. It then picks the first screen from whether ApiManager holds a token.
 */
package ir.garlenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.garlenix.android.ApplicationLoader;
import ir.garlenix.android.api.ApiManager;
import ir.garlenix.ui.ActionBar.ActionBarLayout;
import ir.garlenix.ui.ActionBar.BaseFragment;

import org.elvatro.ActionEvent;
import org.elvatro.LoginFragment;
import org.elvatro.MainTabFragment;

/**
 * The launcher: hosts the fragment stack, which starts at the login screen, or at the main tabs
 * when a token is saved.
 */
public class MainActivity extends Activity {
    public ActionBarLayout actionBarLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in inflating every view this activity
        // builds.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before ApiManager.getInstance and before the first fragment is created below.
        ApplicationLoader.initLibraries();
        ApplicationLoader.mainActivity = this;
        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout);
        // A null or empty token counts as signed out. removeLast is false because the stack is
        // still empty.
        boolean signedIn = !TextUtils.isEmpty(ApiManager.getInstance().authToken);
        presentFragment(signedIn ? new MainTabFragment() : new LoginFragment(), false);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return actionBarLayout.presentFragment(fragment, removeLast);
    }

    /** A tapped item reports its title: it is shown to the user. */
    public void onActionEvent(ActionEvent event) {
        Toast.makeText(this, event.title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The stack returns false when it holds no fragment, or when its only fragment agrees to
        // close. The activity then handles back as usual and finishes.
        if (!actionBarLayout.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        actionBarLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBarLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }
}
