/*
 * Hosts two coupon tabs below an action bar. A ViewPager holds Fragment_My_Couponnouser and
 * Fragment_My_Coupondoverdue, labelled no_user and hased_overdue and linked to a
 * PagerSlidingTabStrip. onCreateView inflates the root once and reuses it, first removing it from
 * any old parent. onActivityCreated then sets up the action bar and builds a new pager adapter on
 * the child fragment manager. The back tap finishes the activity or pops this fragment.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class Fragment_My_Coupon extends BaseFragment {
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    protected ArrayList<Fragment> fragments;
    private MyViewPagerAdapter pagerAdapter;
    /**
     * Cached root view, reused by every later onCreateView call on the same instance.
     */
    private View rootView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_coupon, container, false);
        }
        // A View can have only one parent, so the reused root is removed from its old container
        // before being returned; adding it to a new one otherwise throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Bound again on each call, since unbinding clears the fields even while rootView is kept.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initActionBar();
        initViewPager();
    }

    private void initViewPager() {
        // The list and adapter are rebuilt each time onActivityCreated runs; the tab labels array
        // follows the same order as the fragments.
        fragments = new ArrayList<>();
        fragments.add(Fragment_My_Couponnouser.newInstance());
        fragments.add(Fragment_My_Coupondoverdue.newInstance());
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragments, new int[]{R.string.no_user,
                R.string.hased_overdue});
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        // With two pages and a limit of 2, neither tab is destroyed when the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(2);
    }


    private void initActionBar() {
        actionbar.addLeftTextView(R.string.Mine_fg_loading4, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
    }

    /**
     * Creates the fragment with no arguments.
     */
    public static Fragment_My_Coupon newInstance() {
        Fragment_My_Coupon fragment = new Fragment_My_Coupon();
        return fragment;
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {



    }


    @Override
    public void onNavigate(int id, Bundle bundle) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    @OnClick(R.id.actionbar)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;
        }
    }

}
