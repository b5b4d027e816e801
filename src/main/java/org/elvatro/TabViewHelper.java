/*
 * Builds a tab view as a vertical, centred LinearLayout holding a 24-by-24 image and a 12 sp
 * label, then fills it through updateTabView. That method can be called again on the same view to
 * change its icon, text and colour.
 */
package org.elvatro;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view of a tab: its icon above its text, both in the tab's state.
 */
public class TabViewHelper {
    public View view;

    public void createTabView(Activity activity, String text, int color, int icon) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ImageView(activity), LayoutHelper.linearParams(24, 24));
        layout.addView(TextViewFactory.createTextView(activity, 12, false), LayoutHelper.linearParams(-2, -2));
        view = updateTabView(layout, text, color, icon);
    }

    public View updateTabView(View tabView, String text, int color, int icon) {
        // Depends on the layout built above: child 0 must be the ImageView and child 1 the
        // TextView, or the casts fail.
        LinearLayout layout = (LinearLayout) tabView;
        ((ImageView) layout.getChildAt(0)).setImageResource(icon);
        TextView label = (TextView) layout.getChildAt(1);
        label.setText(text);
        label.setTextColor(color);
        return tabView;
    }
}
