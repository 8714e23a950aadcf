/*
 * Turns a touch gesture into a pager swipe whenever the finger's move or lift point differs from
 * where it went down. Only a touch that stays exactly in place reaches the pages' children as a
 * tap.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HotCategoryViewPager extends ViewPager {

    float downX = 0l;
    float downY = 0l;
    /**
     * Set on the first down and cleared by any up or move, so a repeated down before then keeps
     * the original coordinates.
     */
    boolean bDown = false;

    public HotCategoryViewPager(Context context) {
        super(context);
    }

    public HotCategoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // ACTION_DOWN deliberately falls through to default, so the superclass still sees the down
        // and starts its own drag tracking. Pointer actions also go to default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!bDown) {
                    bDown =true;
                    downX = ev.getX();
                    downY = ev.getY();
                }
            default:
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                bDown = false;
                // Even a sub-pixel difference from the down point makes the pager take the gesture
                // away from the child.
                return (downX != ev.getX() || downY != ev.getY());
            case MotionEvent.ACTION_MOVE:
                bDown = false;
                return (downX != ev.getX() || downY != ev.getY());

        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
