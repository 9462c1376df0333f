package com.nineoldandroids.util;

import com.nineoldandroids.animation.Animator;

/**
 * A nineoldandroids animator listener for the callers that only react to the end of an animation.
 */
public abstract class EndNineAnimatorListener implements Animator.AnimatorListener {

	/**
	 * Start, cancel and repeat do nothing; subclasses only write onAnimationEnd.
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
