package com.game.alarm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.game.alarm.R;

/**
 * 背景带进度的TextView (下载按钮): 已完成的部分填上颜色
 */
public class PTextView extends TextView {

    private final Paint paint = new Paint();
    private float progress;

    public PTextView(Context context) {
        super(context);
        init();
    }

    public PTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.c_ffffff));
        setBackgroundResource(R.color.firstpay_gray_color);
    }

    /**
     * @param progress 0..1
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0F, Math.min(1F, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(isEnabled() ? R.color.c_ff9d00 : R.color.firstpay_gray_color));
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        super.onDraw(canvas);
    }
}
