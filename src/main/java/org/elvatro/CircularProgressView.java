/*
 * Draws an endless indeterminate spinner: each onDraw paints one arc centered in the view,
 * advances the animation and invalidates, so frames keep coming while the view is drawn. The arc
 * rotates steadily while its sweep alternates between 500 ms shrinking and growing phases,
 * starting with shrinking.
 */
package org.elvatro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class CircularProgressView extends View {
    private RectF arcBounds = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long lastUpdateTime;

    private float startAngle;
    private float sweepAngle;

    private boolean growing;
    private float animTime;

    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    private int progressColor = Color.RED;
    private int size;
    {
        size = DimensionUtils.dpToPx(40);
    }

    public CircularProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DimensionUtils.dpToPx(3));
        paint.setColor(progressColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = (getMeasuredWidth() - size) / 2;
        int y = (getMeasuredHeight() - size) / 2;
        arcBounds.set(x, y, x + size, y + size);

        canvas.drawArc(arcBounds, this.startAngle, this.sweepAngle, false, this.paint);
        updateAnimation();
    }

    private void updateAnimation() {
        long newTime = System.currentTimeMillis();
        long dt = newTime - lastUpdateTime;

        // Caps the step at 17 ms, so the first frame, when lastUpdateTime is still 0, or a long
        // pause advances by at most one frame.
        if (dt > 17) {
            dt = 17;
        }
        lastUpdateTime = newTime;

        // One full turn per 2000 ms: a 17 ms step adds 3.06 degrees.
        startAngle += 360 * dt/(2000f);

        // keep the angle within one turn
        startAngle -= ((int)(startAngle / 360)) * 360;

        animTime += dt;

        if (animTime >= 500) {
            animTime = 500;
        }

        // Growing, the sweep rises from 4 to 270 degrees; shrinking, it moves from -266 to 4, so
        // the tail catches up with the head.
        if (growing) {
            float animProgress = accelerateInterpolator.getInterpolation(this.animTime / 500);
            sweepAngle = 4 + (270 + 4 - 8) * animProgress;
        } else {
            float animProgress = 1f - decelerateInterpolator.getInterpolation(this.animTime / 500);
            sweepAngle = 4 - 270 * animProgress;
        }

        if (animTime == 500) {
            // At the end of a growing phase the 270-degree arc is restated from its far end with
            // sweep -266, covering nearly the same degrees and matching where the shrinking phase
            // starts.
            if (growing) {
                startAngle += 270;
                sweepAngle = -266;
            }

            growing = !growing;
            animTime = 0;
        }

        this.invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        paint.setColor(this.progressColor);
    }

    public void setSize(int dp) {
        this.size = DimensionUtils.dpToPx(dp);
        invalidate();
    }
}
