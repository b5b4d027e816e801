package org.elvatro.mss.msau.sdk.android;

import android.app.Activity;

import java.util.Arrays;

import org.elvatro.DefaultUiConfig;
import org.elvatro.mss.msau.sdk.android.extra.ekyc.IEkycProvider;
import org.elvatro.mss.msau.sdk.core.util.exception.MSAUSDKException;
import org.elvatro.AppConfig;

/**
 * Builder for Construct MSAU instance
 */
public class MsauBuilder {
    /**
     * The reference never changes, but every setter below mutates the AppConfig it points to, so
     * anyone holding this public field sees those changes.
     */
    public final AppConfig appConfiguration;
    /**
     * Passed unchanged to MSAU.initializeInstance on each buildInstance call; the builder never
     * checks it for null.
     */
    public final Activity mainActivity;

    /**
     * Creates a builder with the default UI configuration
     *
     * @param mainActivity {@link Activity}
     */
    public MsauBuilder(Activity mainActivity) {
        this.mainActivity = mainActivity;
        this.appConfiguration = new AppConfig();
        // The default UI config must be installed here, before any setter runs. Every UI setter
        // below writes through appConfiguration.uiConfig, and the registration-page setters go one
        // level further into uiConfig.registrationPageConfig.
        appConfiguration.setUiConfig(new DefaultUiConfig());
    }

    /**
     * Creates new instance of {@link MSAU} from the configured values
     *
     * @return newly created {@link MSAU} instance
     * @throws MSAUSDKException if the instance cannot be initialized
     */
    public MSAU buildInstance() throws MSAUSDKException {
        // Every call passes the same appConfiguration object. The builder keeps no copy of its
        // own, so setters called after a build still write to that object, and a second build
        // receives it as well.
        return MSAU.initializeInstance(mainActivity, appConfiguration);
    }

    /**
     * Set back button background color which will be applied to all squared style back buttons
     * in the SDK
     *
     * @param backButtonBackgroundColorResId color's resId
     * @return This builder
     */
    public MsauBuilder setBackButtonBackgroundColorResId(int backButtonBackgroundColorResId) {
        // Setters store values as given, with no range or resource check. Calling one twice keeps
        // only the last value.
        appConfiguration.uiConfig.backButtonBackgroundColorResId = backButtonBackgroundColorResId;
        return this;
    }

    /**
     * Set back button border color which will be applied to all squared style back buttons in the
     * SDK
     *
     * @param backButtonBorderColorResId color's resId
     * @return This builder
     */
    public MsauBuilder setBackButtonBorderColorResId(int backButtonBorderColorResId) {
        appConfiguration.uiConfig.backButtonBorderColorResId = backButtonBorderColorResId;
        return this;
    }

    /**
     * Set back button text color which will be applied to all squared style back buttons in the SDK
     *
     * @param backButtonTextColorResId color's resId
     * @return This builder
     */
    public MsauBuilder setBackButtonTextColorResId(int backButtonTextColorResId) {
        appConfiguration.uiConfig.backButtonTextColorResId = backButtonTextColorResId;
        return this;
    }

    /**
     * Set button's background color which applied to all Squared style buttons in a activity
     *
     * @param buttonBackgroundColorResId color's resId
     * @return This builder
     */
    public MsauBuilder setButtonBackgroundColorResId(int buttonBackgroundColorResId) {
        appConfiguration.uiConfig.buttonBackgroundColorResId = buttonBackgroundColorResId;
        return this;
    }

    /**
     * Set button's border color which applied to all Squared style buttons in a activity
     *
     * @param buttonBorderColorResId color's resId
     * @return This builder
     */
    public MsauBuilder setButtonBorderColorResId(int buttonBorderColorResId) {
        appConfiguration.uiConfig.buttonBorderColorResId = buttonBorderColorResId;
        return this;
    }

    /**
     * Set button's border width which applied to all Squared style buttons in a activity
     *
     * @param buttonBorderWidthDimenResId dimen's resId
     * @return This builder
     */
    public MsauBuilder setButtonBorderWidthDimenResId(int buttonBorderWidthDimenResId) {
        // A dimen resource id goes here, not a pixel width; the int is stored without conversion.
        appConfiguration.uiConfig.buttonBorderWidthDimenResId = buttonBorderWidthDimenResId;
        return this;
    }

    /**
     * Set button corner radius dimen which applied to all square style buttons in a activity
     *
     * @param buttonCornerRadiusDimenResId dimen's resId
     * @return This builder
     */
    public MsauBuilder setButtonCornerRadiusDimenResId(int buttonCornerRadiusDimenResId) {
        appConfiguration.uiConfig.buttonCornerRadiusDimenResId = buttonCornerRadiusDimenResId;
        return this;
    }

