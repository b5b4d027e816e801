/*
 * Builds a tappable tile: a FrameLayout holding a vertical LinearLayout with an icon above a
 * one-line label. The constructor builds the views once. setItem or setItemWithSelection then
 * fills in the text, icon and click listener, and the selected form also gives the inner layout a
 * rounded, bordered background.
 */
package org.elvatro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gtc.t1.R;

public class IconTextButton extends FrameLayout {
    TextView label;
    ImageView icon;


    /**
     * These sizes are in dp and are read only by the constructor, so changing them later has no
     * effect on the views.
     */
    int rowHeight = 130;

    int iconSize = 72;
    int iconPadding = 2;

    private LinearLayout container;

    Context context;

    public IconTextButton(Context context) {
        super(context);
        this.context= context;

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // The inner layout fills the width, is rowHeight (130 dp) tall, and is inset 4 dp on each
        // side.
        addView(container, LayoutHelper.frameParamsWithMargins(
                LayoutParams.MATCH_PARENT, rowHeight, Gravity.CENTER, 4, 4, 4, 4));

        //row one (icon container)
        icon = new ImageView(context);
        icon.setPadding(DimensionUtils.dpToPx(iconPadding),
                DimensionUtils.dpToPx(iconPadding),
                DimensionUtils.dpToPx(iconPadding),
                DimensionUtils.dpToPx(iconPadding));
        container.addView(icon, LayoutHelper.frameParamsWithMargins(
                iconSize, iconSize, Gravity.CENTER_HORIZONTAL, 0, 16, 0, 4));

        // Long text is cut to one line ending in an ellipsis instead of growing the fixed-height
        // row.
        label = TextViewFactory.createTextView(context, 14, true);
        label.setText("");
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setTypeface(DimensionUtils.getTypeface("fonts/iranyekanwebbold.ttf"));
        container.addView(label, LayoutHelper.frameParamsWithGravity(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));



    }


    public void setItem(String labelText, int iconResourceId, View.OnClickListener listener) {
        setItemWithSelection(labelText, iconResourceId, listener, false);
    }

    public void setItemWithSelection(String labelText, int iconResourceId, View.OnClickListener listener, boolean isSelected) {
        // A null label shows as empty text. Each call replaces the icon and the click listener of
        // the whole tile.
        label.setText(labelText != null ? labelText : "");
        Drawable drawable = context.getResources().getDrawable(iconResourceId);
        icon.setImageDrawable(drawable);
        setOnClickListener(listener);


        if (isSelected) {
            container.setBackground(context.getResources().getDrawable(R.drawable.bg_rectangle_green_rounded_border));
        } else {
            // The background is cleared here because the same button can be set again after it was
            // selected.
            container.setBackground(null);
        }
    }

}
