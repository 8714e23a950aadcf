package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameNewListBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

/**
 * 游戏 - 新游：按上线时间排的新游戏
 */
public class Fragment_Newgame extends BaseFragmentDownload implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private LoadingFrameView mFrameView;
    private PullToRefreshListView2 mListView;
    private CommonDownloadAdapter<GameNewList> gameAdapter;
    private int currentPage;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_newgame, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        mFrameView = (LoadingFrameView) rootView.findViewById(R.id.fv_frame);
        mListView = (PullToRefreshListView2) rootView.findViewById(R.id.prlv_listview);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true);
        mListView.setOnItemClickListener(this);
        return rootView;
    }

    public static Fragment_Newgame newInstance() {
        return new Fragment_Newgame();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void loadData(boolean visible) {
        if (visible && gameAdapter == null) {
            loadGames(1);
        }
    }

    @Override
    public void onNavigate(int destination, Bundle args) {
    }

    private void loadGames(final int page) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildGameListRequest(page, "", "new", "", false);
        for (String url : map.keySet()) {
            cancelRequest();
            if (gameAdapter == null) {
                gameAdapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_gamenew_item) {
                    @Override
                    public void bindViewHolder(ViewHolderDownload holder, final GameNewList bean) {
                        ImageView iv = (ImageView) holder.getView(R.id.gamenew_item_iv);
                        TextView name = (TextView) holder.getView(R.id.item_name);
                        TextView onlineTime = (TextView) holder.getView(R.id.gamenew_item_time);
                        TextView type = (TextView) holder.getView(R.id.gamenew_item_type);
                        TextView size = (TextView) holder.getView(R.id.gamenew_item_size);
                        TextView info = (TextView) holder.getView(R.id.gamenew_item_info);
                        final ProgressBar bar = (ProgressBar) holder.getView(R.id.gamenew_item_bar);
                        final TextView tv = (TextView) holder.getView(R.id.gamenew_item_tv);
                        TextView tvInfo = (TextView) holder.getView(R.id.gamenew_item_tvinfo);
                        holder.getView(R.id.item_gift).setVisibility("0".equals(bean.getGame_gift()) ? View.GONE : View.VISIBLE);
                        holder.getView(R.id.item_acty).setVisibility("0".equals(bean.getGame_activity()) ? View.GONE : View.VISIBLE);
                        holder.getView(R.id.item_area).setVisibility("0".equals(bean.getGame_server()) ? View.GONE : View.VISIBLE);

                        ImageLoaderHelper.getInstance().displayImage(iv, bean.getCover());
                        name.setText(bean.getName());
                        onlineTime.setText(UtilsDate.formatTimeWithPattern(App.getAppResources().getString(R.string.onlinetime), bean.getPublish_time()));
                        type.setText(bean.getCategory_name());
                        size.setText(UtilsFormat.formatSize(Long.valueOf(bean.getFilesize())));
                        info.setText(bean.getDescription());
                        tvInfo.setText(App.getStringFormatted(R.string.gamenewlist_tv1, String.valueOf(bean.getDown_count())));
                        bar.setMax(1);
                        if (canDownload(bean)) {
                            ViewHolderDownloadItem.getInstance().updateOpenButton(bean, bar, tv);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), bean, bar, tv);
                                }
                            });
                        } else {
                            bar.setProgress(0);
                            tv.setText(R.string.xiazai);
                            tv.setOnClickListener(null);
                        }
                    }
                };
                mListView.setAdapter(gameAdapter);
            }
            request = HttpManager.postGson(url, map.get(url), GameNewListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object obj) {
                    handleGameListResponse((GameNewListBean) obj);
                }

                public void handleGameListResponse(GameNewListBean obj) {
                    super.onResponse(obj);
                    if (isGone()) {
                        return;
                    }
                    if (obj.getStatus() == 1 && obj.getData() != null && obj.getData().getData() != null) {
                        if (page == 1) {
                            gameAdapter.setItems(updateDownloadStates(obj.getData().getData()));
                        } else {
                            gameAdapter.addItems(updateDownloadStates(obj.getData().getData()));
                        }
                        currentPage = obj.getData().getPage();
                        if (obj.getData().getTotal_pages() > currentPage) {
                            mListView.setFooterShown(true);
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    }
                    if (gameAdapter.isEmpty()) {
                        mFrameView.setEmptyInfo(R.string.game_no_more);
                        mFrameView.setEmptyShown(true);
                        mFrameView.setEmptyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFrameView.setProgressShown(true);
                                loadGames(1);
                            }
                        });
                    } else {
                        mFrameView.delayShowContainer(true);
                    }
                    mListView.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isGone()) {
                        return;
                    }
                    if (gameAdapter.isEmpty()) {
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadGames(1);
                            }
                        });
                    } else {
                        mListView.setFooterErrotShown();
                        mListView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadGames(currentPage + 1);
                            }
                        });
                    }
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadGames(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (gameAdapter != null && gameAdapter.getCount() >= 10 && !mListView.isRefreshing()) {
            loadGames(currentPage + 1);
        }
    }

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

    @Override
    public void onLoading(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
    }

    @Override
    public void onStarted(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
    }

    @Override
    public void onCancelled(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
    }

    @Override
    public void onRemove(DownloadInfo info) {
        clearItemInfo(gameAdapter, info);
    }

    @Override
    public void onFailure(DownloadInfo info, String msg, Exception e) {
        if (msg != null) {
            UtilsToast.showShortToast(msg);
        }
        updateItemProgress(gameAdapter, info);
    }
}
