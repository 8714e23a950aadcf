/*
 * Shows the games of one collection, fetched by a POST request built from the id and number passed
 * as arguments, with pull-down refresh, a download or follow button on each row, and a game detail
 * page opened on row click. onCreateView reads the arguments and sets up the list, and the lazy
 * load hook starts the first fetch only while no adapter exists. The response callback fills the
 * shared adapter and switches the loading frame to content, empty or retry state. Download
 * callbacks and EventBus events for user and follow changes then update rows in place through that
 * same adapter.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.game.alarm.beans.GameSpecialBean;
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
import com.game.alarm.utils.UtilsDate;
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

/**
 * 合集列表
 *
 */
public class Fragment_Collect_Detail_New extends BaseFragmentDownload implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 mListView;

    /**
     * The inflated view is kept across view recreations, so scroll state and bound views survive
     * going back to this fragment.
     */
    private View rootView;

    /**
     * Created once, on the first pass through loadData(id, num), and kept afterwards; while it is
     * null, lazy loading still fires and both event handlers do nothing.
     */
    private CommonDownloadAdapter<GameNewList> adapter;
    private String gameId = "";
    /**
     * Filled from the arguments in onCreateView; reused by pull-down refresh and by every retry
     * path.
     */
    private String gameNum = "";
    /**
     * May be replaced by the category name from the response, but only when the argument title was
     * empty.
     */
    private String gameTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collect_detail_new, container, false);
        }
        // The cached view may still be attached to the container of an earlier onCreateView, and
        // adding a view that already has a parent throws IllegalStateException, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.bind(this, rootView);
        // Registered on every onCreateView and unregistered in onDestroyView, so each created view
        // gets exactly one registration.
        EventBus.register(this);

        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        gameId = getArguments().getString("id");
        gameNum = getArguments().getString("num");
        gameTitle = getArguments().getString("title");

        setupActionBar();
        // Only pull-from-start is enabled, which is why onPullUpToRefresh is left empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setFooterShown(false);
        mListView.setOnItemClickListener(this);
        // The progress stays visible until the response or error callback switches the frame to
        // content, empty or retry.
        mFrameView.setProgressShown(true);
        return rootView;
    }

    private void setupActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(gameTitle, R.drawable.ico_back);
        // Clicks on the left view come back to onClick below, which pops this fragment off the
        // back stack.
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


    /**
     * The keys "id", "num" and "title" must match the ones read in onCreateView.
     */
    public static Fragment_Collect_Detail_New newInstance(String id, String num, String title) {
        Fragment_Collect_Detail_New fragment = new Fragment_Collect_Detail_New();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("num", num);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData(boolean lazy) {
        // Fetches only on a lazy call made before any adapter exists, so later visibility changes
        // don't reload; refreshing goes through onPullDownToRefresh instead.
        if (lazy && adapter == null) {
            loadData(gameId, gameNum);
        }
    }

    @Override
    public void onStarted(DownloadInfo info) {
        // Each download callback hands the DownloadInfo to the base helper, which updates the
        // matching row in the shared adapter.
        updateItemProgress(adapter, info);
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        // Unlike the other callbacks, a finished download first passes the current activity to
        // attachActivity before the row is refreshed.
        attachActivity(getActivity());
        updateItemProgress(adapter, info);
    }

    @Override
    public void onFailure(DownloadInfo info, String errorMessage, Exception e) {
        // A toast appears only when the failure carries a message; the row is updated either way.
        if (errorMessage != null)
            UtilsToast.showShortToast(errorMessage);
        updateItemProgress(adapter, info);
    }

    @Override
    public void onCancelled(DownloadInfo info) {
        updateItemProgress(adapter, info);
    }

    @Override
    public void onLoading(DownloadInfo info) {
        updateItemProgress(adapter, info);
    }

    @Override
    public void onRemove(DownloadInfo data) {
        clearItemInfo(adapter, data);
    }

    /**
     * A null user clears every follow flag to "0". Otherwise each item whose id appears in the
     * comma-separated follow_game_ids gets "1", and every other item keeps its current flag. For
     * example, "12,30" splits into "12" and "30", so only the items with those ids are marked.
     */
    @EventBus.onReceive
    public void onUserChanged(UserChangedEvent event) {
        if (adapter != null) {
            List<GameNewList> items = adapter.getItems();
            if (event.getUserInfo() == null) {
                for (GameNewList item : items) {
                    item.setFollow("0");
                }
            } else {
                String follow_game_ids = event.getUserInfo().getFollow_game_ids();
                String[] ids = follow_game_ids.split(",");
                for (String id : ids) {
                    for (GameNewList item : items) {
                        if (item.getId().equals(id)) {
                            item.setFollow("1");
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @EventBus.onReceive
    public void onGameFollowChanged(GameFollowChangedEvent event) {
        // Sets the flag on each item matching the event's game id, then redraws all rows.
        if (adapter != null) {
            for (GameNewList item : adapter.getItems()) {
                if (item.getId().equals(event.getGameId())) {
                    item.setFollow(event.isFollow() ? "1" : "0");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a map from request URL to parameters and sends one request per entry. The adapter is
     * created only on the first pass, and later passes reuse it, so a refresh replaces its items
     * rather than building a new list.
     */
    public void loadData(final String id, String num) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildAlbumNumRequest(id, num);
        for (String url : map.keySet()) {
            Logout.log(getLogTag(), "1");
            if (adapter == null) {
                adapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.adapter_gamenew_item) {
                    @Override
                    public void bindViewHolder(ViewHolderDownload holder, final GameNewList list) {
                        final ImageView iv = (ImageView) holder.getView(R.id.gamenew_item_iv);
                        TextView name = (TextView) holder.getView(R.id.item_name);
                        TextView gametype = (TextView) holder.getView(R.id.gamenew_item_time);
                        TextView time = (TextView) holder.getView(R.id.gamenew_item_type);
                        TextView size = (TextView) holder.getView(R.id.gamenew_item_size);
                        TextView info = (TextView) holder.getView(R.id.gamenew_item_info);
                        final ProgressBar bar = (ProgressBar) holder.getView(R.id.gamenew_item_bar);
                        final TextView tv = (TextView) holder.getView(R.id.gamenew_item_tv);
                        TextView tvInfo = (TextView) holder.getView(R.id.gamenew_item_tvinfo);

                        ImageLoaderHelper.getInstance().displayImage(iv, list.getCover());

                        TextView gifts = (TextView) holder.getView(R.id.item_gift);
                        TextView acty = (TextView) holder.getView(R.id.item_acty);
                        TextView area = (TextView) holder.getView(R.id.item_area);

                        // Each visible badge shortens the allowed name length
                        int length = 12;
                        // A value of "0" hides a badge. Any other value shows it and takes 2
                        // characters off the name limit.
                        if (list.getGame_gift().equals("0")) {
                            gifts.setVisibility(View.GONE);
                        } else {
                            length -= 2;
                            gifts.setVisibility(View.VISIBLE);
                        }

                        if (list.getGame_activity().equals("0")) {
                            acty.setVisibility(View.GONE);
                        } else {
                            length -= 2;
                            acty.setVisibility(View.VISIBLE);
                        }

                        if (list.getGame_server().equals("0")) {
                            area.setVisibility(View.GONE);
                        } else {
                            length -= 2;
                            area.setVisibility(View.VISIBLE);
                        }
                        // setText runs the text through this filter, so the name is cut to the
                        // limit. With the gift and server badges shown and the activity badge
                        // hidden, the limit is 12 - 2 - 2 = 8 characters.
                        name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                        name.setText(list.getName());
                        // The view named gametype shows the formatted publish time, and the view
                        // named time shows the category name.
                        gametype.setText(UtilsDate.formatTimeWithPattern(App.getAppResources().getString(R.string.onlinetime), list.getPublish_time()));
                        time.setText(list.getCategory_name());
                        // Long.valueOf throws NumberFormatException if the file size string is not
                        // numeric.
                        size.setText(UtilsFormat.formatSize(Long.valueOf(list.getFilesize())));
                        info.setText(list.getDescription());

                        // Rows are recycled, so the full bar, the download count text and a
                        // visible size are reset here before the branches below change them.
                        bar.setMax(1);
                        bar.setProgress(1);
                        tvInfo.setText(App.getStringFormatted(R.string.gamenewlist_tv1, String.valueOf(list.getDown_count())));
                        size.setVisibility(View.VISIBLE);
                        // For an upcoming game, the size shows a placeholder label, the info line
                        // shows the follow count ("0" when it is empty), and the button toggles
                        // follow. The button opens a web page with the download URL, and the early
                        // return skips all download handling.
                        if (isExpect(list)) {
                            size.setText(R.string.expect_game);
                            tvInfo.setText(App.getStringFormatted(R.string.gamenewlist_tv2, TextUtils.isEmpty(list.getFollow_count()) ? "0" : list.getFollow_count()));
                            // Any follow value other than "0", null included, counts as followed.
                            // A followed row gets progress 0 and a not-followed row gets 1.
                            boolean isFollow = !"0".equals(list.getFollow());
                            tv.setText(isFollow ? R.string.game_cancel_concern : R.string.game_concern);
                            bar.setMax(1);
                            bar.setProgress(isFollow ? 0 : 1);
                            tv.setBackgroundDrawable(null);
                            tv.setTextColor(App.getColorById(R.color.c_ffffff));
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstanceWithIcon(list.getDown_url(), "", list.getId(), list.getName(), iv), true);
                                }
                            });
                            return;
                        }
                        // Downloadable rows hand their button state and click handling to
                        // ViewHolderDownloadItem. Other rows get an empty bar, the download label,
                        // no click listener and a hidden size, so a recycled row keeps nothing
                        // from a downloadable item.
                        if (canDownload(list)) {
                            ViewHolderDownloadItem.getInstance().updateOpenButton(list, bar, tv);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), list, bar, tv);
                                }
                            });
                        } else {
                            bar.setProgress(0);
                            tv.setText(R.string.xiazai);
                            tv.setOnClickListener(null);
                            size.setVisibility(View.GONE);
                        }
                    }
                };
            }
            // Set on every pass, even when the adapter already exists.
            mListView.setAdapter(adapter);

            // The request is stored in the inherited request field, so only the last request sent
            // stays referenced.
            request = HttpManager.postGson(url, map.get(url), GameSpecialBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleSpecialResponse((GameSpecialBean) response);
                }

                public void handleSpecialResponse(GameSpecialBean response) {
                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());
                    // Returns before touching any view when isGone() reports true.
                    if (isGone()) return;
                    Logout.log(getLogTag(), "2");
                    // Status 1 counts as success. Items are replaced only when data and its game
                    // list are present, and the content and the no-more footer are shown in either
                    // case.
                    if (response.getStatus() == 1) {
                        GameSpecialBean.DataBean data = response.getData();
                        if (data != null && TextUtils.isEmpty(gameTitle)) {
                            gameTitle = data.getCategory_name();
                            actionbar.setLeftViewText(gameTitle);
                        }

                        if (data != null && response.getData().getGame() != null) {
                            adapter.setItems(updateDownloadStates(response.getData().getGame()));
                        }
                        mFrameView.delayShowContainer(true);
                        mListView.setFooterShowNoMore();
                    } else {
                        // On a non-1 status with no items, the empty view appears and a tap on it
                        // retries with the same id and the current gameNum; when items already
                        // exist, they are kept.
                        if (adapter == null || adapter.isEmpty()) {
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData(id, gameNum);
                                }
                            });
                        } else {
                            mListView.setFooterShowNoMore();
                        }
                    }
                    // Called in both branches so the pull-to-refresh indicator always stops.
                    mListView.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error with no items, the frame gets a retry action that shows
                    // the progress again and reloads. With items, the list stays and the footer
                    // shows an error.
                    if (isGone()) return;
                    if (adapter == null || adapter.isEmpty()) {
                        if (mFrameView == null) return;
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                loadData(id, gameNum);
                            }
                        });
                    } else {
                        if (adapter.getCount() > 0) {
                            mListView.setFooterErrotShown();
                        } else {
                            mFrameView.setContainerShown(true);
                            mListView.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadData(id, gameNum);
                                }
                            });
                        }
                    }
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a destroyed view gets no more events.
        EventBus.unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads with the stored id and number. Because the adapter already exists, the response
        // replaces its items.
        loadData(gameId, gameNum);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the list view's own adapter at the clicked position, and a null
        // result skips navigation.
        GameNewList list = (GameNewList) parent.getAdapter().getItem(position);
        if (list != null) {
            Bundle data = new Bundle();
            data.putString("game_id", list.getId());
            Logout.log(getLogTag(), list.getId());
            // Every GameNewList is treated as an AppBeasBean here, and the converted bean goes to
            // the detail page as "infoBean" alongside "game_id".
            data.putSerializable("infoBean", convertAppBean((AppBeasBean) list));
            UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, data);
        }
    }

    @Override
    public void onNavigate(int type, Bundle data) {

    }
}
