/*
 * Builds a button that styles itself at construction from the app-wide UI config: an asset font, a
 * pixel text size and a rounded, bordered background. An optional XML attribute chooses between
 * two color sets. resolveType reads that attribute, and applyStyle applies the matching colors.
 * Every constructor calls applyStyle, so the global config has to exist before the button is
 * created or inflated.
 */
package org.elvatro.mss.msau.sdk.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import org.elvatro.AppComponent;
import org.elvatro.AppContext;
import org.elvatro.DefaultUiConfig;
import org.elvatro.mss.msau.sdk.android.R;

@SuppressLint("AppCompatCustomView")
public class MsauButton extends Button {

    public MsauButton(Context context) {
        super(context);
        applyStyle(null);
    }

    public MsauButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(attrs);
    }

    public MsauButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(attrs);
    }

    public MsauButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyle(attrs);
    }

    public final ButtonType resolveType(AttributeSet attrs) {
        if (attrs == null)
            return ButtonType.ANY_BUTTON;

        // Default style attr and res are 0, so only values from the XML attributes or their style
        // are read.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MsauButton, 0, 0);
        try {
            if (array.hasValue(R.styleable.MsauButton_button_type)) {
                // The stored integer is used as an enum ordinal, so 0 maps to ANY_BUTTON and 1 to
                // CANCEL_BUTTON. Any other value throws ArrayIndexOutOfBoundsException.
                int ordinal = array.getInt(R.styleable.MsauButton_button_type, 0);
                return ButtonType.values()[ordinal];
            }
        } finally {
            // Recycling in finally returns the TypedArray even on the early return or when the
            // ordinal lookup throws.
            array.recycle();
        }

        // Used when the XML has no button_type value.
        return ButtonType.ANY_BUTTON;
    }

    public final void applyStyle(AttributeSet attrs) {
        // AppContext.appComponent must be an AppComponent with its UI theme config set before any
        // button is built, or the cast or field access fails.
        DefaultUiConfig config = AppContext.appComponent.appConfig.uiConfig;
        setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), config.buttonFontAssetPath));
        // getDimension already returns pixels, hence the PX unit, which keeps the size from being
        // scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(config.buttonTextSizeResId));

        ButtonType type = resolveType(attrs);
        // CANCEL_BUTTON takes the back-button text, fill and border colors. Both branches share
        // the corner radius and border width ids.
        if (ButtonType.CANCEL_BUTTON.equals(type)) {
            setTextColor(this.getResources().getColor(config.backButtonTextColorResId));

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(this.getResources().getColor(config.backButtonBackgroundColorResId));
            gradientDrawable.setCornerRadius(this.getResources().getDimension(config.buttonCornerRadiusDimenResId));
            // The int cast truncates the border width to whole pixels.
            gradientDrawable.setStroke((int) this.getResources().getDimension(config.buttonBorderWidthDimenResId), this.getResources().getColor(config.backButtonBorderColorResId));
            setBackground(gradientDrawable);
        }
        else {
            setTextColor(this.getResources().getColor(config.buttonTextColorResId));

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(this.getResources().getColor(config.buttonBackgroundColorResId));
            gradientDrawable.setCornerRadius(this.getResources().getDimension(config.buttonCornerRadiusDimenResId));
            gradientDrawable.setStroke((int) this.getResources().getDimension(config.buttonBorderWidthDimenResId), this.getResources().getColor(config.buttonBorderColorResId));
            setBackground(gradientDrawable);
        }
    }

    /**
     * Constant order must match the integers of the XML attribute, because resolveType maps them
     * by ordinal.
     */
    public enum ButtonType {
        ANY_BUTTON, CANCEL_BUTTON;

        ButtonType(){}
    }
}
