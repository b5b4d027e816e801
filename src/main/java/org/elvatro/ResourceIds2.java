package org.elvatro;

import app.gtc.t1.R;

public final class ResourceIds2 {

  public static final int iconResId = R.drawable.ic_prosign_splash_icon;
}
