/*
 * Shows a pull-to-refresh list of game albums and games, and keeps each game's download button in
 * step with download events. requestData posts each request from UtilsUrl.buildGoodListRequest,
 * and a successful response is stored in gameData and passed to the adapter by bindData. When a
 * request fails and the list is empty, the data is read back from ACache, keyed by the request
 * URL. Download callbacks find the adapter's view holders by game id and redraw their progress bar
 * and button, while a removal clears the stored download info and redraws the list. A non-null
 * adapter also marks that a fetch has already started.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.GameWellSelectAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameWellSelectBean;
import com.game.alarm.cache.ACache;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.BadgeView;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Wellselect extends BaseFragmentDownload implements PullToRefreshBase.OnRefreshListener2{

    public static Fragment_Wellselect newInstance() {
        Fragment_Wellselect fg = new Fragment_Wellselect();
        return fg;
    }

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 refreshScrollView;
    @BindView(R.id.fv_frame)
    LoadingFrameView mFrameView;
    /**
     * Created by the first requestData call and never reset here, so non-null means a fetch was
     * started, not that it succeeded.
     */
    private GameWellSelectAdapter adapter;
    private GameWellSelectBean.DataBean gameData;
    /**
     * Kept across onCreateView calls so the inflated hierarchy is reused when the view is
     * recreated.
     */
    private View rootView;

    public View onCreateView(LayoutInflater inflater,
    ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_well_select, null);
        // The reused root may still be attached to an earlier container, and Android throws
        // IllegalStateException when a view that has a parent is added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        initActionBar();
        // Only pull-from-start is enabled, so onPullDownToRefresh is the only refresh callback
        // that does work.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(this);
        refreshScrollView.setFooterShown(false);
        // Progress stays visible until a response or cached data calls delayShowContainer, or an
        // empty or retry state replaces it.
        mFrameView.setProgressShown(true);
        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addTitleView(R.string.well_select_title);
        actionbar.addLeftTextView(getString(R.string.game_back), R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        // Fetches only the first time the fragment becomes visible, because requestData creates
        // the adapter straight away and later calls see it as non-null.
        if (isVisibleToUser && adapter == null)
            requestData();
    }

    private void requestData() {
        Map<String, TreeMap<String, String>> urlMap = UtilsUrl.buildGoodListRequest();
        // One POST is sent per URL in the map, with cancelRequest called before each one; the URL
        // is also the ACache key.
        for (final String url : urlMap.keySet()) {
            cancelRequest();
            if (adapter == null) {
                adapter = new GameWellSelectAdapter(this);
                refreshScrollView.setAdapter(adapter);
            }
            HttpManager.postGson(url, urlMap.get(url), GameWellSelectBean.class, new SimpleRequestCallback<GameWellSelectBean>() {

                @Override
                public void onResponse(GameWellSelectBean response) {
                    super.onResponse(response);
                    // Skips all UI work when the response arrives after the fragment is no longer
                    // showing.
                    if (isGone())
                        return;
                    Logout.log("response-->" + response);
                    refreshScrollView.onRefreshComplete();
                    if (response.getStatus() == 1) {
                        Logout.log("response-->1");
                        // Writes only when no entry comes back for this URL, so later successes do
                        // not replace an entry that is still held.
                        if (ACache.get(getActivity()).getAsString(url) == null) {
                            Logout.log(getLogTag(), "保存缓存");
                            // kept for three days (in seconds)
                            ACache.get(getActivity()).put(url, UtilsJson.toJson(response), 259200);
                        }
                        gameData = response.getData();
                        mFrameView.delayShowContainer(true);
                        bindData();
                    } else {
                        // A status other than 1 shows the empty view, and clicking it runs
                        // requestData again.
                        mFrameView.setEmptyShown(true);
                        mFrameView.setEmptyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestData();
                            }
                        });
                    }
                    refreshScrollView.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isGone())
                        return;
                    Logout.log("error-->" + error);
                    // Falls back to the cache only when there is nothing on screen, so a failed
                    // pull-to-refresh keeps the rows already shown.
                    if (adapter == null || adapter.isEmpty()) {
                        GameWellSelectBean cacheBean = UtilsJson.fromJson(ACache.get(getActivity()).getAsString(url), GameWellSelectBean.class);
                        if (cacheBean != null) {
                            gameData = cacheBean.getData();
                            Logout.log(getLogTag(), "读取缓存：" + cacheBean);
                            // Cached data is shown only when the album list and the game list are
                            // both present; otherwise the frame view keeps its current state.
                            if (gameData != null && gameData.getGame_album() != null && gameData.getGame() != null) {
                                adapter.setData(gameData.getGame_album(), gameData.getGame());
                                mFrameView.delayShowContainer(true);
                            }
                        } else {
                            // With no cached copy, the frame view's retry action shows progress
                            // again and repeats the request.
                            mFrameView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameView.setProgressShown(true);
                                    requestData();
                                }
                            });
                        }
                    }
                    refreshScrollView.onRefreshComplete();
                }
            });
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        Logout.log(getLogTag(),"执行刷新");
        // Refresh keeps the same adapter, and a successful response hands it the new lists through
        // bindData.
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    public void bindData() {
        // Both lists must be present, so a partial response leaves the adapter unchanged.
        if (gameData.getGame_album() != null && gameData.getGame() != null) {
            adapter.setData(gameData.getGame_album(), gameData.getGame());
        }

    }

    public void onActivityCreated(
    Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onNavigate(int resid, Bundle extra) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
        }
    }

    @Override
    public void onStarted(final DownloadInfo info) {
        attachActivity(getActivity());
        // The host activity's badge shows the download manager's current task count, and the null
        // check covers layouts without that badge.
        Logout.log(getLogTag(), "onRemove当前任务个数:" + DownloadService.getDownloadManager().getTaskCount());
        BadgeView downloadView = (BadgeView) getActivity().findViewById(R.id.tv_download_hint);
        if (downloadView != null) {
            downloadView.setBadgeText(DownloadService.getDownloadManager().getTaskCount());
        }
        updateDownloadState(info);
    }

    @Override
    public void onLoading(DownloadInfo info) {
        updateDownloadState(info);
    }

    @Override
    public void onFailure(DownloadInfo info, String errMsg, Exception e) {
        if (errMsg != null) {
            // A toast appears only when the failure carries a message.
            UtilsToast.showShortToast(errMsg);
        }
        updateDownloadState(info);
    }

    @Override
    public void onCancelled(DownloadInfo e) {
        Logout.log(getLogTag(), "当前任务个数:" + DownloadService.getDownloadManager().getTaskCount());
        BadgeView downloadView = (BadgeView) getActivity().findViewById(R.id.tv_download_hint);
        if (downloadView != null) {
            downloadView.setBadgeText(DownloadService.getDownloadManager().getTaskCount());
        }
        updateDownloadState(e);
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        updateDownloadState(info);
    }

    @Override
    public void onRemove(DownloadInfo info) {
        Logout.log(getLogTag(), "onRemove当前任务个数:" + DownloadService.getDownloadManager().getTaskCount());
        BadgeView downloadView = (BadgeView) getActivity().findViewById(R.id.tv_download_hint);
        if (downloadView != null) {
            downloadView.setBadgeText(DownloadService.getDownloadManager().getTaskCount());
        }
        // Removal clears the stored download info in the data and redraws the whole list, rather
        // than redrawing a single holder.
        removeGame(info);
    }

    public void updateDownloadState(DownloadInfo info) {
        // Events without a game id, or events that arrive before the adapter exists, are ignored.
        if (info.getGameId() == null || adapter == null)
            return;
        List<ViewHolder> holders = adapter.findViewHolders(info.getGameId());
        if (holders.size() == 0) {
            return;
        }
        Logout.log(getLogTag(), "viewholder的个数:" + holders.size());
        // A null holder, or a type-0 holder without a bean list, ends the whole method, so holders
        // later in the list are not updated.
        for (ViewHolder holder : holders) {
            if (holder == null)
                return;
            // A type-0 holder shows a group of games, and bean i is drawn by child i of
            // top_game_container. For example, a match at index 2 redraws the progress bar and
            // button inside child 2.
            if (adapter.getItemViewType(holder.getPosition()) == 0) {
                Logout.log(getLogTag(), "viewholder类型为item");
                List<AppBeasBean> beans = holder.getBeans();
                if (beans != null) {
                    for (int i = 0; i < beans.size(); i++) {
                        AppBeasBean bean = beans.get(i);
                        Logout.log(getLogTag(), "viewholder的数据为：" + bean.getId() + "---" + bean.getName());
                        if (bean.getId().equals(info.getGameId())) {
                            Logout.log(getLogTag(), "相等的数据：" + bean.getId() + "---" + bean.getName());
                            bean.setInfo(info);
                            LinearLayout containerLayout = (LinearLayout) holder.findView(R.id.top_game_container);
                            if (containerLayout != null && containerLayout.getChildAt(i) != null) {
                                ViewHolderDownloadItem.getInstance().updateOpenButton(bean, (ProgressBar) containerLayout.getChildAt(i).findViewById(R.id.hot_game_pd_download), (TextView) containerLayout.getChildAt(i).findViewById(R.id.hot_game_btn_download));
                            }
                            // Stops at the first matching bean in this holder, but the remaining
                            // holders are still visited.
                            break;
                        }
                    }
                } else
                    return;
            } else {
                // Any other view type holds a single game, so its own progress bar and text are
                // redrawn.
                if (holder.getData() != null) {
                    holder.getData().setInfo(info);
                    Logout.log(getLogTag(), holder.getData().getName() + "的状态为:" + info.getState());
                    ViewHolderDownloadItem.getInstance().updateOpenButton(holder.getData(), (ProgressBar) holder.findView(R.id.gamenew_item_bar), (TextView) holder.findView(R.id.gamenew_item_tv));
                }
            }
        }
    }

    protected void removeGame(DownloadInfo info) {
        if (adapter != null) {
            Logout.log(getLogTag(), "正在删除游戏：" + info.getName());
            // The labelled break leaves both loops, so only the first album entry with this id is
            // cleared; if the same game sits in two albums, the second keeps its info.
            loop:
            for (GameWellSelectBean.DataBean.GameAlbumBean albumBean : adapter.getAlbumList()) {
                for (GameNewList bean : albumBean.getGame()) {
                    if (bean.getId().equals(info.getGameId())) {
                        bean.setInfo(null);
                        break loop;
                    }
                }
            }
            // The flat game list is searched on its own, so a game found in an album is also
            // cleared here.
            for (GameNewList bean : adapter.getGameList()) {
                if (bean.getId().equals(info.getGameId())) {
                    bean.setInfo(null);
                    break;
                }
            }
            // Redraws every row because the positions of the cleared entries are not tracked.
            adapter.notifyDataSetChanged();
        }
    }
}
