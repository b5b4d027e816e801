package org.elvatro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextViews in the app's fonts: a size in sp, a colour and regular or bold.
 */
public class TextViewFactory {
    private static final int TEXT_COLOR = Color.parseColor("#212121");

    public static TextView createTextView(Context context, int textSize, boolean bold) {
        return createTextView(context, textSize, TEXT_COLOR, bold);
    }

    public static TextView createTextView(Context context, int textSize, int textColor, boolean bold) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setTypeface(DimensionUtils.getTypeface(bold ? "fonts/iranyekanwebbold.ttf" : "fonts/iranyekanwebregular.ttf"));
        return textView;
    }

    /** A drawable sized to a square of the given dp, as compound drawables need. */
    public static Drawable createDrawable(Context context, int resId, int sizeDp) {
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        drawable.setBounds(0, 0, DimensionUtils.dpToPx(sizeDp), DimensionUtils.dpToPx(sizeDp));
        return drawable;
    }
}
