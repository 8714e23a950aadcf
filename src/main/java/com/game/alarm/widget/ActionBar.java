package com.game.alarm.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.utils.UtilsDisplayMetrics;

/**
 * 标题栏: 左边(返回图标 + 文字), 中间标题, 右边文字 / 图片 + 文字
 */
public class ActionBar extends RelativeLayout {

    private LinearLayout leftView;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView titleView;
    private TextView rightText;
    private TextView rightImage;

    public ActionBar(Context context) {
        super(context);
        init();
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundResource(R.color.c_ff5043);
        int padding = UtilsDisplayMetrics.dpToPx(12);

        leftView = new LinearLayout(getContext());
        leftView.setId(R.id.actionbar_left_view_click);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        leftIcon = new ImageView(getContext());
        leftView.addView(leftIcon);
        leftText = newText();
        leftView.addView(leftText);
        leftView.setVisibility(GONE);
        addView(leftView, params(ALIGN_PARENT_LEFT));

        titleView = newText();
        titleView.setVisibility(GONE);
        addView(titleView, params(CENTER_IN_PARENT));

        rightText = newText();
        rightText.setId(R.id.actionbar_right_text_click);
        rightText.setPadding(padding, 0, padding, 0);
        rightText.setVisibility(GONE);
        addView(rightText, params(ALIGN_PARENT_RIGHT));

        rightImage = newText();
        rightImage.setId(R.id.actionbar_right_view_click);
        rightImage.setPadding(padding, 0, padding, 0);
        rightImage.setVisibility(GONE);
        addView(rightImage, params(ALIGN_PARENT_RIGHT));
    }

    private TextView newText() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        return tv;
    }

    private LayoutParams params(int rule) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, UtilsDisplayMetrics.dpToPx(48));
        lp.addRule(rule);
        return lp;
    }

    public void addLeftTextView(int textRes, int iconRes) {
        addLeftTextView(getResources().getString(textRes), iconRes);
    }

    public void addLeftTextView(String text, int iconRes) {
        addLeftImageView(iconRes);
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
    }

    public void addLeftImageView(int iconRes) {
        leftIcon.setImageResource(iconRes);
        leftText.setText(R.string.game_back); // 只有图标时也显示文字
        leftText.setVisibility(VISIBLE);
        leftView.setVisibility(VISIBLE);
    }

    public void addTitleView(int textRes) {
        setTitleText(textRes);
    }

    public void setTitleText(int textRes) {
        setTitleText(getResources().getString(textRes));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(VISIBLE);
    }

    public void setTitleViewVisibility(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void addRightTextView(int textRes) {
        rightText.setText(textRes);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightTextVisibility(boolean visible) {
        rightText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void addRightImageView(int iconRes, int textRes) {
        rightImage.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        rightImage.setText(textRes);
        rightImage.setVisibility(VISIBLE);
    }

    /**
     * 加一个自定义的view, rule 为 RelativeLayout 的规则(如 ALIGN_PARENT_RIGHT)
     */
    public void addLocalView(View view, int rule) {
        addView(view, params(rule));
    }

    public void setLeftViewListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightTextListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightViewListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setLeftViewText(String text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
    }

    public CharSequence getLeftViewText() {
        return leftText.getText();
    }

    public View getLeftView() {
        return leftView;
    }

    public TextView getRightTextView() {
        return rightText;
    }
}
