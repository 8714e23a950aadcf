/*
 * Shows the user's score history as a paged pull-to-refresh list. loadData starts page 1 the first
 * time the fragment becomes visible, a pull down reloads page 1, and a pull up asks for
 * currentPage + 1. Each loadScores call creates the adapter on first use and posts the request.
 * Its callback replaces the items on page 1 and appends them on later pages, records the page
 * counters, and sets the footer to show either that more pages exist or that there are no more.
 * Empty results and errors switch the LoadingFrameView between its empty, error and content
 * states, with retries that start again from page 1.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.ScoreBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Fragment_Score_Detail extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    /**
     * Reused across onCreateView calls so the list and its adapter survive when the view is
     * created again.
     */
    private View rootView;
    /**
     * The page number reported by the last successful response, not the one requested; a pull up
     * asks for the page after it.
     */
    private int currentPage;
    /**
     * Total page count from the last successful response, compared with currentPage to decide how
     * the footer looks.
     */
    private int totalPages;
    /**
     * Null until the first loadScores; once it exists, loadData stops loading again and
     * onPullUpToRefresh is allowed to run.
     */
    private CommonAdapter<ScoreBean.DataBean.Score> adapter;

    public Fragment_Score_Detail() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_charge_detail, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        initActionBar();
        // The frame starts in its progress state and stays there until a response switches it to
        // content, empty or error.
        fvFrame.setProgressShown(true);
        // BOTH turns on the pull-down (reload) and pull-up (next page) gestures, which reach the
        // two OnRefreshListener2 callbacks below.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setFooterShown(true);
        prlvListview.setOnRefreshListener(this);
        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.score_detail, R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
        }
    }

    public static Fragment_Score_Detail newInstance() {
        return new Fragment_Score_Detail();
    }

    @Override
    protected void loadData(boolean visible) {
        // Only the first visible call loads; once the adapter exists, later visibility changes
        // keep the current list.
        if (visible && adapter == null) {
            loadScores(1);
        }
    }

    private void loadScores(final int page) {
        Map<String, TreeMap<String, String>> requests = UtilsUrl.getScoreDetailParams(App.getUserInfo().getToken(), page);
        Set<String> urls = requests.keySet();
        for (String url : urls) {
            cancelRequest();
            if (adapter == null) {
                // Each row shows the entry's message, its formatted dateline and its point value.
                adapter = new CommonAdapter<ScoreBean.DataBean.Score>(getActivity(), R.layout.adapter_score_detail) {
                    @Override
                    public void convert(ViewHolder viewHolder, ScoreBean.DataBean.Score data) {
                        TextView msgTv = (TextView) viewHolder.findView(R.id.tv_msg);
                        TextView timeTv = (TextView) viewHolder.findView(R.id.tv_time);
                        TextView scoreTv = (TextView) viewHolder.findView(R.id.tv_point);

                        msgTv.setText(data.getMsg());
                        timeTv.setText(UtilsDate.formatDate(data.getDateline()));
                        scoreTv.setText(data.getPoint());
                    }
                };
                prlvListview.setAdapter(adapter);
            }
            // The returned request is kept in the inherited request field, which cancelRequest
            // works on when the next load starts.
            request = HttpManager.postGson(url, requests.get(url), ScoreBean.class,
                    new SimpleRequestCallback() {
                        @Override
                        public void onResponse(Object o) {
                            handleResponse((ScoreBean) o);
                        }

                        public void handleResponse(ScoreBean response) {
                            super.onResponse(response);
                            // isGone is checked first so that no view is touched once the fragment
                            // is no longer shown.
                            if (isGone()) {
                                return;
                            }
                            Logout.log("onResponse:" + response.toString());
                            if (isGone()) {
                                return;
                            }
                            // A failed status, or zero total pages, counts as no data. If nothing
                            // is shown yet, the empty view appears and a tap on it reloads page 1;
                            // otherwise the footer just reports that there are no more items.
                            if (response.getStatus() != 1 || response.getData().getTotal_pages() <= 0) {
                                if (adapter == null || adapter.isEmpty()) {
                                    fvFrame.setEmptyInfo(R.string.score_no_record);
                                    fvFrame.setEmptyShown(true);
                                    fvFrame.setEmptyListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadScores(1);
                                        }
                                    });
                                } else {
                                    prlvListview.setFooterShowNoMore();
                                }
                            } else {
                                // Page 1 replaces the list, so a pull-down refresh does not
                                // duplicate rows; later pages are appended.
                                if (page == 1) {
                                    adapter.setItems(response.getData().getData());
                                } else {
                                    adapter.addItems(response.getData().getData());
                                }
                                currentPage = response.getData().getPage();
                                totalPages = response.getData().getTotal_pages();
                                fvFrame.delayShowContainer(true);
                                // For example, page 2 of 5 keeps the footer in its load-more
                                // state, while page 5 of 5 switches it to no more.
                                if (totalPages > currentPage)
                                    prlvListview.setFooterShown(true);
                                else
                                    prlvListview.setFooterShowNoMore();
                            }
                            // Ends the pull indicator on both the data and no-data paths.
                            prlvListview.onRefreshComplete();
                        }
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            if (isGone()) {
                                return;
                            }
                            // If nothing has loaded yet, the frame gets a retry that brings back
                            // the progress view and reloads page 1.
                            if (adapter == null || adapter.isEmpty()) { // 第一次加载不成功，显示错误页
                                if (fvFrame == null)
                                    return;
                                fvFrame.setRepeatRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        fvFrame.setProgressShown(true);
                                        loadScores(1);
                                    }
                                });
                            } else {
                                // With rows already shown, the footer offers a retry and the list
                                // stays in place.
                                if (adapter.getCount() > 0) { // 有数据就提示可重试
                                    prlvListview.setFooterErrotShown();
                                } else {
                                    fvFrame.setContainerShown(true); // 否则显示内容并设置重试
                                    prlvListview.setFooterTryListener(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadScores(1);
                                        }
                                    });
                                }
                            }
                            prlvListview.onRefreshComplete();
                        }
                    });
        }

    }

    @Override
    public void onNavigate(int what, Bundle bundle) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadScores(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up is ignored until a first page has filled the adapter.
        if (adapter == null || adapter.isEmpty())  // 还未加载 或者加载失败 不加载
            return;

        // A list of fewer than ten rows is treated as complete, and no next page is requested.
        if (adapter.getCount() < 10) // 数据不够，不要加载
            return;

        if (prlvListview.isRefreshing()) // 正在刷新，就让他刷完
            return;

        // Asks for the page after the one the server last reported; after a response for page 2,
        // this requests page 3.
        loadScores(currentPage + 1);
    }
}
