/*
 * ImageView that draws its drawable rotated about the centre of the view and animates between
 * angles at 270 degrees per second, always turning the shorter way round. setDegree records the
 * start angle, target, direction and end time. Each onDraw then works out the current angle from
 * the elapsed time and invalidates the view until the end time passes, at which point it snaps to
 * the target.
 */
package com.selnoren.scanner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();

        if (d != null) {
            Rect bounds = d.getBounds();
            int w = bounds.right - bounds.left;
            int h = bounds.bottom - bounds.top;

            // A drawable whose bounds have not been set has zero size, so nothing is drawn.
            if (w == 0 || h == 0)
                return; // nothing to draw

            if (currentDegree != targetDegree) {
                long time = AnimationUtils.currentAnimationTimeMillis();

                if (time < animEndTime) {
                    int deltaTime = (int) (time - animStartTime);
                    // Starting at 0 and turning clockwise, 500 ms in gives 0 + 270*500/1000 = 135
                    // degrees.
                    int degree = fromDegree
                            + (clockwise ? 270 * deltaTime / 1000 : -270 * deltaTime / 1000);

                    // Keeps the angle in 0 to 359, for example -30 % 360 + 360 = 330.
                    currentDegree = (degree >= 0) ? degree % 360 : degree % 360 + 360;
                    invalidate();
                } else {
                    currentDegree = targetDegree;
                }
            }

            int pl = getPaddingLeft();
            int pt = getPaddingTop();
            int pr = getPaddingRight();
            int pb = getPaddingBottom();
            int vw = getWidth() - pl - pr;
            int vh = getHeight() - pt - pb;

            int left = pl + vw / 2;
            int top = pt + vh / 2;

            int saveCount = canvas.getSaveCount();

            canvas.translate(left, top);
            // The angle is negated, so increasing degrees turn the image counter-clockwise on
            // screen.
            canvas.rotate(-currentDegree);
            // Centres the drawable on the pivot using its bounds size, not the view size.
            canvas.translate(-w / 2, -h / 2);

            d.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public void setDegree(int degree) {
        degree = (degree >= 0) ? degree % 360 : degree % 360 + 360;

        if (degree != targetDegree) {
            targetDegree = degree;
            fromDegree = currentDegree;
            animStartTime = AnimationUtils.currentAnimationTimeMillis();

            // Wraps the difference into -180 to 180 to choose the shorter turn. From 350 to 10:
            // -340 + 360 = 20, so it turns clockwise; from 10 to 350: 340 - 360 = -20, so it turns
            // counter-clockwise.
            int delta = targetDegree - currentDegree;

            if (delta < 0)
                delta += 360;
            if (delta > 180)
                delta -= 360;

            clockwise = (delta >= 0);
            // Duration in milliseconds at 270 degrees per second, for example 20 degrees takes
            // 1000*20/270 = 74 ms.
            animEndTime = animStartTime + 1000 * Math.abs(delta) / 270;

            invalidate();
        }
    }

    private int currentDegree = 0;
    private int fromDegree = 0;
    private int targetDegree = 0;
    private boolean clockwise = false;
    private long animStartTime = 0L;
    private long animEndTime = 0L;
}
