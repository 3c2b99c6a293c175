/*
 * Fade-in for playOn: setAnimation adds one alpha animator, 0 to 1, which the base class then
 * runs.
 */
package com.galnolix.common.animation.FadeEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.galnolix.common.animation.BaseAnimatorSet;

/**
 * Fades the view in: alpha 0 to 1.
 */
public class FadeEnter extends BaseAnimatorSet {
    public FadeEnter() {
        // Replaces the base default of 500 ms.
        duration = 200;
    }

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
    }
}
