/*
 * Collects TextView settings through chained setters that each return the builder. build() then
 * creates a new TextView and applies every setting. Fields left unset keep their defaults: white
 * text, gray background, size 14, regular typeface, no padding and no listener. Each call to build
 * makes a fresh view and stores it in textView, replacing the previous one.
 */
package org.elvatro;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.gtc.t1.R;

public class TextViewBuilder {

    protected Context context;
    protected TextView textView;
    protected int paddingRight;
    protected int paddingLeft;
    protected int paddingTop;
    /**
     * Holds a color resource id that is resolved through the resources at build time, so
     * setTextColorRes expects an id, not a color value.
     */
    protected int textColor = R.color.white;
    protected int backgroundRes = R.drawable.gray_background;
    protected int gravity = Gravity.NO_GRAVITY;
    protected int paddingBottom = 0;
    /**
     * TextView.setTextSize(float) reads this value as scaled pixels (sp). This class has no setter
     * for it.
     */
    protected int textSize = 14;
    protected boolean bold = false;
    protected View.OnClickListener clickListener = null;
    protected String text = "";
    /**
     * Both typefaces are looked up when the builder is constructed, whether or not bold is ever
     * used.
     */
    protected Typeface boldTypeface = DimensionUtils.getTypeface("fonts/iranyekanwebbold.ttf");
    protected Typeface regularTypeface = DimensionUtils.getTypeface("fonts/iranyekanwebregular.ttf");

    public TextViewBuilder(Context context) {
        this.context = context;
    }

    public TextView build() {
        textView = new TextView(context);
        // The resource id in textColor is resolved to a color here, so a raw color value passed to
        // setTextColorRes would be looked up as an id.
        textView.setTextColor(context.getResources().getColor(textColor));
        textView.setBackgroundResource(backgroundRes);
        textView.setText(text);
        // Padding values go straight to View.setPadding, so they are pixels rather than dp.
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textView.setTextSize(textSize);
        textView.setGravity(gravity);
        textView.setOnClickListener(clickListener);

        if (this.bold) {
            textView.setTypeface(boldTypeface);
        } else {
            textView.setTypeface(regularTypeface);
        }

        return textView;
    }

    public TextViewBuilder setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public TextViewBuilder setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public TextViewBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TextViewBuilder setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * The parameter order matches View.setPadding (left, top, right, bottom), even though the
     * fields are assigned in a different order.
     */
    public TextViewBuilder setPadding(int left, int top, int right, int bottom) {
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingLeft = left;
        this.paddingBottom = bottom;

        return this;
    }

    public TextViewBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public TextViewBuilder setTextColorRes(int textColor) {
        this.textColor = textColor;
        return this;
    }
}
