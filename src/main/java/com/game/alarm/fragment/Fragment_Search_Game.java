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
import com.game.alarm.utils.UtilsFirstPay;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

/**
 * 搜索结果：游戏
 */
public class Fragment_Search_Game extends BaseFragmentDownload implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private View rootView;
    private String keyword;

    private PullToRefreshListView2 prlvListview;
    private LoadingFrameView fvFrame;

    private CommonDownloadAdapter<GameNewList> gameAdapter;
    private int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_search_game, container, false);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        prlvListview = (PullToRefreshListView2) rootView.findViewById(R.id.prlv_listview);
        fvFrame = (LoadingFrameView) rootView.findViewById(R.id.fv_frame);
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        prlvListview.setFooterShown(true);
        prlvListview.setOnItemClickListener(this);

        fvFrame.setProgressShown(true);
        gameAdapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_wellselect_item) {
            @Override
            public void bindViewHolder(ViewHolderDownload holder, final GameNewList bean) {
                ImageView appLogo = (ImageView) holder.getView(R.id.gamenew_item_iv);
                TextView appName = (TextView) holder.getView(R.id.gamenew_item_name);
                TextView appInfo = (TextView) holder.getView(R.id.gamenew_item_type);
                TextView appSize = (TextView) holder.getView(R.id.gamenew_item_size);
                TextView desc = (TextView) holder.getView(R.id.gamenew_item_info);
                final ProgressBar progress = (ProgressBar) holder.getView(R.id.gamenew_item_bar);
                final TextView button = (TextView) holder.getView(R.id.gamenew_item_tv);
                TextView downCount = (TextView) holder.getView(R.id.gamenew_item_tvinfo);
                ImageView couponImg = (ImageView) holder.getView(R.id.gamenew_first_coupon_img);
                UtilsFirstPay.updateCouponVisibility(bean.getFirstpay(), bean.getFirstpay_left_num(), couponImg);
                ImageLoaderHelper.getInstance().displayImage(appLogo, bean.getCover());
                appName.setText(bean.getName());
                appInfo.setText(bean.getCategory_name());
                appSize.setText(UtilsFormat.formatSize(Long.valueOf(bean.getFilesize())));
                desc.setText(bean.getDescription());
                downCount.setText(App.getStringFormatted(R.string.gamenewlist_tv1, String.valueOf(bean.getDown_count())));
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
        prlvListview.setAdapter(gameAdapter);
        createAllPlayFooter(inflater, prlvListview, false, null);
        return rootView;
    }

    @Override
    public void onClick(View view) {

    }

    public static Fragment_Search_Game newInstance(String keyword) {
        Fragment_Search_Game fragment = new Fragment_Search_Game();
        fragment.keyword = keyword;
        return fragment;
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            loadPage(1, keyword);
        }
    }

    public void searchKeyword(String keyword) {
        this.keyword = keyword;
        loadPage(1, keyword);
    }

    private void loadPage(final int page, String keyword) {
        Map<String, TreeMap<String, String>> pair = UtilsUrl.buildSearchGameRequest(page, keyword);
        for (String url : pair.keySet()) {
            cancelRequest();
            request = HttpManager.postGson(url, pair.get(url), GameNewListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((GameNewListBean) response);
                }

                public void handleResponse(GameNewListBean bean) {
                    super.onResponse(bean);
                    if (isGone()) {
                        return;
                    }
                    if (bean.getStatus() == 1 && bean.getData() != null && bean.getData().getData() != null) {
                        currentPage = bean.getData().getPage();
                        if (page == 1)
                            gameAdapter.setItems(updateDownloadStates(bean.getData().getData()));
                        else
                            gameAdapter.addItems(updateDownloadStates(bean.getData().getData()));
                        if (currentPage >= bean.getData().getTotal_pages())
                            prlvListview.setFooterShowNoMore();
                        else
                            prlvListview.setFooterShown(true);
                    }
                    if (gameAdapter.getCount() == 0) {
                        fvFrame.setEmptyInfo(R.string.game_no_more);
                        fvFrame.setEmptyShown(true);
                    } else {
                        fvFrame.delayShowContainer(true);
                    }
                    prlvListview.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isGone()) {
                        return;
                    }
                    if (gameAdapter.getCount() == 0) {
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(1, keyword);
                            }
                        });
                    }
                    prlvListview.onRefreshComplete();
                    prlvListview.setFooterErrotShown();
                }
            });
        }
    }

    @Override
    public void onNavigate(int navigateCode, Bundle navigateArg) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadPage(1, keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (!gameAdapter.isEmpty() && gameAdapter.getCount() >= 10 && !prlvListview.isRefreshing()) {
            loadPage(currentPage + 1, keyword);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 1 || position > gameAdapter.getCount())
            return;
        UtilsInputMethod.hideSoftInput(getActivity());
        GameNewList game = gameAdapter.getDataItem(position - 1);
        Fragment_Search fragmentSearch = (Fragment_Search) getParentFragment();
        fragmentSearch.nameToBean(game.getName());//搜索栏关键字
        fragmentSearch.getEtSearch().setText(game.getName());
        Bundle bundle = new Bundle();
        bundle.putString("game_id", game.getId());
        bundle.putSerializable("infoBean", convertAppBean(game));
        bundle.putBoolean("from_search", true);
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
    }

    /*********************** 监听下载情况回调，刷新列表 **********************/
    @Override
    public void onStarted(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
        refreshItem(info);
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
        refreshItem(info);
    }

    @Override
    public void onFailure(DownloadInfo info, String errorMsg, Exception errorException) {
        updateItemProgress(gameAdapter, info);
        refreshItem(info);
    }

    @Override
    public void onCancelled(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
        refreshItem(info);
    }

    @Override
    public void onLoading(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
        refreshItem(info);
    }

    @Override
    public void onRemove(DownloadInfo info) {
        clearItemInfo(gameAdapter, info);
        refreshItem(info);
    }

}
