package com.game.alarm.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.utils.UtilsDisplayMetrics;

import java.util.ArrayList;

/**
 * 主界面底部的tab导航
 */
public class TabNavigationBar extends LinearLayout {

    private final ArrayList<View> tabViews = new ArrayList<>();
    private final ArrayList<ImageView> iconViews = new ArrayList<>();
    private OnSelectedListener onSelectedListener;
    private RedPointView msgTip;
    private int msgTipIndex = -1;

    public TabNavigationBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabNavigationBar(ArrayList<BeanTabNavigation> tabs) {
        removeAllViews();
        tabViews.clear();
        iconViews.clear();
        msgTip = null;
        msgTipIndex = -1;
        int padding = UtilsDisplayMetrics.dpToPx(5);
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[0]};
        ColorStateList textColors = new ColorStateList(states, new int[]{
                getResources().getColor(R.color.c_ff5043), getResources().getColor(R.color.c_666666)});
        for (final BeanTabNavigation bean : tabs) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(bean.getIconRes());
            tab.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(getContext());
            title.setText(bean.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setTextColor(textColors);
            tab.addView(title);
            tab.setSelected(bean.isSelected());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIndex(bean.getIndex());
                    if (onSelectedListener != null) {
                        onSelectedListener.onSelected(bean.getIndex());
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(tab);
            iconViews.add(icon);
            if (bean.getBadge() > 0) {
                new BadgeView(getContext(), icon).setBadgeText(bean.getBadge());
            }
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    /**
     * 只改选中的样子, 不回调
     */
    public void setIndex(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
    }

    /**
     * 在第tabIndex个tab的图标上显示小红点
     */
    public void showMsgTip(int tabIndex, FragmentActivity activity) {
        if (msgTip != null && msgTipIndex == tabIndex) {
            msgTip.setVisibility(VISIBLE);
            return;
        }
        cancelMsgTip();
        msgTip = new RedPointView(activity, iconViews.get(tabIndex));
        msgTipIndex = tabIndex;
    }

    public void cancelMsgTip() {
        if (msgTip != null) {
            msgTip.hide();
        }
    }

    public interface OnSelectedListener {
        void onSelected(int index);
    }
}
