package com.melvitix.tools.listener;

import android.animation.Animator;

/**
 * Animator.AnimatorListener with no-op defaults, so callers override only what they need.
 * Declared in Java so overrides may take the parameter as Animator or Animator?.
 */
public interface AnimatorListener extends Animator.AnimatorListener {

    /**
     * Android's two-argument onAnimationStart and onAnimationEnd defaults call these, so
     * overriding these covers both forms.
     */
    @Override
    default void onAnimationStart(Animator animation) {
    }

    @Override
    default void onAnimationEnd(Animator animation) {
    }

    @Override
    default void onAnimationCancel(Animator animation) {
    }

    @Override
    default void onAnimationRepeat(Animator animation) {
    }
}
