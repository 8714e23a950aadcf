/*
 * Base for fragments that list downloadable games. It keeps itself registered with the shared
 * download manager for the fragment's whole life and merges each game bean with its install,
 * update and download record. It also builds an "everyone is playing" recommendation strip from
 * cached JSON. createAllPlayFooter reads the cache, fills gameList with a four-item page through
 * fillPage, and wires a horizontal RecyclerView plus a change button that advances currentPage.
 * fillPage and refreshItem both write into gameList, which the recommendation adapter reads
 * directly, so their changes appear after notifyDataSetChanged. Subclasses receive the
 * DownloadListener callbacks and can pass each DownloadInfo to refreshItem, updateItemProgress or
 * clearItemInfo.
 */
package com.game.alarm.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.adapter.AllPlayGameRecycleAdapter;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.beans.AllPlayBean;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.cache.ACache;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.download.listener.DownloadListener;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsUrl;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentDownload extends BaseFragment implements DownloadListener {
    protected String tag = getClass().getSimpleName();
    private DownloadManager downloadManager;
    /**
     * Current page of recommended games; the recommendation adapter is built on this same list, so
     * it is cleared and refilled in place rather than replaced.
     */
    List<GameNewList> gameList = new ArrayList<>();
    /**
     * One-based page of the recommendation strip; it is reset to 1 on each footer build and only
     * grows after that.
     */
    int currentPage = 1;
    private AllPlayGameRecycleAdapter allPlayAdapter;
    /**
     * Inflated once and reused, so later footer builds rebind the same view instead of creating a
     * new one.
     */
    View footerView;
    boolean pendingRefresh = false;
    int itemCount = 0;

    @Override
    protected BaseFragment getSelf() {
        // Returns the instance through getSelf3, which subclasses can override with a narrower
        // type.
        return getSelf3();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here and removing in onDestroy keeps the listener attached even while the
        // fragment has no view.
        downloadManager = DownloadService.getDownloadManager();
        Logout.log(getLogTag(), "增加监听器");
        downloadManager.addDownloadListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logout.log(getLogTag(), "删除监听器");
        downloadManager.removeDownloadListener(this);
    }

    /*--为state值赋值--*/
    public <T extends AppBeasBean> List<T> updateDownloadStates(List<T> list) {

        // For each bean, the installed flag is always refreshed, but the update flag is set only
        // for installed games. The download record is attached only when the game is missing, or
        // installed and needing an update. A record already marked installed is removed instead,
        // so the game starts as a fresh download. Beans change in place, and the same list is
        // returned.
        for (T bean : list) {
            DownloadInfo info = downloadManager.getDownloadInfo(bean.getDown_url());
            bean.setIsanzhuang(DownloadManager.isInstalled(getActivity(), bean.getPackage_name()));
            if (bean.isanzhuang()) {
                bean.setIsUpdate( DownloadManager.isNeedUpdate(getContext(), bean.getPackage_name(), bean.getVersion()));
                if (bean.isUpdate()){//需要更新
                        if (info != null) { //查到了下载信息

                            if (info.isInstalled()) //设置为完成状态的，视为新下载
                                downloadManager.removeDownload(info.getDownloadUrl());
                            else
                                bean.setInfo(info);

                            Logout.log(getLogTag(), "游戏1:" + bean.getName() + ",下载信息：" + info.toString());
                        }
                }
            } else {
                if (info != null) { //查到了下载信息

                    if (info.isInstalled()) //设置为完成状态的，视为新下载
                        downloadManager.removeDownload(info.getDownloadUrl());
                    else
                        bean.setInfo(info);
                }
            }

        }
        return list;
    }

    public AppBeasBean updateBeanState(AppBeasBean bean) {
            // Applies the same rules as updateDownloadStates to a single bean; an installed,
            // current game keeps whatever info it already had.
            DownloadInfo info = downloadManager.getDownloadInfo(bean.getDown_url());
            bean.setIsanzhuang(DownloadManager.isInstalled(getActivity(), bean.getPackage_name()));
            if (bean.isanzhuang()) {
                bean.setIsUpdate( DownloadManager.isNeedUpdate(getContext(), bean.getPackage_name(), bean.getVersion()));
                if (bean.isUpdate()){//需要更新
                    if (info != null) { //查到了下载信息

                        if (info.isInstalled()) //设置为完成状态的，视为新下载
                            downloadManager.removeDownload(info.getDownloadUrl());
                        else
                            bean.setInfo(info);

                        Logout.log(getLogTag(), "游戏1:" + bean.getName() + ",下载信息：" + info.toString());
                    }
                }
            } else {
                if (info != null) { //查到了下载信息

                    if (info.isInstalled()) //设置为完成状态的，视为新下载
                        downloadManager.removeDownload(info.getDownloadUrl());
                    else
                        bean.setInfo(info);

                    Logout.log(getLogTag(), "游戏2:" + bean.getName() + ",下载信息：" + info.toString());
                }
            }

        return bean;
    }

    protected BaseFragmentDownload getSelf3() {
        return this;
    }

    public boolean canDownload(AppBeasBean bean) {
        // Needs both a valid URL and a non-empty package name; for example, a bean with a good URL
        // but an empty package returns false.
        return UtilsUrl.isValidUrl(bean.getDown_url()) && !TextUtils.isEmpty(bean.getPackage_name());
    }

    /**
     * 是否预约了
     */
    public boolean isExpect(GameNewList bean) {
        String state = bean.getIs_expect();
        // Only null or "0" count as not reserved; any other value, even an empty string, counts as
        // reserved.
        return !(state == null || state.equals("0"));
    }

    /**
     * 更新下载项目的View进度
     */
    protected void updateItemProgress(CommonDownloadAdapter adapter, DownloadInfo info) {
        if (adapter != null) {
            // Looks up the row by game id; if no holder is bound for that game, nothing is
            // redrawn. Otherwise the bean takes the new info and updateOpenButton repaints its bar
            // and text.
            ViewHolderDownload viewHolder = adapter.findViewHolderById(info.getGameId());
            if (viewHolder != null && viewHolder.getAppBean() != null) {
                AppBeasBean bean = viewHolder.getAppBean();
                bean.setInfo(info);
                /**
                 * 接下来处理项目下载状态
                 */
                ViewHolderDownloadItem
                        .getInstance()
                        .updateOpenButton(
                                bean,
                                (ProgressBar) (viewHolder.getView(R.id.gamenew_item_bar)),
                                (TextView) (viewHolder
                                        .getView(R.id.gamenew_item_tv)));
            }
        }
    }

    /**
     * 注销项目，以便重新生成
     */
    protected void clearItemInfo(CommonDownloadAdapter<GameNewList> adapter,
                                 DownloadInfo info) {
        if (adapter != null) {
            // Clears the info of the first bean whose id matches. The whole adapter is then
            // notified even when nothing matched.
            for (AppBeasBean bean : adapter.getItems()) {
                if (bean.getId().equals(info.getGameId())) {
                    bean.setInfo(null);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    protected synchronized void attachActivity(FragmentActivity activity) {
    }

    /**
     * 在列表底部或容器中加入"大家都在玩"推荐，点击更换可翻页
     *
     * @param container
     */
    protected TextView createAllPlayFooter(LayoutInflater inflater,
                                           View container, boolean hasRefresh, TextView change_name) {
        final String key = "all_play_game";
        ACache mCache = ACache.get(getActivity());
        String msg = mCache.getAsString(key);

        // If no bean is parsed from the cache, nothing is built and null is returned.
        AllPlayBean allPlayBean = UtilsJson.fromJson(msg, AllPlayBean.class);
        if (allPlayBean == null)
            return null;

        final List<GameNewList> games = allPlayBean.getData();
        currentPage = 1;
        if (footerView == null) {
            footerView = inflater.inflate(R.layout.public_foot_all_play_game,
                    null);
        }

        RecyclerView all_play_recyclerview = (RecyclerView) footerView.findViewById(R.id.all_play_recyclerview);

        // Empty cached data returns null, although the footer view is already inflated by this
        // point.
        if (games == null || games.size() <= 0) {
            return null;
        }
        fillPage(games, currentPage);

        // The adapter holds gameList itself, so later fillPage calls only need a notify.
        allPlayAdapter = new AllPlayGameRecycleAdapter(getActivity(), gameList);
        allPlayAdapter.setOnItemClickListener(new AllPlayGameRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes the current four-item page, not the full cached list.
                GameNewList data = gameList.get(position);

                /*点击推荐列表里的游戏，打开详情页*/
                Bundle bundle1 = new Bundle();
                bundle1.putString("game_id", data.getId());
                Logout.log(getLogTag(), data.getId());
                bundle1.putSerializable("infoBean", convertAppBean(data));
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle1);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        all_play_recyclerview.setAdapter(allPlayAdapter);
        all_play_recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        all_play_recyclerview.setItemAnimator(new DefaultItemAnimator());


        if (gameList == null || gameList.size() == 0) {
            return null;
        }
        View.OnClickListener changeListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With 10 cached games, page 2 shows items 4 to 7 and page 3 shows 8, 9, 0, 1,
                // since fillPage wraps past the end.
                currentPage++;
                fillPage(games, currentPage);
                allPlayAdapter.notifyDataSetChanged();
            }
        };
        footerView.findViewById(R.id.all_play_change_tv).setOnClickListener(
                changeListener);

        // A list view gets the footer added at the bottom, while a RelativeLayout is emptied and
        // holds only the footer.
        if (container instanceof PullToRefreshListView2) {
            ListView listView = ((PullToRefreshListView2) container)
                    .getRefreshableView();
            // The footer is added only when exactly one footer is already present; after adding it
            // the count is two, so a repeat call does not add it again.
            if (listView.getFooterViewsCount() == 1) {
                ((PullToRefreshListView2) container)
                        .getRefreshableView().addFooterView(footerView);
            }
        } else if (container instanceof RelativeLayout) {
            ((RelativeLayout) container).removeAllViews();
            ((RelativeLayout) container).addView(footerView);
        }
        // Returns the passed TextView unchanged; every earlier exit returns null instead.
        return change_name;
    }

    /**
     * 填充页面，每页4个，超出部分从头循环取
     *
     * @param games
     * @param currentPage
     */
    protected void fillPage(List<GameNewList> games, int currentPage) {
        // Clearing first keeps each page at four items at most.
        gameList.clear();
        // Four or fewer games are shown whole, whatever the page number.
        if (games.size() <= 4) {
            gameList.addAll(games);
        } else {
            for (int i = 0; i < 4; i++) {
                // Indices past the end wrap once with the modulo; for example, 6 games on page 2
                // give indices 4, 5, 6, 7, which become 4, 5, 0, 1.
                int index = (currentPage - 1) * 4 + i;
                if (index >= games.size()) {
                    index = index % games.size();
                    gameList.add(games.get(index));
                } else {
                    gameList.add(games.get(index));
                }
            }
        }
        // Install and download state is merged after filling, so every page shows current buttons.
        updateDownloadStates(gameList);
    }

    /**
     * 刷新推荐列表中应用的状态
     */
    protected void refreshItem(DownloadInfo info) {
        String down_id = info.getGameId();
        // Returns early when the event has no game id or the strip has not been built yet.
        if (down_id == null || gameList == null || allPlayAdapter == null)
            return;
        for (int i = 0; i < gameList.size(); i++) {
            AppBeasBean bean = gameList.get(i);
            // Every matching bean takes the info, and the adapter is notified once per match.
            if (bean.getId().equals(down_id)) {
                bean.setInfo(info);
                allPlayAdapter.notifyDataSetChanged();
            }
        }
    }

}
