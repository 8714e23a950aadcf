/*
 * Pager host that loads each child page once, on its first selection. bindViewPager works only
 * with a FragmentPagerAdapter. It marks the starting page selected so that child loads itself when
 * its view is ready, then listens for page changes to load the others.
 */
package com.game.alarm.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;

public abstract class PagerFragment extends XFragment {

    private ViewPager viewPager;
    private SparseBooleanArray loadedPages = new SparseBooleanArray();

    public void bindViewPager(ViewPager viewPager,int position){
        this.viewPager = viewPager;
        final PagerAdapter adapter = viewPager.getAdapter();

        if(adapter != null
                && adapter instanceof FragmentPagerAdapter){
            final FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) adapter;
            loadFirstPage(position,pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Positions missing from the map default to true, meaning not yet loaded. For
                    // example, the first selection of page 2 loads it and stores false, so
                    // returning to it later does nothing.
                    if(loadedPages.get(position,true)){
                        Fragment fragment = pagerAdapter.getItem(position);
                        if(fragment instanceof OnLazyLoad){
                            ((OnLazyLoad) fragment).loadData();
                            loadedPages.put(position,false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void loadFirstPage(int position,FragmentPagerAdapter adapter){
        Fragment fragment = adapter.getItem(position);
        if(fragment instanceof OnLazyLoad){
            ((OnLazyLoad)fragment).setSelected(true);
        }
        // The start page is marked loaded, so selecting it again does not call loadData a second
        // time.
        loadedPages.put(position,false);
    }

    public interface OnLazyLoad{
        void setSelected(boolean selected);
        void loadData();
    }
}
