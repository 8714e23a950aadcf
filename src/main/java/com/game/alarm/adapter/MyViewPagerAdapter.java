/*
 * Feeds a list of fragments to a ViewPager by index, with optional page titles read from string
 * resource ids. The adapter keeps the caller's list object, and instantiateItem writes back into
 * it. After the pager creates or restores a page, that list and getFragments hold the fragment
 * actually on screen.
 */
package com.game.alarm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.game.alarm.app.App;
import com.game.alarm.utils.Logout;

import java.util.List;

/**
 * @描述 ViewPager适配器
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    /**
     * getPageTitle reads titleIds[position], so when this array is set it needs an entry for every
     * page position that asks for a title.
     */
    private int[] titleIds;

    public List<Fragment> getFragments() {
        return fragments;
    }

    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public MyViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, int[] titleIds) {
        super(fm);
        this.fragments = fragments;
        this.titleIds = titleIds;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 重建后pager显示的是恢复的fragment，列表里也换成它
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // This needs a list that supports set at an existing index; a list that cannot replace
        // elements throws here.
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Stays null when no title ids were given, so the pages have no titles.
        String title = null;

        if (titleIds != null && titleIds.length > 0) {
            Logout.log("adpater", App.getAppResources().getString(titleIds[position]));
            title = App.getAppResources().getString(titleIds[position]);
        }

        return title;
    }

}
