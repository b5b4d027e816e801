/*
 * Builds an EditText that takes its font, colors, size, rounded bordered background, cursor tint,
 * padding and optional PIN input type from the global UI config at construction. applyAttributes
 * first reads the pincodeType XML flag into pincodeEnabled and then applies the config, so the
 * flag is known before the input type is decided. setCursorDrawable reaches the platform editor's
 * private cursor fields through reflection, using findField to search up the class hierarchy.
 */
package org.elvatro.mss.msau.sdk.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import java.lang.reflect.Field;

import org.elvatro.AppContext;
import org.elvatro.DefaultUiConfig;
import org.elvatro.mss.msau.sdk.android.R;

@SuppressLint("AppCompatCustomView")
public class MsauEditText extends EditText {

    /**
     * Read from XML only during construction, so changing it later does not re-apply the input
     * type.
     */
    public boolean pincodeEnabled = false;

    public MsauEditText(Context context) {
        super(context);
        applyAttributes(null);
    }

    public MsauEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public MsauEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    public MsauEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    public final void applyAttributes(AttributeSet attrs) {

        if (attrs != null) {
            TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MsauEditText, 0, 0);
            // When the attribute is absent the field keeps false.
            if (array.hasValue(R.styleable.MsauEditText_pincodeType)) {
                pincodeEnabled = array.getBoolean(R.styleable.MsauEditText_pincodeType, false);
            }
            array.recycle();
        }

        DefaultUiConfig config = AppContext.appComponent.appConfig.uiConfig;
        setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), config.editTextFontAssetPath));

        setTextColor(this.getResources().getColor(config.editTextColorResId));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(config.editTextSizeResId));

        setBackgroundColor(this.getResources().getColor(config.editTextBackgroundColorResId));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(this.getResources().getColor(config.editTextBackgroundColorResId));
        gradientDrawable.setCornerRadius(this.getResources().getDimension(config.editTextCornerRadiusDimenResId));
        gradientDrawable.setStroke((int) this.getResources().getDimension(config.editTextBorderWidthDimenResId), this.getResources().getColor(config.editTextBorderColorResId));
        setBackground(gradientDrawable);

        // Passes a resolved color value, which setCursorDrawable uses directly as the filter
        // color.
        setCursorDrawable(this.getResources().getColor(config.editTextCursorColor));

        if (pincodeEnabled) {
            // Applied only when the flag is on; otherwise the input type from XML or the default
            // stays.
            setInputType(config.pinEditTextInputType);
        }

        // Start and end padding come from this library's fixed dimens, and top and bottom come
        // from the config. setPaddingRelative keeps start and end on the correct sides in
        // right-to-left layouts.
        int dimenEnd = this.getResources().getDimensionPixelOffset(R.dimen.msau_edit_text_padding_end);
        int dimenStart = this.getResources().getDimensionPixelOffset(R.dimen.msau_edit_text_padding_start);
        int dimenBottom = this.getResources().getDimensionPixelOffset(config.editTextPaddingBottomDimenResId);
        int dimenTop = this.getResources().getDimensionPixelOffset(config.editTextPaddingTopDimenResId);
        this.setPaddingRelative(dimenStart, dimenTop, dimenEnd, dimenBottom);
    }

    // Tints the cursor by replacing the editor's cursor drawables through reflection.
    public void setCursorDrawable(int colorId) {
        try {
            // Searching from the runtime class lets subclasses still reach the private mEditor
            // declared on TextView.
            Field editor = findField(getClass(), "mEditor");
            editor.setAccessible(true);
            Object editorObject = editor.get(this);

            Field fCursorDrawable;
            Field fCursorDrawableRes;

            // Looked up on the editor's own runtime class. If no class declares the field,
            // findField returns null and the next call throws into the catch below, so
            // construction continues with the default cursor.
            fCursorDrawable = findField(editorObject.getClass(), "mCursorDrawable");
            fCursorDrawable.setAccessible(true);

            // Two copies are built from the same resource id, and each is tinted separately.
            Drawable[] drawables = new Drawable[2];

            fCursorDrawableRes = findField(getClass(), "mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            // The cursor resource id is read from the TextView itself, not from the editor object.
            int drawableResId = fCursorDrawableRes.getInt(this);

            drawables[0] = getContext().getResources().getDrawable(drawableResId);
            drawables[1] = getContext().getResources().getDrawable(drawableResId);
            // SRC_IN keeps the drawable's shape and replaces all of its pixels' color with the
            // given one.
            drawables[0].setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(colorId, PorterDuff.Mode.SRC_IN);

            fCursorDrawable.set(editorObject, drawables);
        } catch (final Throwable ignored) {
            System.out.println();
        }
    }

    // Looks up a declared field in the class or its superclasses; null if none has it.
    public static Field findField(Class<?> clazz, String name) {
        Field f = null;
        // Stops at the first class that declares the name, so a subclass field shadows a
        // superclass one. getDeclaredField throws for names a class lacks, which is why the
        // exception is ignored and the search moves to the superclass.
        while (clazz != null && f == null) {
            try {
                f = clazz.getDeclaredField(name);
            } catch (final Exception ignored) {
            }
            clazz = clazz.getSuperclass();
        }
        return f;
    }
}
