/*
 * Fades a text view's colour from startColor to endColor, mixing each ARGB channel by the
 * animator's current fraction through AnimationUtils.interpolateColor; the animator's own value is
 * not used.
 */
package com.game.alarm.anim;

import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

final class TextColorUpdater implements ValueAnimator.AnimatorUpdateListener {
        TextView textView;
        int startColor;
        int endColor;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            textView.setTextColor(AnimationUtils.interpolateColor(fraction, startColor, endColor));
        }
    }
