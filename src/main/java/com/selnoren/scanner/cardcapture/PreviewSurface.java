/*
 * Draws a see-through overlay over the camera preview: four L-shaped corner strokes around the
 * rectangle given to setPreviewRect, plus four arrow bitmaps at the corners when showCorners is
 * set. While isShotting is set, which PreviewActivity switches with setIsShotting and
 * clearShotting, the strokes use activeColor and the arrows are left out. Nothing is drawn until a
 * rectangle has been set.
 */
package com.selnoren.scanner.cardcapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.L;

/**
 * 绘制预览界面的可视化界面
 */
public class PreviewSurface extends SurfaceView {
    /**
     * Opaque ARGB colour for the corner strokes while a shot is in progress.
     */
    private final int activeColor = 0xFF0D6BFF;
    private PorterDuffColorFilter activeFilter = new PorterDuffColorFilter(activeColor, PorterDuff.Mode.MULTIPLY);
    private final String TAG = PreviewSurface.class.getSimpleName();
    private final float strokeWidth = 5 * App.screenDensity;
    private final float cornerLength = 32 * App.screenDensity;
    /**
     * Diagonal of a square with side cornerLength, truncated to int. Example: density 2 gives a 10
     * px stroke, 64 px corner legs and a cornerSize of (int) 90.5 = 90.
     */
    private final int cornerSize = (int) Math.sqrt(Math.pow(cornerLength, 2) * 2);
    private final Paint paint;
    private Bitmap leftUpArrow;
    private Bitmap leftDownArrow;
    private Bitmap rightUpArrow;
    private Bitmap rightDownArrow;
    private boolean isShotting;
    /**
     * Package-private and never set in this class, so arrows appear only after another class turns
     * it on.
     */
    boolean showCorners;
    private Rect drawRect;
    /**
     * Package-private; this class only clears it, on detach.
     */
    boolean running = false;

    public PreviewSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Decoded once per view and recycled on detach; drawArrows needs them still unrecycled.
        leftUpArrow = BitmapFactory.decodeResource(getResources(), R.drawable.left_up_arrow);
        leftDownArrow = BitmapFactory.decodeResource(getResources(), R.drawable.left_down_arrow);
        rightUpArrow = BitmapFactory.decodeResource(getResources(), R.drawable.right_up_arrow);
        rightDownArrow = BitmapFactory.decodeResource(getResources(), R.drawable.right_down_arrow);
    }

    /**
     * Each path runs from the end of one leg through the corner to the end of the other,
     * cornerLength along each edge. Example: rect (0, 0, 1680, 1080) with cornerLength 64 gives
     * the top-left path (0, 64), (0, 0), (64, 0).
     */
    private void drawFrameCorners(Canvas canvas, Paint paint, Rect previewRect) {
        Path path = new Path();

        path.moveTo(previewRect.left, previewRect.top + cornerLength);
        path.lineTo(previewRect.left, previewRect.top);
        path.lineTo(previewRect.left + cornerLength, previewRect.top);
        canvas.drawPath(path, paint);

        path = new Path();
        path.moveTo(previewRect.right - cornerLength, previewRect.top);
        path.lineTo(previewRect.right, previewRect.top);
        path.lineTo(previewRect.right, previewRect.top + cornerLength);
        canvas.drawPath(path, paint);

        path = new Path();
        path.moveTo(previewRect.left, previewRect.bottom - cornerLength);
        path.lineTo(previewRect.left, previewRect.bottom);
        path.lineTo(previewRect.left + cornerLength, previewRect.bottom);
        canvas.drawPath(path, paint);

        path = new Path();
        path.moveTo(previewRect.right - cornerLength, previewRect.bottom);
        path.lineTo(previewRect.right, previewRect.bottom);
        path.lineTo(previewRect.right, previewRect.bottom - cornerLength);
        canvas.drawPath(path, paint);
    }

    /**
     * Skips null or already recycled bitmaps, so a second call changes nothing.
     */
    private void recycleBitmaps() {
        if (leftDownArrow != null && !leftDownArrow.isRecycled())
            leftDownArrow.recycle();

        if (leftUpArrow != null && !leftUpArrow.isRecycled())
            leftUpArrow.recycle();

        if (rightDownArrow != null && !rightDownArrow.isRecycled())
            rightDownArrow.recycle();

        if (rightUpArrow != null && !rightUpArrow.isRecycled())
            rightUpArrow.recycle();
    }

    /**
     * All four bitmaps are read with leftUpArrow's bounds as source, so they must share its size;
     * each is scaled into a cornerSize square at its corner.
     */
    private void drawArrows(Canvas canvas, Paint paint, Rect previewRect) {
        Rect source = new Rect(0, 0, leftUpArrow.getWidth(), leftUpArrow.getHeight());
        Rect destinationLeftUp = new Rect(previewRect.left, previewRect.top, previewRect.left + cornerSize, previewRect.top + cornerSize);
        Rect destinationLeftDown = new Rect(previewRect.left, previewRect.bottom - cornerSize, previewRect.left + cornerSize, previewRect.bottom);
        Rect destinationRightUp = new Rect(previewRect.right - cornerSize, previewRect.top, previewRect.right, previewRect.top
                + cornerSize);
        Rect destinationRightDown = new Rect(previewRect.right - cornerSize, previewRect.bottom - cornerSize, previewRect.right,
                previewRect.bottom);

        canvas.drawBitmap(leftUpArrow, source, destinationLeftUp, paint);
        canvas.drawBitmap(leftDownArrow, source, destinationLeftDown, paint);
        canvas.drawBitmap(rightUpArrow, source, destinationRightUp, paint);
        canvas.drawBitmap(rightDownArrow, source, destinationRightDown, paint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d(TAG, "onAttachedToWindow");
        // Each attach starts a new CursorBlinker thread on this view.
        Thread blinker = new Thread(new CursorBlinker(this));
        blinker.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.d(TAG, "onDetachedFromWindow");
        running = false;
        recycleBitmaps();
    }

    public void clearShotting() {
        isShotting = false;
    }

    public void setPreviewRect(Rect rect) {
        this.drawRect = rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is reset every frame: stroke style, width and no colour filter, then
        // activeColor while shooting or white otherwise.
        if (drawRect != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColorFilter(null);

            if (isShotting) {
                paint.setColor(activeColor);
            } else {
                paint.setColor(Color.WHITE);
            }

            drawFrameCorners(canvas, paint, drawRect);

            // Arrows are drawn in white only when showCorners is set and no shot is in progress.
            if (showCorners && !isShotting) {
                if (isShotting)
                    paint.setColorFilter(activeFilter);
                else
                    paint.setColor(Color.WHITE);

                drawArrows(canvas, paint, drawRect);
            }
        }
    }

    void setIsShotting(boolean shotting) {
        this.isShotting = shotting;
    }
}
