/*
 * Feeds a ViewPager a fixed list of prebuilt GridView pages, attaching each page's view when it is
 * created and detaching it when destroyed.
 */
package com.game.alarm.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class GameCategoryVPAdapter extends PagerAdapter {

    private List<GridView> pages;

    public GameCategoryVPAdapter(List<GridView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the GridView itself as the
        // page key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof GridView && container != null) {
            container.removeView((GridView) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same GridView instance is attached and returned, so destroyItem can remove it by
        // key.
        container.addView(pages.get(position));
        return pages.get(position);
    }


}
