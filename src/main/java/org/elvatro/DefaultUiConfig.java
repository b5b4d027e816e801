/*
 * Collects the resource IDs, asset paths and input type that the SDK screens read for colours,
 * borders, corners, text sizes, padding and fonts. The fields are public and mutable, so single
 * values can be replaced before a screen uses them. Most fields hold Android resource IDs, which
 * are resolved only when a screen applies them; the font fields hold paths inside the assets
 * folder.
 */
package org.elvatro;

import android.text.InputType;

import org.elvatro.mss.msau.sdk.android.R;

/**
 * The SDK screens' look; MsauBuilder's setters override these defaults.
 */
public class DefaultUiConfig {
    public int backButtonBackgroundColorResId = R.color.msau_white;
    public int backButtonBorderColorResId = R.color.msau_primary;
    public int backButtonTextColorResId = R.color.msau_primary;
    public int buttonBackgroundColorResId = R.color.msau_primary;
    public int buttonBorderColorResId = R.color.msau_primary;
    public int buttonBorderWidthDimenResId = R.dimen.msau_border_width;
    public int buttonCornerRadiusDimenResId = R.dimen.msau_corner_radius;
    public String buttonFontAssetPath = "fonts/iranyekanwebregular.ttf";
    public int buttonTextColorResId = R.color.msau_white;
    public int buttonTextSizeResId = R.dimen.msau_text_size;
    public int editTextBackgroundColorResId = R.color.msau_white;
    public int editTextBorderColorResId = R.color.msau_grey;
    public int editTextBorderWidthDimenResId = R.dimen.msau_border_width;
    public int editTextColorResId = R.color.msau_text;
    public int editTextCornerRadiusDimenResId = R.dimen.msau_corner_radius;
    /**
     * Unlike the other colour fields, its name lacks the ResId suffix, yet it also holds a colour
     * resource ID.
     */
    public int editTextCursorColor = R.color.msau_primary;
    public String editTextFontAssetPath = "fonts/iranyekanwebregular.ttf";
    public int editTextPaddingBottomDimenResId = R.dimen.msau_edit_text_padding_vertical;
    public int editTextPaddingTopDimenResId = R.dimen.msau_edit_text_padding_vertical;
    public int editTextSizeResId = R.dimen.msau_text_size;
    /**
     * Declared as Integer rather than int, so it can be set to null.
     */
    public Integer logoDrawableResId = R.drawable.msau_logo;
    public int pageBackgroundResId = R.color.msau_white;
    public int titleTextColorResId = R.color.msau_primary;
    public int titleTextSizeResId = R.dimen.msau_title_text_size;
    public String titleTextViewFontAssetPath = "fonts/iranyekanwebbold.ttf";
    /**
     * Input is numeric, and the digits are hidden as they are typed, as in a password field.
     */
    public int pinEditTextInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    public StateHolder stateHolder = new StateHolder();
    /**
     * Each config gets its own nested instances, so changing one config's page texts or state
     * holder leaves other configs untouched.
     */
    public RegistrationPageConfig registrationPageConfig = new RegistrationPageConfig();

    /** Texts of the signed-msisdn registration page; null keeps the layout's own. */
    public static class RegistrationPageConfig {
        public Integer pageTitleResId;
        public Integer okButtonTextResId;
    }
}
