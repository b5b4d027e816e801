/*
 * Shows the configured logo in an ImageView: every constructor sets the view's background to the
 * logo drawable id from the global UI config, and leaves the view as it was when no logo is
 * configured.
 */
package org.elvatro.mss.msau.sdk.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.elvatro.AppContext;
import org.elvatro.DefaultUiConfig;

@SuppressLint("AppCompatCustomView")
public class MsauLogoImageView extends ImageView {

    public MsauLogoImageView(Context context) {
        super(context);
        applyLogo();
    }

    public MsauLogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLogo();
    }

    public MsauLogoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyLogo();
    }

    public MsauLogoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyLogo();
    }

    public final void applyLogo() {
        DefaultUiConfig config = AppContext.appComponent.appConfig.uiConfig;
        // The id is boxed so that null can mean no logo is set; null skips the call and keeps any
        // background given in XML.
        Integer logoRes = config.logoDrawableResId;
        if (logoRes != null) {
            // Sets the background, not the image source, so the drawable stretches to the view
            // bounds and scaleType does not apply.
            setBackgroundResource(logoRes);
        }
    }
}
