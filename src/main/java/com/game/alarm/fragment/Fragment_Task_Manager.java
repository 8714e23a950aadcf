/*
 * Hosts a two-page pager, downloads first and updates second, with a tab strip, and keeps both
 * pages refreshed while its view exists. onCreateView binds the views, builds the action bar and
 * pager, then starts a runnable that reposts itself every 3000 ms and refreshes both child
 * fragments; onDestroyView removes it. The refresh and page-change code cast fragments by index,
 * so the order in which setupViewPager adds pages must match those casts and titleIds.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 任务中心 任务管理
 */

public class Fragment_Task_Manager extends BaseFragment {
  @BindView(R.id.actionbar) ActionBar actionbar;
  @BindView(R.id.down_manager_viewpage) MyViewPager mViewPager;
  @BindView(R.id.down_manager_tabs) PagerSlidingTabStrip tabs;

  private MyViewPagerAdapter pagerAdapter;
  protected ArrayList<Fragment> fragments;
  /**
   * Created with the fragment, so posted runnables run on the looper of the thread that constructs
   * it.
   */
  Handler handler = new Handler();

  /**
   * Tab titles, aligned by index with fragments: index 0 labels the download page, index 1 the
   * update page.
   */
  private int[] titleIds = new int[] {
      R.string.down_manager_down, R.string.down_manager_update
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_mygame, null);
    ButterKnife.bind(this, view);
    setupActionBar();
    setupViewPager();
    // The first refresh fires 3 s after the view is created; setupViewPager has already filled
    // fragments, which run relies on.
    handler.postDelayed(refreshRunnable, 3000);
    return view;
  }

  Runnable refreshRunnable = new Runnable() {

    @Override
    public void run() {
      // 每3秒刷新一次两个页面
      ((Fragment_Down_Manager_Down) fragments.get(0)).notifyAdapter();
      ((Fragment_Down_Manager_Update) fragments.get(1)).refreshAutoInstallTip();
      // Reposting itself makes the refresh repeat until onDestroyView removes the pending
      // callback.
      handler.postDelayed(refreshRunnable, 3000);
    }
  };

  private void setupActionBar() {
    actionbar.addLeftTextView(R.string.mine_task_manager, R.drawable.back);
    actionbar.setLeftViewListener(this);
    actionbar.setTitleViewVisibility(true);
  }

  /**
   * Creates the two child fragments under the child fragment manager and wires the tab strip to
   * the pager. It caps offscreen pages at 2, so with only two pages neither is torn down while the
   * other is shown.
   */
  private void setupViewPager() {
    fragments = new ArrayList<Fragment>();

    fragments.add(Fragment_Down_Manager_Down.newInstance());
    fragments.add(Fragment_Down_Manager_Update.newInstance());

    pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragments, titleIds);
    mViewPager.setAdapter(pagerAdapter);

    // 设置ViewPager
    tabs.setLineLeftPadding(100);
    tabs.setLineRightPadding(100);
    tabs.setViewPager(mViewPager);
    tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // Selecting page 0 reloads its data and then notifies its adapter; any other position only
        // refreshes the update page's auto-install tip.
        if (position == 0) {
          ((Fragment_Down_Manager_Down) fragments.get(0)).refreshData();
        }
        // 刷新当前页
        if (position == 0) {
          ((Fragment_Down_Manager_Down) fragments.get(0)).notifyAdapter();
        } else {
          ((Fragment_Down_Manager_Update) fragments.get(1)).refreshAutoInstallTip();
        }

      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    // 设置ViewPager最大页面缓存数
    mViewPager.setOffscreenPageLimit(2);
  }

  public static Fragment_Task_Manager newInstance() {
    return new Fragment_Task_Manager();
  }

  @Override
  protected void loadData(boolean init) {

  }

  @Override
  public void onNavigate(int event, Bundle bundle) {

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removing the pending post ends the refresh loop; without it the runnable would keep firing
    // after the view and its pages are gone.
    handler.removeCallbacks(refreshRunnable);
  }

  @Override
  @OnClick({
      R.id.actionbar
  }) public void onClick(View v) {
    // Hides the soft keyboard before any navigation.
    UtilsInputMethod.hideSoftInput(getActivity());
    switch (v.getId()) {
      case R.id.actionbar_left_view_click:
        // An empty back stack leaves nothing to pop, so the activity is finished instead.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
          getActivity().finish();
        } else {
          UtilsFragment.getInstance().popBackFragment(getActivity());
        }
        // After leaving, the game detail fragment is notified with event code 1003 and no bundle.
        UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Game_Detail.class, 1003, null);
        break;
    }
  }
}
