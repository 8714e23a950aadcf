/*
 * Lists gift summaries for the games installed on the device. It collects installed package names
 * through UtilsApp, posts them in a single request, and shows every returned game at once, without
 * paging. A pull down reloads the whole list; pulling up has no effect. Rows reuse the horizontal
 * gift layout but hide the follow button and show the "come" view. Tapping a row opens
 * Fragment_Game_Gift with that game's id. No installed packages, an empty result and a non-success
 * status each end on the empty view.
 */
package com.game.alarm.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.PagerChildFragment;
import com.game.alarm.beans.GiftPageBean;
import com.game.alarm.beans.UserGiftInstallGameBean;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsSpan;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_UserGift_InstallGame extends PagerChildFragment implements PullToRefreshBase.OnRefreshListener2 {
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 listView;
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;

    /**
     * Rows from the last successful response; each load replaces them entirely.
     */
    private CommonAdapter<GiftPageBean.DataBean.InstallGameBean> adapter;
    private DownloadManager downloadManager;
    private Context mContext;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        downloadManager = DownloadService.getDownloadManager();
        // Cached so convert can look up the count format strings.
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_user_gift_install_game, container, false);
        ButterKnife.bind(this, view);
        // initListView already calls initAdapter, so the list keeps the adapter built by the
        // second call.
        initListView();
        initAdapter();
        return view;
    }

    @Override
    public void loadData() {
        loadInstallGames();
    }

    private void initListView()
    {
        // Only a pull down is allowed because each response holds the full list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        // The footer stays hidden because no further pages are loaded.
        listView.setFooterShown(false);
        fvFrame.setProgressShown(true);
        initAdapter();
    }

    private void initAdapter()
    {
        adapter = new CommonAdapter<GiftPageBean.DataBean.InstallGameBean>(getContext(), R.layout.gift_item_horizontal) {
            @Override
            public void convert(ViewHolder holder, GiftPageBean.DataBean.InstallGameBean item) {
                ImageView iv = (ImageView) holder.findView(R.id.game_icon);
                ImageLoaderHelper.getInstance().displayImage(iv, item.getCover());

                TextView giftNUmTv = (TextView) holder.findView(R.id.gift_new);
                // A null count from the server is shown as "0" instead of "null".
                String newGiftStr = item.getNew_gift_num() == null ? "0" : item.getNew_gift_num();
                giftNUmTv.setText(UtilsSpan.colorSpan(Color.RED, String.format(mContext.getString(R.string.gift_new_add1), newGiftStr), newGiftStr));

                TextView giftTv = (TextView) holder.findView(R.id.gift_num);
                String giftStr = item.getGift_num() == null ? "0" : item.getGift_num();
                giftTv.setText(UtilsSpan.colorSpan(Color.RED, String.format(mContext.getString(R.string.gift_total1), giftStr), giftStr));

                String gameNameStr = item.getGame_name();
                TextView gameName = (TextView) holder.findView(R.id.game_name);
                gameName.setText(gameNameStr);
                // This row layout is shared with the followed-games list, so the follow button is
                // hidden and the "come" view is shown.
                holder.findView(R.id.follow).setVisibility(View.GONE);
                holder.findView(R.id.come).setVisibility(View.VISIBLE);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the list reports positions one higher than the adapter
                // index.
                GiftPageBean.DataBean.InstallGameBean item = adapter.getItems().get(position - 1);
                String gameId = item.getGame_id();
                Bundle bundle = new Bundle();
                bundle.putString("id", gameId);
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstance(), true, bundle);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadInstallGames();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    private void loadInstallGames()
    {
        // With no package names to send, the empty view is shown and no request is made.
        String packages = UtilsApp.getInstalledPackageNames(getActivity());
        if(TextUtils.isEmpty(packages))
        {
            fvFrame.setEmptyShown(true);
            return;
        }
        Map<String, TreeMap<String, String>> map = UtilsUrl.getInstallGameGifts(packages);
        for (String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), UserGiftInstallGameBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);
                    UserGiftInstallGameBean bean = (UserGiftInstallGameBean) response;
                    // Status 1 marks success; any other status shows the server's message.
                    boolean success= bean.getStatus() == 1;
                    // Stops the refresh indicator before branching, so it never stays spinning.
                    listView.onRefreshComplete();
                    if(success)
                    {
                        List<GiftPageBean.DataBean.InstallGameBean> list = bean.getData();
                        if(list != null && list.size() > 0)
                        {
                            // Replaces all rows, so a pull down never duplicates games.
                            adapter.setItems(list);
                            fvFrame.delayShowContainer(true);
                        }
                        else
                        fvFrame.setEmptyShown(true);
                    }
                    else
                    {
                        UtilsToast.showShortToast(bean.getInfo());
                        fvFrame.setEmptyShown(true);
                        // Tapping the empty view retries the whole load.
                        fvFrame.setEmptyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadInstallGames();
                            }
                        });
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    listView.onRefreshComplete();
                    // A retry is offered only when no rows are shown; if rows are already listed,
                    // they stay on screen after a failed refresh.
                    if(adapter.isEmpty())
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Switches back to the container before reloading.
                                fvFrame.setContainerShown(true);
                                loadInstallGames();
                            }
                        });
                }
            });
        }

    }
}
