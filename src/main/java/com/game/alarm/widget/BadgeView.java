package com.game.alarm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.utils.UtilsDisplayMetrics;

/**
 * 角标数字 (下载个数), 挂在目标view的右上角; 个数为0时隐藏
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 挂到target的右上角, 可用 R.id.tv_download_hint 找回
     */
    public BadgeView(Context context, View target) {
        super(context);
        init();
        setId(R.id.tv_download_hint);
        attach(this, target);
    }

    private void init() {
        int padding = UtilsDisplayMetrics.dpToPx(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(UtilsDisplayMetrics.dpToPx(16));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getResources().getColor(R.color.c_ff3600));
        bg.setCornerRadius(UtilsDisplayMetrics.dpToPx(8));
        setBackgroundDrawable(bg);
        setVisibility(GONE);
    }

    public void setBadgeText(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * 把target换成一个FrameLayout(target + 角标), 角标在右上角
     */
    static void attach(View badge, View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout box = new FrameLayout(target.getContext());
        parent.addView(box, index, lp);
        box.addView(target, new FrameLayout.LayoutParams(
                lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        box.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }
}
