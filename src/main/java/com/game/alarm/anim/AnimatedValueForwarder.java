/*
 * Passes each frame's animated value, as a string, to the assigned task's onUpdate; frames are
 * skipped while task is null.
 */
package com.game.alarm.anim;

import com.game.alarm.task.Task;
import com.nineoldandroids.animation.ValueAnimator;

final class AnimatedValueForwarder implements ValueAnimator.AnimatorUpdateListener {
        Task task;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (task != null) {
                task.onUpdate(animation.getAnimatedValue().toString());
            }
        }
    }