    /**
     * Set button font assets path which applied to all buttons in a activity
     *
     * @param buttonFontAssetPath font assets path in the client app
     * @return This builder
     */
    public MsauBuilder setButtonFontAssetPath(final String buttonFontAssetPath) {
        // The path is stored as given, null included; nothing here checks that the asset exists in
        // the client app.
        appConfiguration.uiConfig.buttonFontAssetPath = buttonFontAssetPath;
        return this;
    }

    /**
     * Set button's text color which applied to all buttons in a activity
     *
     * @param buttonTextColorResId color's resId
     * @return This builder
     */
    public MsauBuilder setButtonTextColorResId(int buttonTextColorResId) {
        appConfiguration.uiConfig.buttonTextColorResId = buttonTextColorResId;
        return this;
    }

    /**
     * Set button's text size which applied to all buttons in a activity
     *
     * @param buttonTextSizeResId dimen's resId
     * @return This builder
     */
    public MsauBuilder setButtonTextSizeResId(int buttonTextSizeResId) {
        appConfiguration.uiConfig.buttonTextSizeResId = buttonTextSizeResId;
        return this;
    }

    /**
     * Set edit text background color resId. This attribute apply to all edit texts in the SDK
     *
     * @param editTextBackgroundColorResId
     * @return This builder
     */
    public MsauBuilder setEditTextBackgroundColorResId(int editTextBackgroundColorResId) {
        appConfiguration.uiConfig.editTextBackgroundColorResId = editTextBackgroundColorResId;
        return this;
    }

    /**
     * Set edit text border color resId. This attribute apply to all edit texts in the SDK
     *
     * @param editTextBorderColorResId
     * @return This builder
     */
    public MsauBuilder setEditTextBorderColorResId(int editTextBorderColorResId) {
        appConfiguration.uiConfig.editTextBorderColorResId = editTextBorderColorResId;
        return this;
    }

    /**
     * Set edit text border width this attribute apply to in all edit texts in the SDK
     *
     * @param editTextBorderWidthDimenResId
     * @return This builder
     */
    public MsauBuilder setEditTextBorderWidthDimenResId(int editTextBorderWidthDimenResId) {
        appConfiguration.uiConfig.editTextBorderWidthDimenResId = editTextBorderWidthDimenResId;
        return this;
    }

    /**
     * Set edit text color resId This attribute apply to in all edit texts in SDK
     *
     * @param editTextColorResId
     * @return This builder
     */
    public MsauBuilder setEditTextColorResId(int editTextColorResId) {
        appConfiguration.uiConfig.editTextColorResId = editTextColorResId;
        return this;
    }

    /**
     * Set edit text corner radius resId. This attribute apply to in all edit texts in SDK
     *
     * @param editTextCornerRadiusDimenResId
     * @return This builder
     */
    public MsauBuilder setEditTextCornerRadiusDimenResId(int editTextCornerRadiusDimenResId) {
        appConfiguration.uiConfig.editTextCornerRadiusDimenResId = editTextCornerRadiusDimenResId;
        return this;
    }

    /**
     * Set edit text cursor color. This attribute apply to all edit texts in the SDK
     *
     * @param editTextCursorColor
     * @return This builder
     */
    public MsauBuilder setEditTextCursorColor(int editTextCursorColor) {
        // Unlike its neighbours, this name carries no ResId suffix; the int is stored exactly as
        // passed.
        appConfiguration.uiConfig.editTextCursorColor = editTextCursorColor;
        return this;
    }

    /**
     * Set edit text font assets path. This attribute apply to all edit texts in the SDK
     *
     * @param editTextFontAssetPath font assets path in the client app
     * @return This builder
     */
    public MsauBuilder setEditTextFontAssetPath(final String editTextFontAssetPath) {
        // As with the button font, the path is stored unchecked and may be null.
        appConfiguration.uiConfig.editTextFontAssetPath = editTextFontAssetPath;
        return this;
    }

    /**
     * Set edit text padding bottom resId. This attribute apply to all edit texts in the SDK
     *
     * @param editTextPaddingBottomDimenResId
     * @return This builder
     */
    public MsauBuilder setEditTextPaddingBottomDimenResId(int editTextPaddingBottomDimenResId) {
        appConfiguration.uiConfig.editTextPaddingBottomDimenResId = editTextPaddingBottomDimenResId;
        return this;
    }

    /**
     * Set edit text padding top resId. This attribute apply to all edit texts in the SDK
     *
     * @param editTextPaddingTopDimenResId
     * @return This builder
     */
    public MsauBuilder setEditTextPaddingTopDimenResId(int editTextPaddingTopDimenResId) {
        appConfiguration.uiConfig.editTextPaddingTopDimenResId = editTextPaddingTopDimenResId;
        return this;
    }

