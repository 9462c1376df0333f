package com.caltalin.core.tools;

import android.animation.Animator;

/**
 * An animator listener for the callers that only react to the end of an animation.
 */
public abstract class EndAnimatorListener implements Animator.AnimatorListener {

	/**
	 * Start, cancel and repeat do nothing, so a subclass only has to write onAnimationEnd.
	 */
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
