package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.SortH5Adapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.beans.SortH5Bean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 排行榜：H5游戏排行，前三名单独显示在列表上方，其余由 SortH5Adapter 从第4名起显示
 */
public class Fragment_Sort_New extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {
    private static final int TOP_COUNT = 3;

    private ActionBar actionbar;
    private LinearLayout topLayout;
    private PullToRefreshListView2 mListView;
    private LoadingFrameView mFrameView;

    private SortH5Adapter adapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sort_new, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        actionbar = (ActionBar) rootView.findViewById(R.id.actionbar);
        topLayout = (LinearLayout) rootView.findViewById(R.id.sort_top_ll);
        mListView = (PullToRefreshListView2) rootView.findViewById(R.id.prlv_listview);
        mFrameView = (LoadingFrameView) rootView.findViewById(R.id.fv_frame);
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
}
