package org.elvatro;

import android.content.res.ColorStateList;
import android.widget.CheckBox;

import androidx.core.widget.CompoundButtonCompat;

/** Tints a check box where the platform cannot (before API 21). */
public class CheckBoxTintHelper {
    public static void setTint(CheckBox checkBox, ColorStateList tint) {
        CompoundButtonCompat.setButtonTintList(checkBox, tint);
    }
}
