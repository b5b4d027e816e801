/*
 * Styles a TextView at construction from the global UI config according to a type attribute. TITLE
 * uses the title color, size and font. CALENDAR mimics the library's edit text, with the same
 * font, color, size and rounded bordered background plus vertical padding. Any other case only
 * sets the button font. resolveType reads text_view_type from XML and maps it by ordinal onto
 * TextViewType, and applyStyle picks the branch from that result.
 */
package org.elvatro.mss.msau.sdk.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import org.elvatro.AppContext;
import org.elvatro.DefaultUiConfig;
import org.elvatro.mss.msau.sdk.android.R;

@SuppressLint("AppCompatCustomView")
public class MsauTextView extends TextView {

    public MsauTextView(Context context) {
        super(context);
        applyStyle(null);
    }

    public MsauTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(attrs);
    }

    public MsauTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(attrs);
    }

    public MsauTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyStyle(attrs);
    }

    public final TextViewType resolveType(AttributeSet attrs) {

        if (attrs == null)
            return TextViewType.ANY_TEXT_VIEW;

        // Default style attr and res are 0, so only the XML attributes or their style are read.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.MsauTextView, 0, 0);
        try {
            if (array.hasValue(R.styleable.MsauTextView_text_view_type)) {
                // The integer is used as an ordinal: 0 is ANY_TEXT_VIEW, 1 is TITLE_TEXT_VIEW and
                // 2 is CALENDAR_TEXT_VIEW. Any other value throws ArrayIndexOutOfBoundsException.
                int index = array.getInt(R.styleable.MsauTextView_text_view_type, 0);
                return TextViewType.values()[index];
            }
        } finally {
            // The finally block recycles the array even on the early return or an index failure.
            array.recycle();
        }

        return TextViewType.ANY_TEXT_VIEW;
    }

    public final void applyStyle(AttributeSet attrs){
        DefaultUiConfig config = AppContext.appComponent.appConfig.uiConfig;

        // Each branch test calls resolveType anew, and each call obtains and recycles its own
        // TypedArray.
        if (TextViewType.TITLE_TEXT_VIEW.equals(resolveType(attrs))) {
            setTextColor(this.getResources().getColor(config.titleTextColorResId));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(config.titleTextSizeResId));
            setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), config.titleTextViewFontAssetPath));
        }
        else if (TextViewType.CALENDAR_TEXT_VIEW.equals(resolveType(attrs))) {
            float density = getResources().getDisplayMetrics().density;
            // Vertical padding is a fifth of the edit-text size, which is already in pixels, then
            // multiplied by density and rounded half up. For example, size 48 px at density 2.0
            // gives 9.6 * 2 + 0.5 = 19.7, which the cast turns into 19 px.
            float padding = (this.getResources().getDimension(config.editTextSizeResId) * 0.2f);

            setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), config.editTextFontAssetPath));
            setTextColor(this.getResources().getColor(config.editTextColorResId));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(config.editTextSizeResId));
            setBackgroundColor(this.getResources().getColor(config.editTextBackgroundColorResId));
            // Horizontal padding is forced to zero, and top and bottom get the same value.
            setPadding(0, (int) (padding * density + 0.5f), 0, (int) (padding * density + 0.5f));

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(this.getResources().getColor(config.editTextBackgroundColorResId));
            gradientDrawable.setCornerRadius(this.getResources().getDimension(config.editTextCornerRadiusDimenResId));
            gradientDrawable.setStroke((int) this.getResources().getDimension(config.editTextBorderWidthDimenResId), this.getResources().getColor(config.editTextBorderColorResId));
            setBackground(gradientDrawable);
        }
        else {
            // The typeface is the only change, so color and size stay as XML or the theme sets
            // them.
            setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), config.buttonFontAssetPath));
        }
    }

    /**
     * Constant order must match the integers of the XML attribute, because resolveType maps them
     * by ordinal.
     */
    public enum TextViewType {
        ANY_TEXT_VIEW, TITLE_TEXT_VIEW, CALENDAR_TEXT_VIEW;

        TextViewType(){}
    }

}
