/*
 * Paints a gray mask over the whole view except a centered circle, leaving a round window over
 * whatever lies beneath. getCropRect returns the square that bounds that circle, and onDraw cuts
 * out the oval inscribed in it. Callers can therefore use the same rect to crop to the visible
 * area.
 */
package org.elvatro.mss.msau.sdk.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public class CroppedCameraView extends View {
    public CroppedCameraView(Context context) {
        super(context);
    }

    public CroppedCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CroppedCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RectF getCropRect() {
        // The side is four fifths of the shorter dimension, e.g. 1080x1920 gives 1080 * 4 / 5 =
        // 864.
        int size = (getWidth() > getHeight()) ? (getHeight() * 4 / 5) : (getWidth() * 4 / 5);
        int left = (getWidth() / 2) - (size / 2);
        // Centers the square, e.g. 1080x1920 with side 864 gives left 540 - 432 = 108 and top 960
        // - 432 = 528.
        int top = (getHeight() / 2) - (size / 2);
        return new RectF(left, top, left + size, top + size);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        RectF rect = getCropRect();

        Path path = new Path();
        path.addOval(rect, Path.Direction.CW);
        // DIFFERENCE removes the oval from the clip, so the full-size rect drawn next fills only
        // the area outside the circle.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(3);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
