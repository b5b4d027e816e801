package org.elvatro;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * A page of a form that shows one page at a time (the login pages): the host tells it when it
 * is shown, when its confirm button is pressed and when it is left.
 */
public class BaseFormLayout extends LinearLayout {

    public BaseFormLayout(Context context) {
        super(context);
    }

    /** The page is shown. */
    public void onShow() {
    }

    /** The host's confirm button is pressed on this page. */
    public void onNextPressed() {
    }

    /** The page is left for the previous one. */
    public void onBackPressed(boolean force) {
    }

    public void onDestroy() {
    }

    /** What the previous page hands on. */
    public void setParams(Bundle params, boolean restore) {
    }

    /** The title of the page. */
    public String getHeaderName() {
        return "";
    }
}
