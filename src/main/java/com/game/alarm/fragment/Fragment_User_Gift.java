/*
 * Shows the user's gift lists as three swipeable tabs, each a child fragment in a ViewPager, under
 * an action bar with a back button. An optional "page_index_key" argument chooses the starting
 * tab. On every page change, the previous page's action bar view is removed and, if the new page
 * implements CallBack, the view it supplies is added. That keeps at most one page-specific view in
 * the bar.
 */
package com.game.alarm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.base.PagerFragment;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class Fragment_User_Gift extends PagerFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Order matches the tab titles passed to the adapter, and onPageSelected indexes this list by
     * pager position.
     */
    private List<Fragment> fragments;
    private ActionBar actionBar;
    /**
     * Action bar view added for the current page; it is removed before the next page's view is
     * added.
     */
    private View currentActionView;

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_gift, container, false);
        this.initViews(view);
        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        /* 初始化标题 */
        actionBar = ButterKnife.findById(view, R.id.actionbar);
		actionBar.setTitleViewVisibility(true);
        actionBar.addLeftTextView(R.string.Mine_fg_loading3, R.drawable.ico_back);
        actionBar.setLeftViewListener(this);
		PagerSlidingTabStrip tabStrip = ButterKnife.findById(view, R.id.tabs);

        ViewPager pager = ButterKnife.findById(view, R.id.view_pager);
        fragments = new ArrayList<>(3);
        fragments.add(new Fragment_UserGift_All());
        fragments.add(new Fragment_UserGift_InstallGame());
        fragments.add(new Fragment_UserGift_FollowGame());
        pager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), fragments, new int[]{R.string.user_gift_tab1, R.string.user_gift_tab2, R.string.user_gift_tab3}));
        tabStrip.setViewPager(pager);

        // A limit equal to the page count (3) keeps all three child fragments alive while swiping.
        pager.setOffscreenPageLimit(fragments.size());
        pager.addOnPageChangeListener(this);
        Bundle arguments = getArguments();
        // Without arguments or without the key, the pager starts on page 0.
        int position = arguments != null ? arguments.getInt("page_index_key", 0) : 0;
        // Setting the current item to 0 while the pager is already at 0 does not fire
        // onPageSelected, so page 0 is selected by a direct call instead.
        if (position != 0) {
            pager.setCurrentItem(position);
        } else {
            onPageSelected(0);
        }
        bindViewPager(pager, position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (currentActionView != null) {
            actionBar.removeView(currentActionView);
        }
        Fragment current = fragments.get(position);
        if (current instanceof CallBack) {
            View v = ((CallBack) current).createPageView(getContext());
            if (v != null) {
                actionBar.addLocalView(v, 11);
                currentActionView = v;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Contract for pages that want to place their own view in this fragment's action bar when
     * selected.
     */
    public interface CallBack {
        View createPageView(Context mContext);
    }

    //页头回退键
    @Override
    public void onClick(View v) {
        // Only the action bar's left view is handled, registered through setLeftViewListener, and
        // it pops this fragment.
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
        }
    }
	public static Fragment_User_Gift newInstance() {
		return new Fragment_User_Gift();
	}
}
