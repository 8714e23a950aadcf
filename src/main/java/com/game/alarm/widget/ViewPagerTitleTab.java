package com.game.alarm.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * 带未读数的tab栏 (消息中心): 有未读时标题后面显示个数, 右上角显示小红点
 */
public class ViewPagerTitleTab extends PagerSlidingTabStrip {

    private FragmentActivity activity;
    private CharSequence[] titles = new CharSequence[0];
    private final SparseArray<RedPointView> points = new SparseArray<>();

    public ViewPagerTitleTab(Context context) {
        super(context);
    }

    public ViewPagerTitleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setViewPager(ViewPager pager) {
        super.setViewPager(pager);
        points.clear();
        titles = new CharSequence[tabs.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabs.get(i).getText();
        }
    }

    /**
     * 第pos个tab的未读个数
     */
    public void setPosNum(int pos, int num) {
        TextView tab = tabs.get(pos);
        tab.setText(num > 0 ? titles[pos] + "(" + num + ")" : titles[pos]);
        RedPointView point = points.get(pos);
        if (point == null && num > 0) {
            point = new RedPointView(activity, tab);
            points.put(pos, point);
        }
        if (point != null) {
            point.setVisibility(num > 0 ? VISIBLE : GONE);
        }
    }
}
