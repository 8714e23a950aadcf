/*
 * A view group that lays its children out as a two-column grid, each child sized to exactly half
 * the group's width and half its height. Children declared in XML are discarded after inflation,
 * so content must be added in code. Every added child gets a click listener that reports its
 * current child index to an optional OnItemClickListener.
 */
package com.game.alarm.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FourBoxLayout extends ViewGroup {

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }


    public FourBoxLayout(Context context) {
        super(context);
    }

    public FourBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FourBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FourBoxLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Drops any XML-inflated children, leaving only views added later in code.
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Each child is forced to half the given sizes; e.g. a 400x300 group gives 200x150
            // children.
            view.measure(MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.EXACTLY));
        }
        // The group takes the full spec sizes whatever their mode.
        setMeasuredDimension(width, height);
    }


    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Replaces any click listener the child already had, so callers must use
        // OnItemClickListener instead.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The index is looked up at click time, so it stays correct after children are
                    // removed or reordered.
                    mOnItemClickListener.onItemClick(v, indexOfChild(v));
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childLeft = 0, childTop = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // A new row starts at every even index after the first; with 200x150 children, child 2
            // is placed at (0,150) and child 3 at (200,150).
            if (i % 2 == 0 && i != 0) {
                childLeft = 0;
                childTop += view.getMeasuredHeight();
            }
            view.layout(childLeft, childTop, childLeft + view.getMeasuredWidth(), childTop + view.getMeasuredHeight());
            childLeft += view.getMeasuredWidth();
        }
    }
}
