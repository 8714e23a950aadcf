/*
 * Writes each frame's animated integer into a text view, either as plain digits or through a
 * formatted string resource.
 */
package com.game.alarm.anim;

import android.widget.TextView;

import com.game.alarm.app.App;
import com.nineoldandroids.animation.ValueAnimator;

final class CountTextUpdater implements ValueAnimator.AnimatorUpdateListener {
        int formatResId;
        TextView textView;

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {

            Integer animatedValue = Integer.valueOf(valueAnimator.getAnimatedValue().toString());

            // A formatResId of -1 means no format resource, so a value of 42 shows as "42".
            if (-1 == formatResId) {

                textView.setText(String.valueOf(animatedValue));

            } else {

                textView.setText(App.getStringFormatted(formatResId, animatedValue));

            }
        }
    }
