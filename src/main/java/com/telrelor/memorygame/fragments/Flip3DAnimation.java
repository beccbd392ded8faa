/*
 * Perspective card flip. For each frame, applyTransformation turns a Camera by the interpolated
 * angle and copies its matrix into the frame's Transformation. SwapViews uses it to turn a card
 * back to face-on.
 */
package com.telrelor.memorygame.fragments;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis from fromDegrees to toDegrees around (centerX, centerY),
 * with perspective.
 */
public class Flip3DAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final Camera camera = new Camera();

	public Flip3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle moves linearly between the two ends; from 90 to 0 at time 0.5 it is 45
		// degrees.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore keep the rotation from building up in the shared Camera across frames.
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the center to the origin before the rotation and back after it makes the view
		// turn about (centerX, centerY) rather than about its top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
