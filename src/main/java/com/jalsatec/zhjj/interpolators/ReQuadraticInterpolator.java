/*
 * Maps progress onto a parabola that is 0 at both ends and peaks at 1 in the middle.
 */
package com.jalsatec.zhjj.interpolators;

import android.view.animation.Interpolator;

/**
 * 二次方程的倒函数
 */
public class ReQuadraticInterpolator implements Interpolator {

    public ReQuadraticInterpolator() {
        super();
    }

    @Override
    public float getInterpolation(float x) {
        // This is -4x² + 4x: x=0.5 gives -1+2=1, and x=0.25 gives -0.25+1=0.75.
        return (float) (-4.0 * (Math.pow(x, 2)) + x * 2 * 2);
    }

}
