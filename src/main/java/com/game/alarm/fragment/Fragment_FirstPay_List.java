package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.FirstPayFutureAdapter;
import com.game.alarm.adapter.FirstPayTodayAdapter;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameNewListBean;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.listener.DownInfoListener;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 首充券的一个标签页：type 为 "today"(今日开抢，可领取) 或 "future"(即将开抢)
 */
public class Fragment_FirstPay_List extends BaseFragment implements DownInfoListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView2 mListView;
    private LoadingFrameView mFrameView;

    private View rootView;
    private String type;
    private List<GameNewList> games = new ArrayList<>();
    private BaseAdapter adapter;
    private boolean loaded;

    public static Fragment_FirstPay_List newInstance(String type) {
        Fragment_FirstPay_List fragment = new Fragment_FirstPay_List();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_firstpay_list, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        mListView = (PullToRefreshListView2) rootView.findViewById(R.id.prlv_listview);
        mFrameView = (LoadingFrameView) rootView.findViewById(R.id.fv_frame);
        type = getArguments().getString("type");
        if (adapter == null) {
            adapter = "today".equals(type) ? new FirstPayTodayAdapter(getActivity(), games, this)
                    : new FirstPayFutureAdapter(getActivity(), games);
        }
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);
        if (!loaded) {
            mFrameView.setProgressShown(true);
        }
        return rootView;
    }

    @Override
    protected void loadData(boolean visible) {
        if (visible && !loaded) {
            loaded = true;
            loadList();
        }
    }

    private void loadList() {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildFirstPayListRequest(type);
        for (String url : map.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url, map.get(url), GameNewListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleList((GameNewListBean) response);
                }

                public void handleList(GameNewListBean bean) {
                    super.onResponse(bean);
                    if (isGone()) {
                        return;
                    }
                    mListView.onRefreshComplete();
                    if (bean.getStatus() == 1 && bean.getData() != null && bean.getData().getData() != null) {
                        games.clear();
                        games.addAll(bean.getData().getData());
                        onInfoReceived(games);
                        adapter.notifyDataSetChanged();
                    }
                    if (games.isEmpty()) {
                        mFrameView.setEmptyInfo(R.string.firstpay_no_more);
                        mFrameView.setEmptyShown(true);
                    } else {
                        mFrameView.delayShowContainer(true);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isGone()) {
                        return;
                    }
                    mListView.onRefreshComplete();
                    if (games.isEmpty()) {
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadList();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 领取前交来的游戏：标出是否已安装(未安装的非通用券要先下载)
     */
    @Override
    public void onInfoReceived(List<GameNewList> list) {
        for (GameNewList game : list) {
            game.setIsanzhuang(DownloadManager.isInstalled(getActivity(), game.getPackage_name()));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 1 || position > games.size())
            return;
        Bundle bundle = new Bundle();
        bundle.putString("from", type);
        bundle.putSerializable("item", games.get(position - 1));
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_FirstPay_QuanDetail.newInstance(), true, bundle);
    }

    @Override
    public void onNavigate(int id, Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
    }
}
