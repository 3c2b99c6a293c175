package com.galnolix.common.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation that can be played on a view (e.g. a dialog's content when it shows or is
 * dismissed). Subclasses put their animators into {@link #animatorSet} in setAnimation.
 */
public abstract class BaseAnimatorSet {
    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();
    private Animator.AnimatorListener listener;

    /**
     * Adds the animators for view to {@link #animatorSet}.
     */
    public abstract void setAnimation(View view);

    /**
     * Told when the animation starts, ends or is cancelled.
     */
    public BaseAnimatorSet listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Resets the view's alpha, scale, rotation and translation, then plays the animation on it.
     * A set still running from an earlier call is cancelled first.
     */
    public void playOn(View view) {
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        reset(view);
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    private static void reset(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);
    }
}
