/*
 * Scales a view in from zero to full size around its own center, with an overshoot that briefly
 * passes full size before it settles.
 */
package com.jalsatec.zhjj.animation;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

/**
 * 缩放动画
 */
public class ScaleInAnimation extends Animation {
	private float pivotX = 0;
	private float pivotY = 0;
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		// 以自身中心为缩放原点
		pivotX = width * 1.0f / 2f;
		pivotY = height * 1.0f / 2f;
		
		// These are set on every initialize, so any interpolator or duration the caller set
		// earlier is replaced by the overshoot and 400 ms.
		setInterpolator(new OvershootInterpolator());
		setDuration(400);
        super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// interpolatedTime is used directly as the scale factor: 0 hides the view, 1 is full size,
		// and the overshoot pushes it above 1 near the end.
		t.getMatrix().setScale(interpolatedTime, interpolatedTime, pivotX, pivotY);
		super.applyTransformation(interpolatedTime, t);
	}

}
