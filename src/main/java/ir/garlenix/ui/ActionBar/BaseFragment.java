package ir.garlenix.ui.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A screen of the app: its action bar and its view, shown by an ActionBarLayout.
 */
public abstract class BaseFragment {
    public View fragmentView;
    public ActionBar actionBar;
    public ActionBarLayout parentLayout;
    /** Whether the layout shows this fragment's own action bar above its view. */
    protected boolean enabled = true;
    /** A view a fragment may keep above its content; hidden by fragments that draw their own. */
    protected View frameLayout;
    /** Requests of this screen, disposed when it is destroyed. */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BaseFragment() {
    }

    public View createView(Context context) {
        return null;
    }

    protected ActionBar createActionBar(Context context) {
        return new ActionBar(context);
    }

    /** Called once the view exists, to fetch what the screen shows. */
    protected void loadData() {
    }

    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
        compositeDisposable.dispose();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Returns true when the fragment may be closed by the back key. */
    public boolean onBackPressed() {
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    /** Joins the layout; the action bar is made here, so hosts can show it without presenting. */
    public void setParentLayout(ActionBarLayout layout) {
        parentLayout = layout;
        if (actionBar == null && layout != null) {
            actionBar = createActionBar(layout.getContext());
        }
    }

    public void presentFragment(BaseFragment fragment) {
        presentFragment(fragment, false);
    }

    public void presentFragment(BaseFragment fragment, boolean removeLast) {
        if (parentLayout != null) {
            parentLayout.presentFragment(fragment, removeLast);
        }
    }

    public void finishFragment() {
        if (parentLayout != null) {
            parentLayout.removeFragment(this);
        }
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public Activity getParentActivity() {
        return parentLayout == null ? null : (Activity) parentLayout.getContext();
    }

    public Context getContext() {
        return getParentActivity();
    }
}