    /**
     * Set edit text size resId. This attribute apply to all edit texts in SDK
     *
     * @param editTextSizeResId
     * @return This builder
     */
    public MsauBuilder setEditTextSizeResId(int editTextSizeResId) {
        appConfiguration.uiConfig.editTextSizeResId = editTextSizeResId;
        return this;
    }

    /**
     * Sets EKYC Provider; This method accepts 1..many EKYC providers define in a list.
     *
     * @param acceptPartialSmsInput not used
     * @param ekycProviders         the EKYC providers
     * @return This builder
     */
    public MsauBuilder setEkycProvider(boolean acceptPartialSmsInput, IEkycProvider... ekycProviders) {
        // Arrays.asList wraps the varargs array in a fixed-size list. Calling with no providers
        // stores an empty list, while passing a null array explicitly throws NullPointerException
        // here. Each call replaces any earlier list rather than adding to it, and
        // acceptPartialSmsInput is never read.
        appConfiguration.ekycProviders = Arrays.asList(ekycProviders);

        // null check of the configuration
        appConfiguration.getClass();

        return this;
    }

    /**
     * Set dss logo drawable resId
     *
     * @param logoDrawableResId
     * @return This builder
     */
    public MsauBuilder setLogoDrawableResId(Integer logoDrawableResId) {
        // This and the other Integer setters accept null and store it as is; the int setters
        // cannot receive null.
        appConfiguration.uiConfig.logoDrawableResId = logoDrawableResId;
        return this;
    }

    /**
     * Set page title resId of one step registration
     *
     * @param titleResId resId of page title
     * @return this builder instance for chaining invocations
     */
    public MsauBuilder setOneStepRegistrationPageTitleResId(Integer titleResId) {
        // Writes into the nested registrationPageConfig, which the installed UI config must
        // already provide.
        appConfiguration.uiConfig.registrationPageConfig.pageTitleResId = titleResId;
        return this;
    }

    /**
     * Set page background resId
     *
     * @param pageBackgroundResId
     * @return This builder
     */
    public MsauBuilder setPageBackgroundResId(Integer pageBackgroundResId) {
        appConfiguration.uiConfig.pageBackgroundResId = pageBackgroundResId;
        return this;
    }

    /**
     * Set ok button text of one step registration pages
     *
     * @param okButtonTextResId resId of button text
     * @return this builder instance for chaining invocations
     */
    public MsauBuilder setRegistrationPageOKButtonTextResId(Integer okButtonTextResId) {
        appConfiguration.uiConfig.registrationPageConfig.okButtonTextResId = okButtonTextResId;
        return this;
    }

    /**
     * Shows system alert dialog in case of permission is not granted
     *
     * @param showSystemAlertPermission true to show the system alert
     * @return This Builder
     */
    public MsauBuilder setShowSystemAlertPermission(final boolean showSystemAlertPermission) {
        // Only the flag is stored; the builder does not request any permission itself.
        appConfiguration.showSystemAlertPermission = showSystemAlertPermission;
        return this;
    }

    /**
     * Set either show to-be-signed pdf in external application or in embedded viewer
     *
     * @param showToBeSignPdfExternally true to show the pdf in an external application
     * @return This builder
     */
    public MsauBuilder setShowToBeSignPdfExternally(final boolean showToBeSignPdfExternally) {
        appConfiguration.showToBeSignPdfExternally = showToBeSignPdfExternally;
        return this;
    }

    /**
     * Set title's text color which applied to all titles in a activity
     *
     * @param titleTextColorResId color's resId
     * @return This builder
     */
    public MsauBuilder setTitleTextColorResId(int titleTextColorResId) {
        appConfiguration.uiConfig.titleTextColorResId = titleTextColorResId;
        return this;
    }

    /**
     * Set title's text size which applied to all titles in a activity
     *
     * @param titleTextSizeResId dimen's resId
     * @return This builder
     */
    public MsauBuilder setTitleTextSizeResId(int titleTextSizeResId) {
        appConfiguration.uiConfig.titleTextSizeResId = titleTextSizeResId;
        return this;
    }

    /**
     * Set titles textView font assets path which applied to all titles in a activity
     *
     * @param titleTextViewFontAssetPath font assets path in the client app
     * @return This builder
     */
    public MsauBuilder setTitleTextViewFontAssetPath(final String titleTextViewFontAssetPath) {
        appConfiguration.uiConfig.titleTextViewFontAssetPath = titleTextViewFontAssetPath;
        return this;
    }

    /**
     * Determines whether to show human physical signature on registration or not
     *
     * @param showHumanPhysicalSignature True if you want to show human physical signature
     * @return This Builder
     */
    public MsauBuilder showHumanPhysicalSignature(final boolean showHumanPhysicalSignature) {
        appConfiguration.showHumanPhysicalSignature = showHumanPhysicalSignature;
        return this;
    }
}
