/*
 * Plays the library's shake_x animation resource on a view, loading it with the view's own
 * context.
 */
package com.jalsatec.android.libs.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalsatec.android.libs.R;

public class AnimUtils {

	public static void shakeX(View v) {
		Animation translateAnimation = AnimationUtils
				.loadAnimation(v.getContext(), R.anim.shake_x);
		v.startAnimation(translateAnimation);
	}
}
