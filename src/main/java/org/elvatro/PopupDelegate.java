/*
 * Minimal popup contract: show, dismiss, check whether it is showing, and expose its ListView.
 */
package org.elvatro;

import android.widget.ListView;

public interface PopupDelegate {
    void dismiss();

    ListView getListView();

    boolean isShowing();

    void show();
}
