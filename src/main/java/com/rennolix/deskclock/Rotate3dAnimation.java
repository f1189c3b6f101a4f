/*
 * Each frame, this animation builds a camera matrix from the interpolated angle and depth and
 * writes it into the frame's transformation, pivoting on the given centre.
 */
package com.rennolix.deskclock;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view from fromDegrees to toDegrees about the horizontal axis through (centerX, centerY).
 * depthZ moves it away from the viewer: more as the animation goes on when reverse is true, less
 * when it is false.
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	/**
	 * One Camera is reused for every frame. The save and restore around each use stop translations
	 * and rotations from adding up across frames.
	 */
	private final Camera mCamera = new Camera();

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in the interpolated time: from 0 to 90 degrees, a time of 0.5 gives 45.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, mDepthZ * (mReverse ? interpolatedTime : 1.0f - interpolatedTime));
		mCamera.rotateX(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		
		// Translating by minus the centre before and plus the centre after makes the rotation
		// pivot on (centerX, centerY) instead of the top-left corner. With a centre of (50, 20),
		// that point maps to itself.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
