/*
 * Builds a horizontal row of icon buttons at the end of an action bar. Each added item forwards
 * its tap to the owning ActionBar's onItemClick, passing the id given when the item was added.
 */
package ir.garlenix.ui.ActionBar;

import android.content.Context;
import android.widget.LinearLayout;

import org.elvatro.LayoutHelper;

/** The row of menu items at the end of an ActionBar. */
public class ActionBarMenu extends LinearLayout {
    private final ActionBar parentActionBar;

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        parentActionBar = actionBar;
        setOrientation(HORIZONTAL);
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), icon);
        // The lambda captures id, so the ActionBar receives the id passed here, not the item
        // view's own id.
        item.setOnClickListener(v -> parentActionBar.onItemClick(id));
        addView(item, LayoutHelper.linearParams(48, -1));
        return item;
    }
}
