/*
 * Animates a view from the identity matrix to a fixed target by blending each of the nine matrix
 * entries linearly with interpolated time. The difference from identity is taken once in the
 * constructor, so later changes to the target matrix have no effect. initialize forces a 1000 ms
 * duration and an accelerate-decelerate curve.
 */
package com.selnoren.scanner.carddeal;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.selnoren.scanner.util.L;

/**
 * Animates from the identity matrix to a target matrix based on the current animation time
 */
public class MatrixInterpolateAnimation extends Animation {

	private float[] matrixDelta = new float[9];
	private Matrix targetMatrix;

	/** The matrix that this animates to */
	public MatrixInterpolateAnimation(Matrix targetMatrix) {
		this.targetMatrix = targetMatrix;

		final float[] base = new float[] { 1f, 0, 0, 0, 1f, 0, 0, 0, 1f };

		float[] target = new float[9];
		this.targetMatrix.getValues(target);

		// A target x scale of 2 gives a delta of 1, so at time 0.5 that entry is 1.5.
		for (int i = 0; i < matrixDelta.length; i++) {
			matrixDelta[i] = target[i] - base[i];
		}
	}

	@Override
	protected void applyTransformation(float time, Transformation transformation) {

		L.d("int_time: applyTransformation "+time);
		Matrix tmpMatrix = transformation.getMatrix();

		final float[] base = new float[] { 1f, 0, 0, 0, 1f, 0, 0, 0, 1f };

		float[] newMatrixApply = new float[9];

		for (int i = 0; i < matrixDelta.length; i++) {
			newMatrixApply[i] = base[i] + matrixDelta[i] * time;
		}
		tmpMatrix.setValues(newMatrixApply);
		super.applyTransformation(time, transformation);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		// Replaces any duration or interpolator set before initialization.
		setDuration(1000);
		setInterpolator(new AccelerateDecelerateInterpolator());
		super.initialize(width, height, parentWidth, parentHeight);
	}

}
