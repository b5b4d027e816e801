/*
 * Holds fixed Android resource IDs: three layout IDs set as literal integers in the static block,
 * and an icon ID from the generated R class.
 */
package org.elvatro;

import app.gtc.t1.R;

public final class ResourceIds {

    public static final int itemLayoutId;
    public static final int dialogLayoutId;
    public static final int buttonLayoutId;

    public static final int iconResId = R.drawable.ic_prosign_splash_icon;

    static {
        dialogLayoutId = 2130969120;
        itemLayoutId = 2130968618;
        buttonLayoutId = 2130969319;
    }

}
