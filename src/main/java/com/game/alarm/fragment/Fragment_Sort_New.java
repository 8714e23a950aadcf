package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.adapter.SortH5Adapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameNewListBean;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.beans.SortH5Bean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsFirstPay;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.PagerSlidingTabStrip;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 排行榜：游戏榜（下载最多的在前，分页）和 H5游戏排行（前三名单独显示在列表上方，其余由 SortH5Adapter 从第4名起显示）
 */
public class Fragment_Sort_New extends BaseFragmentDownload implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {
    private static final int TOP_COUNT = 3;

    private ActionBar actionbar;
    private LinearLayout topLayout;
    private PullToRefreshListView2 mListView;
    private LoadingFrameView mFrameView;
    private PullToRefreshListView2 gameListView;
    private LoadingFrameView gameFrameView;

    private SortH5Adapter adapter;
    private CommonDownloadAdapter<GameNewList> gameAdapter;
    private int currentPage;
    private View rootView;
    private int[] tabTitles = {R.string.sort_tab_game, R.string.sort_tab_h5};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sort_new, container, false);
            final View[] pages = {inflater.inflate(R.layout.sort_page_game, null), inflater.inflate(R.layout.sort_page_h5, null)};
            gameListView = (PullToRefreshListView2) pages[0].findViewById(R.id.prlv_listview);
            gameFrameView = (LoadingFrameView) pages[0].findViewById(R.id.fv_frame);
            topLayout = (LinearLayout) pages[1].findViewById(R.id.sort_top_ll);
            mListView = (PullToRefreshListView2) pages[1].findViewById(R.id.prlv_listview);
            mFrameView = (LoadingFrameView) pages[1].findViewById(R.id.fv_frame);
            ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return pages.length;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(pages[position]);
                    return pages[position];
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return getString(tabTitles[position]);
                }
            });
            ((PagerSlidingTabStrip) rootView.findViewById(R.id.tabs)).setViewPager(viewPager);
            initGameList();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        actionbar = (ActionBar) rootView.findViewById(R.id.actionbar);
        actionbar.addLeftTextView(R.string.sort_title, R.drawable.ico_back);
        actionbar.setTitleViewVisibility(true);
        actionbar.setLeftViewListener(this);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mFrameView.setProgressShown(true);
        if (adapter == null) {
            adapter = new SortH5Adapter(getActivity());
        }
        mListView.setAdapter(adapter);
        return rootView;
    }

    /**
     * 游戏榜：与分类游戏列表同样的行，点开游戏详情
     */
    private void initGameList() {
        gameListView.setMode(PullToRefreshBase.Mode.BOTH);
        gameListView.setFooterShown(true);
        gameFrameView.setProgressShown(true);
        gameListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                loadGames(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (gameAdapter.getCount() >= 10 && !gameListView.isRefreshing()) {
                    loadGames(currentPage + 1);
                }
            }
        });
        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 1 || position > gameAdapter.getCount())
                    return;
                GameNewList game = gameAdapter.getDataItem(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("game_id", game.getId());
                bundle.putSerializable("infoBean", convertAppBean(game));
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
            }
        });
        gameAdapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_wellselect_item) {
            @Override
            public void bindViewHolder(ViewHolderDownload holder, final GameNewList bean) {
                ImageView appLogo = (ImageView) holder.getView(R.id.gamenew_item_iv);
                final ProgressBar progress = (ProgressBar) holder.getView(R.id.gamenew_item_bar);
                final TextView button = (TextView) holder.getView(R.id.gamenew_item_tv);
                UtilsFirstPay.updateCouponVisibility(bean.getFirstpay(), bean.getFirstpay_left_num(),
                        (ImageView) holder.getView(R.id.gamenew_first_coupon_img));
                ImageLoaderHelper.getInstance().displayImage(appLogo, bean.getCover());
                ((TextView) holder.getView(R.id.gamenew_item_name)).setText(bean.getName());
                ((TextView) holder.getView(R.id.gamenew_item_type)).setText(bean.getCategory_name());
                ((TextView) holder.getView(R.id.gamenew_item_size)).setText(UtilsFormat.formatSize(Long.valueOf(bean.getFilesize())));
                ((TextView) holder.getView(R.id.gamenew_item_info)).setText(bean.getDescription());
                ((TextView) holder.getView(R.id.gamenew_item_tvinfo)).setText(
                        App.getStringFormatted(R.string.gamenewlist_tv1, String.valueOf(bean.getDown_count())));
                progress.setMax(1);
                if (canDownload(bean)) {
                    ViewHolderDownloadItem.getInstance().updateOpenButton(bean, progress, button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), bean, progress, button);
                        }
                    });
                } else {
                    progress.setProgress(0);
                    button.setText(R.string.xiazai);
                    button.setOnClickListener(null);
                }
            }
        };
        gameListView.setAdapter(gameAdapter);
    }

    private void loadGames(final int page) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildGameListRequest(page, "", "hot", "online", false);
        for (String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), GameNewListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleGames((GameNewListBean) response);
                }

                public void handleGames(GameNewListBean bean) {
                    super.onResponse(bean);
                    if (isGone()) {
                        return;
                    }
                    gameListView.onRefreshComplete();
                    if (bean.getStatus() == 1 && bean.getData() != null && bean.getData().getData() != null) {
                        currentPage = bean.getData().getPage();
                        if (page == 1)
                            gameAdapter.setItems(updateDownloadStates(bean.getData().getData()));
                        else
                            gameAdapter.addItems(updateDownloadStates(bean.getData().getData()));
                        if (currentPage >= bean.getData().getTotal_pages())
                            gameListView.setFooterShowNoMore();
                        else
                            gameListView.setFooterShown(true);
                    }
                    if (gameAdapter.isEmpty()) {
                        gameFrameView.setEmptyInfo(R.string.game_no_more);
                        gameFrameView.setEmptyShown(true);
                    } else {
                        gameFrameView.delayShowContainer(true);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isGone()) {
                        return;
                    }
                    gameListView.onRefreshComplete();
                    if (gameAdapter.isEmpty()) {
                        gameFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                loadGames(1);
                            }
                        });
                    } else {
                        gameListView.setFooterErrotShown();
                    }
                }
            });
        }
    }

    public static Fragment_Sort_New newInstance() {
        return new Fragment_Sort_New();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left_view_click) {
            UtilsFragment.getInstance().popBackFragment(getActivity());
        }
    }

    @Override
    protected void loadData(boolean visible) {
        if (visible && gameAdapter.isEmpty()) {
            loadGames(1);
        }
        if (visible && adapter.isEmpty() && topLayout.getChildCount() == 0) {
            loadRank();
        }
    }

    @Override
    public void onNavigate(int action, Bundle args) {
    }

    private void loadRank() {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildH5RankRequest();
        for (String url : map.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url, map.get(url), SortH5Bean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleRank((SortH5Bean) response);
                }

                public void handleRank(SortH5Bean bean) {
                    super.onResponse(bean);
                    if (isGone()) {
                        return;
                    }
                    mListView.onRefreshComplete();
                    if (bean.getStatus() != 1 || bean.getData() == null || bean.getData().isEmpty()) {
                        mFrameView.setEmptyInfo(R.string.game_no_more);
                        mFrameView.setEmptyShown(true);
                        return;
                    }
                    List<IndexBean.IndexInfo.H5GameBean> games = bean.getData();
                    int top = Math.min(TOP_COUNT, games.size());
                    showTopGames(games.subList(0, top));
                    adapter.setH5Games(games.subList(top, games.size()));
                    mFrameView.delayShowContainer(true);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isGone()) {
                        return;
                    }
                    mListView.onRefreshComplete();
                    if (adapter.isEmpty() && topLayout.getChildCount() == 0) {
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadRank();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 前三名，与列表行同样的布局，名次为1~3
     */
    private void showTopGames(List<IndexBean.IndexInfo.H5GameBean> games) {
        topLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < games.size(); i++) {
            final IndexBean.IndexInfo.H5GameBean game = games.get(i);
            View row = inflater.inflate(R.layout.item_sort_h5, topLayout, false);
            ImageLoaderHelper.getInstance().displayImage((ImageView) row.findViewById(R.id.h5_game_icon_img), game.getCover());
            ((TextView) row.findViewById(R.id.h5_game_title_tv)).setText(game.getName());
            ((TextView) row.findViewById(R.id.h5_game_cate_num_tv)).setText(game.getCategory() + "  "
                    + game.getNum() + getString(R.string.sort_played));
            ((TextView) row.findViewById(R.id.h5_game_spec_tv)).setText(game.getSpec());
            ((TextView) row.findViewById(R.id.sort_h5_rank_tv)).setText(String.valueOf(i + 1));
            row.findViewById(R.id.h5_game_line_view).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            row.findViewById(R.id.h5_game_play_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.checkSignedIn(getActivity(), true)) {
                        UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(game.getUrl_play(), ""), true);
                    }
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(game.getUrl_detail(), ""), true);
                }
            });
            topLayout.addView(row);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadRank();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 1 || position > adapter.getCount())
            return;
        String url = adapter.getH5Game(position - 1).getUrl_detail();
        UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(url, ""), true);
    }

    /*********************** 监听下载情况回调，刷新游戏榜 **********************/
    @Override
    public void onStarted(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
    }

    @Override
    public void onFailure(DownloadInfo info, String errorMsg, Exception errorException) {
        updateItemProgress(gameAdapter, info);
    }

    @Override
    public void onCancelled(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
    }

    @Override
    public void onLoading(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
    }

    @Override
    public void onRemove(DownloadInfo info) {
        clearItemInfo(gameAdapter, info);
    }
}
