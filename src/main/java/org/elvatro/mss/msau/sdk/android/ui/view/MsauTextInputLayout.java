/*
 * Builds a TextInputLayout whose constructors color the hint and placeholder text. The hint colors
 * come from the config's edit-text color, and the placeholder color comes from a fixed library
 * color. applyColors reads the config from AppContext, so the config must be set before this view
 * is created or inflated.
 */
package org.elvatro.mss.msau.sdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import org.elvatro.AppContext;
import org.elvatro.DefaultUiConfig;
import org.elvatro.mss.msau.sdk.android.R;

public class MsauTextInputLayout extends TextInputLayout {

    public MsauTextInputLayout(@NonNull Context context) {
        super(context);
        applyColors();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        DefaultUiConfig config = AppContext.appComponent.appConfig.uiConfig;
    }

    public MsauTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyColors();
    }

    public MsauTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyColors();
    }

    public final void applyColors() {
        DefaultUiConfig config = AppContext.appComponent.appConfig.uiConfig;
        // getColorStateList accepts either a plain color or a state selector. The same id serves
        // as the hint color for both the floating and resting states.
        setHintTextColor(this.getResources().getColorStateList(config.editTextColorResId));
        setDefaultHintTextColor(this.getResources().getColorStateList(config.editTextColorResId));
        // The placeholder color comes from this library's resources, so it does not follow the
        // config.
        setPlaceholderTextColor(this.getResources().getColorStateList(R.color.msau_text_input_place_holder_color));
    }

}
