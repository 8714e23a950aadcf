/*
 * Drives a view's layout height from an integer animation, requesting a layout each frame so the
 * new height takes effect.
 */
package com.game.alarm.anim;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

final class HeightUpdater implements ValueAnimator.AnimatorUpdateListener {
        View view;

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {

            view.getLayoutParams().height = Integer.valueOf(valueAnimator.getAnimatedValue().toString());
            view.requestLayout();

        }
    }
