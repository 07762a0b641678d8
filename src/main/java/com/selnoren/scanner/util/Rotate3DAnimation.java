/*
 * Animation that turns a view in 3D about its X or Y axis, moving the angle linearly from a start
 * to an end degree. The framework calls initialize before any frame, and that call creates the
 * Camera that applyTransformation uses. Each frame the camera's rotation matrix is shifted so the
 * turn pivots on the given center point.
 */
package com.selnoren.scanner.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3DAnimation extends Animation {

    private float mFromDegree;
    private float mToDegree;
    private float mCenterX;
    private float mCenterY;
    private Camera mCamera;
    /**
     * True rotates about the X axis, false about the Y axis.
     */
    private boolean xOry; //是否是X轴，false表示y

    public Rotate3DAnimation(float fromDegree, float toDegree, float centerX, float centerY, boolean pxOry) {
        mFromDegree = fromDegree;
        mToDegree = toDegree;
        mCenterX = centerX;
        mCenterY = centerY;
        xOry = pxOry;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,
                                       Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // For example, from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
        float degree = mFromDegree + (mToDegree - mFromDegree) * interpolatedTime;
        float centerX = mCenterX;
        float centerY = mCenterY;
        Camera camera = mCamera;

        final Matrix matrix = t.getMatrix();
        // Each frame sets an absolute angle, so save and restore keep rotations from building up
        // on the camera across frames.
        camera.save();
        if (xOry) {
            camera.rotateX(degree); //X轴
        } else {
            camera.rotateY(degree); //y轴
        }
        camera.getMatrix(matrix);
        camera.restore();
        // The pre-translate moves the center to the origin before the rotation and the
        // post-translate moves it back, so the pivot is (centerX, centerY) and not the view's
        // corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // mCamera stays null until this runs.
        mCamera = new Camera();
    }

}
