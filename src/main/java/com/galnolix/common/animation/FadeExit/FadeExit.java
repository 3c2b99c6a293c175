/*
 * Fade-out for playOn: setAnimation adds one alpha animator, 1 to 0, which the base class then
 * runs.
 */
package com.galnolix.common.animation.FadeExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.galnolix.common.animation.BaseAnimatorSet;

/**
 * Fades the view out: alpha 1 to 0.
 */
public class FadeExit extends BaseAnimatorSet {
    public FadeExit() {
        duration = 200;
    }

    @Override
    public void setAnimation(View view) {
        // The view stays at alpha 0 afterwards until the next playOn resets it to 1.
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
