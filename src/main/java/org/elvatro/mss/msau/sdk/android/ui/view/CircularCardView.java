/*
 * Makes a card that is always square, with its height set to its measured width, and rounds it by
 * half that width so it draws as a circle.
 */
package org.elvatro.mss.msau.sdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class CircularCardView extends CardView {
    public CircularCardView(Context context) {
        super(context);
    }

    public CircularCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // The measured height is discarded, so a tall or wide measure spec still yields a square.
        setMeasuredDimension(width, width);
        // Integer division, e.g. width 120 gives radius 60 and width 121 also gives 60.
        setRadius(width/2);
    }
}
