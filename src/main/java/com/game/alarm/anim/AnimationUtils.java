package com.game.alarm.anim;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class AnimationUtils {

    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);


    /**
     * Translate a view
     *
     * @param imageView    [View] The view
     * @param startXOffset [float] The start x offset
     * @param endXOffset   [float] The end x offset
     * @param startYOffset [float] The start y offset
     * @param endYOffset   [float] The end y offset
     * @param duration     [long] Animation duration
     */
    public static void translateView
    (
            View imageView,
            float startXOffset,
            float endXOffset,
            float startYOffset,
            float endYOffset,
            long duration
    ) {

        // Offsets are in pixels relative to the view's current position. The view's layout
        // position itself does not move.
        TranslateAnimation translateAnim = new TranslateAnimation
                (
                        startXOffset,
                        endXOffset,
                        startYOffset,
                        endYOffset
                );
        translateAnim.setInterpolator(new DecelerateInterpolator());
        translateAnim.setDuration(duration);
        imageView.startAnimation(translateAnim);

    }


    /**
     * Get the drawable of passed view and pulse it size
     *
     * @param view [View]
     */
    public static void pulseDrawable(View view) {

        // Does nothing when neither the view nor any of its direct children holds a drawable.
        final Drawable drawable = findDrawable(view);

        if (drawable != null) {

        	/* The desired size */
            final int width = drawable.getIntrinsicWidth();
            final int height = drawable.getIntrinsicHeight();

            /* Pulse by 10 px */
            final ValueAnimator animator = ObjectAnimator.ofInt(5);
            // ofInt with a single value animates from 0 to 5. That is the inset on each side, so
            // the drawable shrinks by 10 px in each dimension. For example, a 48x48 drawable
            // reaches bounds 5,5-43,43.
            animator.setDuration(125l);
            // One reverse repeat runs 0 to 5 and back to 0, taking 250 ms in all.
            animator.setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setInterpolator(new DecelerateInterpolator());

			/* Tell item view to invalidate */
            final View target = findChildWithDrawable(view);
            // target is the same child that findDrawable picked, because both take the first
            // direct child with a drawable. Invalidating it redraws the changed bounds.
            animator.addUpdateListener
                    (
                            new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {

                                    int newSize = Integer.valueOf
                                            (
                                                    animation
                                                            .getAnimatedValue()
                                                            .toString()
                                            );

                                    // Bounds are computed from the intrinsic size, so bounds set
                                    // elsewhere are replaced during the pulse.
                                    Rect rect = new Rect
                                            (
                                                    newSize,
                                                    newSize,
                                                    width - newSize,
                                                    height - newSize
                                            );

                                    drawable.setBounds(rect);
                                    target.invalidate();

                                }
                            }
                    );

            animator.addListener
                    (
                            new AnimatorListenerAdapter() {

                                // Restores the full intrinsic bounds after the last frame so the
                                // drawable is not left inset.
                                @Override
                                public void onAnimationEnd(Animator animation) {

					/* Reset bounds */
                                    Rect rect = new Rect
                                            (
                                                    0,
                                                    0,
                                                    width,
                                                    height
                                            );

                                    drawable.setBounds(rect);
                                    target.invalidate();

                                }

                            }
                    );

            animator.start();

        }
    }


    /**
     * Find a child of passed view containing an instance of a drawable
     *
     * @param view The parent view to search in
     * @return The child view that contains a drawable instance or the parent itself
     */
    private static View findChildWithDrawable(View view) {

        // Only direct children are searched, not deeper descendants, and the first match wins, the
        // same as in findDrawable.
        if (view instanceof ViewGroup) {

            ViewGroup viewGroup = ((ViewGroup) view);

            for (int i = 0; i < viewGroup.getChildCount(); i++) {

                if (getViewDrawable(viewGroup.getChildAt(i)) != null) {

                    return viewGroup.getChildAt(i);

                }
            }
        }

        return view;
    }


    /**
     * Try to find a child of the view's hierarchy which has a drawable instance in it or
     * return this view if has a drawable
     *
     * @param view [View] The parent view
     * @return [Drawable] If found one otherwise null
     */
    private static Drawable findDrawable(View view) {

        // A ViewGroup's own drawable is never considered, only those of its direct children.
        Drawable drawable = null;

        if (view instanceof ViewGroup) {

            ViewGroup viewGroup = ((ViewGroup) view);

            for (int i = 0; i < viewGroup.getChildCount(); i++) {

                drawable = getViewDrawable(viewGroup.getChildAt(i));

                if (drawable != null) {

                    break;

                }
            }
        } else {

            drawable = getViewDrawable(view);

        }

        return drawable;
    }


    /**
     * For the passed view and get the the first valid drawable from it
     *
     * @param view [View]
     * @return Drawable [Drawable] if found one else null
     */
    private static Drawable getViewDrawable(View view) {

        // Compound drawables come in left, top, right, bottom order, and the first non-null one is
        // returned.
        if (view instanceof TextView) {

            TextView textView = (TextView) view;
            Drawable[] drawables = textView.getCompoundDrawables();

            for (int i = 0; i < drawables.length; i++) {

                if (drawables[i] != null) {

                    return drawables[i];

                }
            }
        } else if (view instanceof ImageView) {

            ImageView imageView = (ImageView) view;
            return imageView.getDrawable();

        }

        return null;
    }


    /**
     * Get a middle color calculated from start and end colors with given fraction
     *
     * @param fraction   float The fraction value
     * @param startValue startValue
     * @param endValue   endValue
     * @return int [The interpolated color]
     */
    public static int interpolateColor(float fraction, int startValue, int endValue) {

        // Channels are unpacked as ARGB, 8 bits each.
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        // Each channel moves linearly and the fraction step truncates toward zero. For example,
        // fraction 0.5 from 0xFF000000 to 0xFFFFFFFF gives 0xFF7F7F7F. Keep fraction within 0..1
        // so no channel leaves 0..255 and spills into its neighbour.
        int result = (startA + (int) (fraction * (endA - startA))) << 24
                | (startR + (int) (fraction * (endR - startR))) << 16
                | (startG + (int) (fraction * (endG - startG))) << 8
                | (startB + (int) (fraction * (endB - startB)));

        return result;

    }

}
