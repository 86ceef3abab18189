/*
 * Turns animation progress into a rise and fall: the output climbs from 0 to 1 over the first half
 * and falls back to 0 over the second.
 */
package com.jalsatec.zhjj.interpolators;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 呼吸作用的动画函数
 */
public class BreathInterpolator implements Interpolator {

    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();


    @Override
    public float getInterpolation(float x) {
        // Each half feeds 0..1 into the decelerate curve. At x=0.25 the input is 0.5, giving 0.75.
        // At x=0.75 the input is also 0.5, giving 0.75 again, so the curve mirrors about the
        // middle.
        return x <= 0.5d ? decelerateInterpolator.getInterpolation(x * 2) : decelerateInterpolator.getInterpolation(1 - ((x - 0.5f) * 2));
    }
}
