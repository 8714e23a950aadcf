/*
 * Hosts a three-page game pager (category, new, expected) under a tab strip, and logs an analytics
 * event each time a page is selected. A hot-search hint in the search box rotates every five
 * seconds through a self-reposting Runnable on the shared Handler. The Runnable starts on the
 * first loadData call and is removed in onDestroyView. onNavigate uses the static page list to
 * jump between pages or to forward an action. The download badge on the title icon is refreshed
 * from the download manager's task count when a download starts, succeeds, is cancelled or is
 * removed.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.listener.OnNavigationLitener;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.BadgeView;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.PagerSlidingTabStrip;
import com.game.alarm.zxing.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏主Fragment, 包含"游戏分类","新游戏","游戏期待"三个tab
 */
public class Fragment_Game extends BaseFragmentDownload {

    /**
     * Stays null when there are fewer than two hints; otherwise it reposts itself every 5000 ms,
     * and loadData checks for null so that it never starts a second chain.
     */
    Runnable searchTextRotator;
    /**
     * Index of the next hint to show; the Runnable wraps it to 0 once it equals the list size.
     */
    int hintIndex = 0;
    Handler handler = new Handler();
    protected BadgeView downloadBadge;
    @BindView(R.id.iv_download)
    ImageView mTitleDownImg;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.mvp)
    MyViewPager viewPager;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.et_search)
    TextView etSearch;
    /**
     * Static, so it is shared by all instances and replaced each time setupTabs runs; onNavigate
     * reads index 2 from it.
     */
    protected static ArrayList<Fragment> fragments;
    private MyViewPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game, null);
        ButterKnife.bind(this, v);

        // Must follow ButterKnife.bind, because the badge attaches to the bound download icon.
        initBadge();

        setupTabs();
        // Shows the first page without animation and hides the soft keyboard.
        selectTab(0);

        return v;
    }

    protected void selectTab(int index) {
        UtilsInputMethod.hideSoftInput(getActivity());
        viewPager.setCurrentItem(index, false);
    }

    private void setupTabs() {
        fragments = new ArrayList<>();
        Fragment fragment_Category = Fragment_Category_New.newInstance();
        fragments.add(fragment_Category);
        Fragment fragment_New = Fragment_Newgame.newInstance();
        fragments.add(fragment_New);
        Fragment fragment_Expect = Fragment_Expect.newInstance();
        fragments.add(fragment_Expect);
        // The title resources follow the same order as the fragments: tab1 is category, tab2 is
        // new, tab3 is expected.
        pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), fragments, new
                int[]{R.string.game_fg_tb1, R.string.game_fg_tb2, R.string.game_fg_tb3});
        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        //设置基础属性

        tabs.setLineRightPadding(50);
        tabs.setLineLeftPadding(50);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A position outside 0 to 2 leaves eventId null, so no event is sent.
                String eventId = null;
                switch (position) {
                    case 0:
                        eventId = "category_game";
                        break;
                    case 1:
                        eventId = "new_game_game";
                        break;
                    case 2:
                        eventId = "expect_game";
                        break;
                }
                if (eventId != null) {
                    MobclickAgent.onEvent(getContext(), eventId);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // With three pages, the farthest neighbour is only two away, so a limit of 3 keeps every
        // page in memory once it has been created.
        viewPager.setOffscreenPageLimit(3);
    }

    public static Fragment_Game newInstance() {
        return new Fragment_Game();
    }

    private void initBadge() {
        downloadBadge = new BadgeView(getActivity(), mTitleDownImg);
        updateBadgeCount();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the reposting chain so that it no longer writes into etSearch after the view is
        // destroyed.
        if (searchTextRotator!=null){
            handler.removeCallbacks(searchTextRotator);
        }
    }

    @Override
    protected void loadData(boolean isFirst) {
        // Rotation starts only when the base class reports a first load and no rotator exists yet;
        // with zero or one hint the rotator stays null.
        if (isFirst && searchTextRotator == null) {
            startHintRotation();
        }
    }

    @Override
    public void onNavigate(int action, Bundle args) {
        // Action 14 shows page 0, 26 shows page 2 and 1000 shows page 1; 15 is passed to the third
        // page, which must implement OnNavigationLitener; any other code is ignored.
        if (action == 14) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0, false);
            }
        } else if (action == 15) {
            ((OnNavigationLitener) fragments.get(2)).onNavigate(15, args);
        } else if (action == 26) {
            if (viewPager != null) {
                viewPager.setCurrentItem(2, false);
            }
        } else if (action == 1000) {
            if (viewPager != null) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    // Shows the hints in the search box, switching to the next one every 5 seconds
    private void startHintRotation() {
        // With no hot words, the method returns and leaves the search box text unchanged.
        if (UtilsUrl.getHotSearchWords() == null || UtilsUrl.getHotSearchWords().isEmpty()) {
            Logout.log(getLogTag(), "没数据啊----");
            return;
        }
        hintIndex = 0;
        final List<String> hints = UtilsUrl.getHotSearchWords();
        // A single hint is shown once, with no Runnable.
        if (hints.size() > 1) {
            searchTextRotator = new Runnable() {
                @Override
                public void run() {
                    // With 3 hints: hint 0 is shown at start and the index becomes 1; the runs
                    // then show 1 and 2 and bring the index to 3; the next run resets it to 0 and
                    // shows hint 0 again.
                    if (hintIndex == hints.size()) {
                        hintIndex = 0;
                    }
                    etSearch.setText(hints.get(hintIndex));
                    hintIndex++;
                    handler.postDelayed(searchTextRotator, 5000);
                }
            };
            // The first hint appears at once, and the index moves on so that the first delayed run
            // shows hint 1.
            etSearch.setText(hints.get(0));
            hintIndex++;
            handler.postDelayed(searchTextRotator, 5000);
        } else {
            etSearch.setText(hints.get(0));
        }
    }

    @OnClick({R.id.iv_user, R.id.iv_code, R.id.et_search, R.id.iv_download})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download://跳转下载管理
                UtilsFragment.getInstance().addFragment(
                        getActivity(),
                        Fragment_Task_Manager.newInstance(),
                        true);
                break;
            case R.id.iv_user:
                // Only a signed-in user switches the parent, which must be a Fragment_Home, to its
                // tab 3.
                if (App.checkSignedIn(getActivity(), true)) {
                    ((Fragment_Home) getParentFragment()).selectTab(3);
                }
                break;
            case R.id.iv_code:
                MobclickAgent.onEvent(getContext(), "qr_code_game");
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                startActivity(openCameraIntent);
                break;
            case R.id.et_search:
                MobclickAgent.onEvent(getContext(), "click_search_game");
                // Whichever hint is currently displayed is passed to the search page.
                String leftHint = etSearch.getText().toString();
                UtilsFragment.getInstance().addFragment(
                        getActivity(),
                        Fragment_Search.newInstance(leftHint),
                        true);
                break;
        }
    }

    private void updateBadgeCount() {
        // Guards against download callbacks that arrive before initBadge or view binding.
        if (downloadBadge != null && mTitleDownImg != null) {
            downloadBadge.setBadgeText(DownloadService.getDownloadManager().getTaskCount());
        }
    }

    /**
     * Progress updates leave the badge alone; the count is refreshed only on start, success,
     * cancel or remove.
     */
    @Override
    public void onLoading(DownloadInfo downloadInfo) {

    }

    @Override
    public void onStarted(DownloadInfo downloadInfo) {
        updateBadgeCount();
    }

    @Override
    public void onFailure(DownloadInfo downloadInfo, String message, Exception ex) {

    }

    @Override
    public void onSuccess(DownloadInfo downloadInfo) {
        updateBadgeCount();
    }

    @Override
    public void onCancelled(DownloadInfo downloadInfo) {
        updateBadgeCount();
    }

    @Override
    public void onRemove(DownloadInfo downloadInfo) {
        updateBadgeCount();
    }
}
