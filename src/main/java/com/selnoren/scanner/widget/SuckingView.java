/*
 * View that draws its bitmap through a 20 by 20 mesh of cells after applying a transform matrix,
 * and draws nothing while the bitmap field is null.
 */
package com.selnoren.scanner.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class SuckingView extends View {
    public SuckingView(Context context) {
        super(context);
        init();
    }

    public SuckingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFocusable(true);
        mBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.concat(mTransform);
        // The vertex array must hold (WIDTH+1)*(HEIGHT+1) x,y pairs, which is what COUNT and the
        // 2*COUNT array sizes give.
        canvas.drawBitmapMesh(mBitmap, WIDTH, HEIGHT, vertOrigin, 0, null, 0, null);
    }

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();

    private static final int WIDTH = 20;
    private static final int HEIGHT = 20;
    /**
     * 21 * 21 = 441 mesh vertices, stored as 882 floats in each array.
     */
    private static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);

    private final Matrix mTransform = new Matrix();

    private float vertOrigin[] = new float[2*COUNT];
    private float vertWarped[] = new float[2*COUNT];
}
