package com.game.alarm.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.game.alarm.R;
import com.game.alarm.utils.UtilsDisplayMetrics;

/**
 * 小红点 (有新消息), 挂在目标view的右上角
 */
public class RedPointView extends View {

    public RedPointView(Context context) {
        super(context);
        init();
    }

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedPointView(Context context, View target) {
        super(context);
        init();
        BadgeView.attach(this, target);
    }

    private void init() {
        int size = UtilsDisplayMetrics.dpToPx(8);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(getResources().getColor(R.color.c_ff3600));
        dot.setSize(size, size);
        setBackgroundDrawable(dot);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the dot's own size (a plain View with wrap_content would take all the room its parent offers)
        setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
    }

    public void hide() {
        setVisibility(GONE);
    }
}
