/*
 * Shows a paged, pull-to-refresh list of games for one category, with the title and category_id
 * taken from the fragment arguments. Loading starts the first time the page becomes visible.
 * loadGames builds the request, creates the list adapter once and posts the request. Its callback
 * either replaces the items (page 1) or appends them, then records the page counters that pull-up
 * paging and the retry footer read. Follow flags on loaded items are kept in step with login and
 * follow events from the app event bus, and download callbacks from the base class are passed on
 * to the adapter rows.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameNewListBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.event.GameFollowChangedEvent;
import com.game.alarm.event.UserChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFirstPay;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Category_Game extends BaseFragmentDownload implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 mListView;
    /**
     * Created once by the first loadGames call and reused afterwards. While it is null no page has
     * been requested yet, which loadData and the event handlers check.
     */
    private CommonDownloadAdapter<GameNewList> gameAdapter;
    /**
     * Page number reported by the server in the last successful response. Pull-up and the error
     * footer retry both request currentPage2 + 1.
     */
    private int currentPage2;
    /**
     * Total page count from the last successful response. It is compared with currentPage2 to
     * choose between the load-more footer and the no-more footer.
     */
    private int totalPages;
    /**
     * Inflated view kept across view recreations, so the list and its adapter survive returning to
     * this fragment.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only on the first call; later calls reuse the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category_game,
                    container, false);
        }
        // A reused root may still be attached to the previous container, and a view can have only
        // one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding again on each call reassigns the view fields from the cached root.
        ButterKnife.bind(this, rootView);
        initActionBar();
        // BOTH enables pull-down (reload page 1) and pull-up (next page), which
        // onPullDownToRefresh and onPullUpToRefresh handle.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true);
        mListView.setOnItemClickListener(this);
        // Paired with unregister in onDestroyView, so the event handlers below only run while a
        // view exists.
        EventBus.register(this);
        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        // The left text is the category title passed in the arguments. If it is empty, the first
        // bound row fills it with the game's category name.
        actionbar.addLeftTextView(getArguments().getString("title"),
                R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;

            default:
                break;
        }
    }

    public static Fragment_Category_Game newInstance() {
        return new Fragment_Category_Game();
    }

    @Override
    protected void loadData(boolean visiable) {
        // Loads only on the first visible call. Once gameAdapter exists, later visibility changes
        // keep the current list.
        if (visiable) {
            if (gameAdapter == null) {
                // Requests page 1 of the argument category with empty sort and filter strings.
                loadGames(1, getArguments().getString("category_id"), "", "");
            }
        }
    }

    @Override
    public void onNavigate(int destination, Bundle args) {
    }

    @EventBus.onReceive
    public void onUserChanged(UserChangedEvent event) {
        if (gameAdapter != null) {
            List<GameNewList> items = gameAdapter.getItems();
            // A null user info means logged out, so every loaded game is shown as not followed.
            if (event.getUserInfo() == null) {
                for (GameNewList item : items) {
                    item.setFollow("0");
                }
            } else {
                // When logged in, the comma-separated ids mark matching games as followed; for
                // example "12,34" splits to ["12","34"]. Games not in the list keep whatever flag
                // they already had.
                String followGameIds = event.getUserInfo().getFollow_game_ids();
                String[] split = followGameIds.split(",");
                for (String id : split) {
                    for (GameNewList item : items) {
                        if (item.getId().equals(id))
                            item.setFollow("1");
                    }
                }
            }
            // Rows read getFollow while binding, so a redraw is needed to show the new flags.
            gameAdapter.notifyDataSetChanged();
        }
    }

    @EventBus.onReceive
    public void onGameFollowChanged(GameFollowChangedEvent event) {
        if (gameAdapter != null) {
            List<GameNewList> items = gameAdapter.getItems();
            for (GameNewList item : items) {
                // Every item with the event's game id is updated. The flag is stored as the
                // strings "1" and "0" that the row binding compares against.
                if (item.getId().equals(event.getGameId())) {
                    item.setFollow(event.isFollow() ? "1" : "0");
                }
            }
            gameAdapter.notifyDataSetChanged();
        }
    }

    public void loadGames(final int page, final String categoryId,
                          final String sortBy, final String filter) {
        // The builder returns request URLs mapped to their post parameters, and each entry is sent
        // below.
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildGameListRequest(page,
                categoryId, sortBy, filter, false);
        for (final String url : map.keySet()) {
            // Cancels the request stored by the previous call before a new one is assigned to
            // request.
            cancelRequest();
            if (gameAdapter == null) {
                Logout.log(getLogTag(), "1");
                // Row binding has three cases: an expected game gets a follow button, a
                // downloadable game gets the shared download button, and any other game shows a
                // plain download label with no click handler.
                gameAdapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_wellselect_item) {
                    @Override
                    public void bindViewHolder(ViewHolderDownload holder, final GameNewList bean) {
                        final ImageView appLogo = (ImageView) holder.getView(R.id.gamenew_item_iv);
                        TextView appName = (TextView) holder.getView(R.id.gamenew_item_name);
                        TextView appInfo = (TextView) holder.getView(R.id.gamenew_item_type);
                        TextView appSize = (TextView) holder.getView(R.id.gamenew_item_size);
                        TextView desc = (TextView) holder.getView(R.id.gamenew_item_info);
                        final ProgressBar progress = (ProgressBar) holder.getView(R.id.gamenew_item_bar);
                        final TextView button = (TextView) holder.getView(R.id.gamenew_item_tv);
                        final TextView bianjiButton = (TextView) holder.getView(R.id.gamenew_item_tvinfo);
                        final ImageView gamenew_first_coupon_img = (ImageView) holder.getView(R.id.gamenew_first_coupon_img);
                        // 首充代抵符判断
                        UtilsFirstPay.updateCouponVisibility(bean.getFirstpay(), bean.getFirstpay_left_num(), gamenew_first_coupon_img);
                        ImageLoaderHelper.getInstance().displayImage(appLogo, bean.getCover());
                        appName.setText(bean.getName());
                        appInfo.setText(bean.getCategory_name());
                        // The action bar title falls back to a bound game's category name when the
                        // arguments gave no title.
                        if (TextUtils.isEmpty(actionbar.getLeftViewText())) {
                            actionbar.setLeftViewText(bean.getCategory_name());
                        }
                        // Fresh zero-margin params for the category label replace whatever the
                        // layout set.
                        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        Params.setMargins(0, 0, 0, 0);
                        appInfo.setLayoutParams(Params);
                        // The file size string is parsed as a long before formatting. The size
                        // label is later replaced for expected games and hidden for games that are
                        // neither expected nor downloadable.
                        appSize.setText(UtilsFormat.formatSize(Long.valueOf(bean.getFilesize()).longValue()));
                        desc.setText(bean.getDescription());
                        // The progress bar serves as the button background: max 1 with progress 1
                        // draws it fully filled.
                        progress.setMax(1);
                        progress.setProgress(1);
                        updateBeanState(bean);
                        bianjiButton.setText(App.getStringFormatted(R.string.gamenewlist_tv1, String.valueOf(bean.getDown_count())));
                        appSize.setVisibility(View.VISIBLE);
                        // Expected games show the follow count and a follow button instead of size
                        // and download count.
                        if (isExpect(bean)) {
                            appSize.setText(R.string.expect_game);
                            bianjiButton.setText(App.getStringFormatted(R.string.gamenewlist_tv2, String.valueOf(bean.getFollow_count())));
                            // Any follow value other than "0" counts as followed. A followed game
                            // gets an empty bar (progress 0) and the cancel label.
                            boolean followed = !bean.getFollow().equals("0");
                            button.setText(followed ? R.string.game_cancel_concern : R.string.game_concern);
                            progress.setMax(1);
                            progress.setProgress(followed ? 0 : 1);
                            button.setBackgroundDrawable(null);
                            button.setTextColor(App.getColorById(R.color.c_ffffff));
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Tapping opens the game's down_url in a web page, together
                                    // with its id, name and icon, rather than changing the flag
                                    // here.
                                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstanceWithIcon(bean.getDown_url(), "", bean.getId(), bean.getName(), appLogo), true);
                                }
                            });
                        } else {
                            // Downloadable games use the shared download item helper for the
                            // button label and for handling taps.
                            if (canDownload(bean)) {
                                ViewHolderDownloadItem.getInstance().updateOpenButton(bean, progress, button);
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), bean, progress, button);
                                    }
                                });
                            } else {
                                // For a game that is neither expected nor downloadable: an empty
                                // bar, the download label with no click handler, and no size.
                                progress.setProgress(0);
                                button.setText(R.string.xiazai);
                                button.setOnClickListener(null);
                                appSize.setVisibility(View.GONE);
                            }
                        }
                    }
                };
                mListView.setAdapter(gameAdapter);
            }
            // The new request is kept in request so that the next call's cancelRequest can stop
            // it.
            request = HttpManager.postGson(url, map.get(url),
                    GameNewListBean.class, new SimpleRequestCallback() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isGone()) {
                                // When rows are already shown, a failure only turns the footer
                                // into an error row, whose retry asks for the page after
                                // currentPage2; the list stays visible.
                                if (gameAdapter != null
                                        && !gameAdapter.isEmpty()) {
                                    if (gameAdapter.getCount() > 0) {
                                        mListView.setFooterErrotShown();
                                        mFrameView.setContainerShown(true);
                                        mListView.setFooterTryListener(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadGames(currentPage2 + 1,
                                                        categoryId, sortBy,
                                                        filter);
                                            }
                                        });
                                    }
                                } else {
                                    // When nothing is shown yet, the loading frame gets a retry
                                    // that shows progress and starts again from page 1 with the
                                    // same category, sort and filter.
                                    if (mFrameView == null) {
                                        return;
                                    }
                                    mFrameView.setRepeatRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            mFrameView.setProgressShown(true);
                                            loadGames(1, categoryId,
                                                    sortBy, filter);
                                        }
                                    });
                                }
                                // Ends any pull gesture in progress, whichever branch ran.
                                mListView.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onResponse(Object obj) {
                            // postGson was given GameNewListBean.class, so the response object is
                            // cast to that type.
                            handleGameListResponse((GameNewListBean) obj);
                        }

                        public void handleGameListResponse(GameNewListBean obj) {
                            super.onResponse(obj);
                            Logout.log("onResponse:" + obj.toString());
                            Logout.log(getLogTag(), "2");
                            if (!isGone()) {
                                // Only status 1 with at least one page counts as data. For
                                // example, status 1 with total_pages 0 goes to the outer else
                                // branch.
                                if (obj.getStatus() == 1
                                        && obj.getData().getTotal_pages() > 0) {
                                    if (obj.getData().getTotal_pages() > 0) {
                                        // Page 1, whether from the first load, pull-down or a
                                        // retry, replaces the list; any other page is appended.
                                        if (page == 1) {
                                            Logout.log(getLogTag(), "3");
                                            gameAdapter.setItems(obj.getData().getData());
                                        } else {
                                            gameAdapter.addItems(obj.getData().getData());
                                        }
                                        // Counters come from the response rather than from the
                                        // requested page. For example, page 2 of 5 keeps the
                                        // load-more footer, and page 5 of 5 shows the no-more
                                        // footer.
                                        currentPage2 = obj.getData().getPage();
                                        totalPages = obj.getData().getTotal_pages();
                                        mFrameView.delayShowContainer(true);
                                        if (totalPages > currentPage2) {
                                            mListView.setFooterShown(true);
                                        } else {
                                            mListView.setFooterShowNoMore();
                                        }
                                    } else {
                                        mFrameView.setEmptyInfo(R.string.game_no_more);
                                        mFrameView.setEmptyShown(true);
                                    }
                                } else {
                                    // With no data and an empty list, the empty view is shown;
                                    // tapping it reloads page 1 of the argument category with no
                                    // sort or filter. If rows are present, the no-more footer is
                                    // shown instead.
                                    if (!(gameAdapter != null
                                            && !gameAdapter.isEmpty())) {
                                        mFrameView.setEmptyInfo(R.string.game_no_more);
                                        mFrameView.setEmptyShown(true);
                                        mFrameView
                                                .setEmptyListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        loadGames(
                                                                1,
                                                                getArguments()
                                                                        .getString(
                                                                                "category_id"),
                                                                "", "");
                                                    }
                                                });
                                    } else {
                                        mListView.setFooterShowNoMore();
                                    }
                                }
                                mListView.onRefreshComplete();
                            }
                        }
                    });
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView, so a destroyed view stops receiving follow and
        // login events.
        EventBus.unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always restarts from page 1, replacing the current rows.
        loadGames(1, getArguments().getString("category_id"), "", "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (refreshView != null && gameAdapter != null && !gameAdapter.isEmpty()) {
            // Fewer than 10 rows is treated as a short list with nothing more to load, and a
            // refresh already in progress blocks a second request. For example, with 7 rows this
            // returns without loading.
            if (gameAdapter.getCount() < 10 || mListView.isRefreshing()) {
                return;
            }
            loadGames(currentPage2 + 1, getArguments()
                    .getString("category_id"), "", "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions are one ahead of adapter indexes: position 1 is adapter item 0, and
        // position getCount()+1 is the footer row, which is ignored.
        if (position == gameAdapter.getCount() + 1)
            return;
        GameNewList appsBeans = gameAdapter.getDataItem(position - 1);
        Bundle bundle = new Bundle();
        bundle.putString("game_id", appsBeans.getId());
        Logout.log(getLogTag(), appsBeans.getId());
        bundle.putSerializable("infoBean", convertAppBean((AppBeasBean) appsBeans));
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
    }

    @Override
    public void onLoading(DownloadInfo info) {
        updateItemProgress(gameAdapter, info);
    }

    @Override
    public void onStarted(DownloadInfo info) {
        // The activity is attached when a download starts, before the row is updated.
        attachActivity(getActivity());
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
        // A removed download clears its row's download info instead of updating progress.
        clearItemInfo(gameAdapter, info);
    }

    @Override
    public void onFailure(DownloadInfo info, String msg, Exception e) {
        // A null message shows no toast, but the row is still updated.
        if (msg != null) {
            UtilsToast.showShortToast(msg);
        }
        updateItemProgress(gameAdapter, info);
    }
}
