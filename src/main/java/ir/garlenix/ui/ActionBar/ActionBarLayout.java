/*
 * Keeps a list of fragments as a stack and shows only the last one. showLastFragment clears every
 * child view, then adds the top fragment's action bar (if the fragment is enabled and the bar is
 * not GONE) and places its view below. presentFragment and removeFragment change the stack and
 * drive each fragment's pause, resume and destroy calls. The activity hooks reach only the top
 * fragment.
 */
package ir.garlenix.ui.ActionBar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.elvatro.LayoutHelper;

/**
 * The stack of fragments: the top one is shown, with its action bar above its view.
 */
public class ActionBarLayout extends FrameLayout {
    public final ArrayList<BaseFragment> fragmentsStack = new ArrayList<>();

    public ActionBarLayout(Context context) {
        super(context);
    }

    public BaseFragment getLastFragment() {
        return fragmentsStack.isEmpty() ? null : fragmentsStack.get(fragmentsStack.size() - 1);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        // The parent is set before onFragmentCreate, so the fragment can already reach this layout
        // there. A false result leaves the stack untouched.
        fragment.setParentLayout(this);
        if (!fragment.onFragmentCreate()) {
            return false;
        }
        // A fragment that already has a view keeps it; createView and loadData run only when
        // fragmentView is null.
        if (fragment.fragmentView == null) {
            fragment.fragmentView = fragment.createView(getContext());
            fragment.loadData();
        }
        BaseFragment last = getLastFragment();
        if (last != null) {
            // The old top is paused before the new fragment is added. With removeLast it is then
            // removed and destroyed: stack [A] plus B with removeLast gives [B].
            last.onPause();
        }
        fragmentsStack.add(fragment);
        if (removeLast && last != null) {
            fragmentsStack.remove(last);
            last.onFragmentDestroy();
        }
        // Resume comes only after the view is attached.
        showLastFragment();
        fragment.onResume();
        return true;
    }

    /** Closes a fragment; the one below it, if it was on top, is shown again. */
    public void removeFragment(BaseFragment fragment) {
        // Checked before removal, since removing changes which fragment is last.
        boolean wasLast = fragment == getLastFragment();
        if (!fragmentsStack.remove(fragment)) {
            // A fragment not on the stack is ignored, so a second removal has no effect.
            return;
        }
        fragment.onPause();
        fragment.onFragmentDestroy();
        if (wasLast) {
            showLastFragment();
            BaseFragment last = getLastFragment();
            if (last != null) {
                last.onResume();
            }
        }
    }

    /** The back key: the top fragment handles it first; returns false when nothing is left. */
    public boolean onBackPressed() {
        BaseFragment last = getLastFragment();
        if (last == null) {
            return false;
        }
        // True from the fragment lets it close, but the bottom fragment is never removed: false
        // goes back to the activity instead. False from the fragment means it consumed the key.
        if (last.onBackPressed()) {
            if (fragmentsStack.size() == 1) {
                return false;
            }
            removeFragment(last);
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onResume();
        }
    }

    public void onPause() {
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onPause();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onConfigurationChanged(newConfig);
        }
    }

    private void showLastFragment() {
        // Every child is removed first, so views of lower fragments leave the screen.
        removeAllViews();
        BaseFragment fragment = getLastFragment();
        if (fragment == null) {
            return;
        }
        int top = 0;
        if (fragment.enabled && fragment.actionBar != null && fragment.actionBar.getVisibility() != View.GONE) {
            // addView throws on a view that already has a parent, so the view is freed from its
            // old parent first.
            detach(fragment.actionBar);
            addView(fragment.actionBar, LayoutHelper.frameParamsWithGravity(-1, ActionBar.getCurrentActionBarHeight(), Gravity.TOP));
            // The content starts below the bar. With no bar shown, top stays 0 and the view fills
            // the layout.
            top = ActionBar.getCurrentActionBarHeight();
        }
        if (fragment.fragmentView != null) {
            detach(fragment.fragmentView);
            addView(fragment.fragmentView, LayoutHelper.frameParamsWithMargins(-1, -1, Gravity.TOP, 0, top, 0, 0));
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
