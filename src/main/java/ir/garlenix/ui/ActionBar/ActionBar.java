/*
 * Builds a top bar as a FrameLayout: a centred single-line title that is always present, plus a
 * back button and a menu made on first request. Both route taps through onItemClick to one
 * listener. While no listener is set, taps are dropped.
 */
package ir.garlenix.ui.ActionBar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.elvatro.DimensionUtils;
import org.elvatro.LayoutHelper;

/**
 * The bar at the top of a screen: back button, title and menu items. A tap on the back button
 * reports item id -1, a tap on a menu item its id.
 */
public class ActionBar extends FrameLayout {
    public final TextView titleTextView;
    private ImageView backButtonImageView;
    private ActionBarMenu menu;
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;

    public ActionBar(Context context) {
        super(context);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        // -2 and -1 are wrap_content and match_parent. The 56 dp side margins keep the title clear
        // of the 54 dp back button.
        addView(titleTextView, LayoutHelper.frameParamsWithMargins(-2, -1, Gravity.CENTER, 56, 0, 56, 0));
    }

    /** The default look: white bar, dark title. */
    public void applyDefaultStyle() {
        setBackgroundColor(Color.WHITE);
        titleTextView.setTextColor(Color.BLACK);
    }

    /** Bar height in dp, the unit LayoutHelper takes. */
    public static int getCurrentActionBarHeight() {
        // Fixed. ActionBarLayout uses it both for the bar's height and for the content's top
        // margin.
        return 56;
    }

    public void setBackButtonImage(int resource) {
        // The view is made only once, so later calls just swap the image and the click listener is
        // never added twice.
        if (backButtonImageView == null) {
            backButtonImageView = new ImageView(getContext());
            backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
            // Menu items need ids other than -1, or the listener cannot tell them from the back
            // button.
            backButtonImageView.setOnClickListener(v -> onItemClick(-1));
            addView(backButtonImageView, LayoutHelper.frameParamsWithGravity(54, 54, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }
        backButtonImageView.setImageResource(resource);
    }

    public ActionBarMenu createMenu() {
        // Created once and pinned to the right edge; repeated calls return the same menu.
        if (menu == null) {
            menu = new ActionBarMenu(getContext(), this);
            addView(menu, LayoutHelper.frameParamsWithGravity(-2, -1, Gravity.RIGHT));
        }
        return menu;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    void onItemClick(int id) {
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    /**
     * A class rather than an interface, so callers override only onItemClick. The default does
     * nothing.
     */
    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }
    }
}
