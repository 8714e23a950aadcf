package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 首充券：今日开抢 / 即将开抢 两个标签页
 */
public class Fragment_FirstPay extends BaseFragment {
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.firstpay_tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.firstpay_viewpage)
    MyViewPager mViewPager;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_firstpay, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        actionbar.addLeftTextView(R.string.firstpay_title, R.drawable.back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mViewPager.getAdapter() == null) {
            ArrayList<Fragment> fragments = new ArrayList<>();
            fragments.add(Fragment_FirstPay_List.newInstance("today"));
            fragments.add(Fragment_FirstPay_List.newInstance("future"));
            mViewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), fragments,
                    new int[]{R.string.firstpay_tab_today, R.string.firstpay_tab_future}));
            tabs.setViewPager(mViewPager);
        }
    }

    public static Fragment_FirstPay newInstance() {
        return new Fragment_FirstPay();
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        // 两个标签页各自加载
    }

    @Override
    public void onNavigate(int id, Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left_view_click) {
            UtilsFragment.getInstance().popBackFragment(getActivity());
        }
    }
}
