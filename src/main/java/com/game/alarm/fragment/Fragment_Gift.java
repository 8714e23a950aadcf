/*
 * Runs the gift home screen: a pull-to-refresh list of games with their gift packs, topped by a
 * header holding a slide pager and a row of installed games. The first time the screen becomes
 * visible, loadData posts the search-word rotator to PageHandler and calls loadGiftPage, which
 * sends the installed package names to the server. On success the header data is bound and cached,
 * and loadGiftList(1) fetches the first list page. Later pages are appended as the user pulls up.
 * On a network error with nothing shown, the last cached JSON is bound instead; if there is none,
 * the loading frame offers a retry. EventBus events patch claim and follow flags on the adapter's
 * items in place, and MyListAdapter handles expanding, claiming and following inside each row.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.anim.AnimationUtils;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.FollowGameGiftBean;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.beans.GiftPageBean;
import com.game.alarm.beans.GiftPageListBean;
import com.game.alarm.cache.ACache;
import com.game.alarm.dialog.GiftShareDialog;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.event.FollowGameGiftEvent;
import com.game.alarm.event.GiftGetEvent;
import com.game.alarm.event.UserChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.GeeTestHelper;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsDialog;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsSpan;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LayerViewPager;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.nineoldandroids.view.ViewHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Gift extends BaseFragment {
    PullToRefreshListView2 listView;
    TextView searchView;

    LayerViewPager layerPager;
    MyLayerPagerAdapter layerAdapter;
    View headerView;

    LoadingFrameView loadingFrame;

    ACache cache;

    private MyListAdapter listAdapter;
    private DownloadManager downloadManager;
    private Context context;
    private PageHandler pageHandler = new PageHandler();
    /**
     * Makes loadData call loadGiftPage only the first time the screen becomes visible; after that,
     * reloads come only from pull-down.
     */
    private boolean needsLoad = true;
    /**
     * Built in onCreateView but first posted in loadData, so it starts only once the screen is
     * visible.
     */
    private EventInfo eventInfo;
    /**
     * Last list page shown, from the network or the cache; its getPage() gives the page number
     * that pull-up and the footer retry add one to.
     */
    private GiftPageListBean.GiftPageList giftPageList;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        downloadManager = DownloadService.getDownloadManager();
        context = getContext();
        View rootView = inflater.inflate(R.layout.fragment_gift_main, container, false);

        listView = ((PullToRefreshListView2) rootView.findViewById(R.id.prlv_listview));

        // Inflated without a parent and kept detached; bindHeader adds it to the list only once
        // header data exists.
        headerView = inflater.inflate(R.layout.fragment_gift_header, null);

        addClickListeners(rootView, R.id.gift_search_view, R.id.gift_btn);
        searchView = (TextView) rootView.findViewById(R.id.gift_search_view);
        loadingFrame = (LoadingFrameView) rootView.findViewById(R.id.fv_frame);
        // Handed to pageHandler.replace on each visibility, so at most one rotation loop runs for
        // it.
        eventInfo = new HotSearchWordRotator(this, 0, 17, searchView, 5000);
        layerPager = (LayerViewPager) headerView.findViewById(R.id.layer_pager);
        // Converts 15 dp to pixels; on a screen with density 3.0 this gives 45 px, which shifts
        // the pager down.
        float padding =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        ViewHelper.setTranslationY(layerPager, padding);
        layerAdapter = new MyLayerPagerAdapter(getContext());
        layerPager.setLayerAdapter(layerAdapter);
        // Pull-down reloads the whole screen (header and page 1); pull-up requests the next list
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadGiftPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before any page has loaded there is no page number to continue from, so pull-up
                // sends no request.
                if (giftPageList != null) {
                    loadGiftList(giftPageList.getPage() + 1);
                }
            }
        });
        // The progress view stays until a response handler calls delayShowContainer, setEmptyShown
        // or sets a retry runnable.
        loadingFrame.setProgressShown(true);
        listAdapter = new MyListAdapter(getContext(), R.layout.gift_page_list_item);
        listView.setAdapter(listAdapter);
        headerView.findViewById(R.id.more).setOnClickListener(this);
        cache = ACache.get(getContext());
        // Paired with unregister in onDestroyView, so the @EventBus.onReceive handlers below only
        // run while the view exists.
        EventBus.register(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs only while the fragment is resumed; onPause stops it again.
        layerPager.setAutoScroll(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        layerPager.setAutoScroll(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView has created the pager, hence the
        // null check.
        if (layerPager != null) {
            layerPager.setAutoScroll(isVisibleToUser);
        }
    }

    /**
     * Sends clicks on each listed view to this fragment's onClick switch.
     */
    private void addClickListeners(View rootView, int... ids) {
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            pageHandler.replace(eventInfo);
            if (needsLoad) {
                loadGiftPage();
                needsLoad = false;
            }
        }
    }

    /**
     * Null data is ignored. An empty slide list leaves the slides already shown in place rather
     * than clearing them.
     */
    private void bindHeader(GiftPageBean.DataBean data) {
        if (data == null) return;
        List<GiftPageBean.DataBean.SlidesBean> slideBeens = data.getSlides();
        if (slideBeens != null && slideBeens.size() > 0) {
            layerAdapter.setSlides(slideBeens);
        }

        List<GiftPageBean.DataBean.InstallGameBean> installGames = data.getInstall_game();

        bindInstallGames(installGames);

        // On a refresh the header is already attached, and the parent check stops it being added
        // to the list a second time.
        if (headerView.getParent() == null) {
            listView.getRefreshableView().addHeaderView(headerView);
        }
    }

    /**
     * Fills the fixed child slots of the game container from the list. For example, with four
     * slots and two games, slots 0 and 1 are bound and slots 2 and 3 are made INVISIBLE, which
     * keeps their space. With no games, the whole section is hidden with GONE.
     */
    private void bindInstallGames(List<GiftPageBean.DataBean.InstallGameBean> installGames) {
        ViewGroup installGameView = (ViewGroup) headerView.findViewById(R.id.game_container);
        View container = (View) installGameView.getParent();
        if (installGames != null && installGames.size() > 0) {
            container.setVisibility(View.VISIBLE);
            // One listener is shared by every slot; it reads the bean that the slot's tag holds
            // and opens that game's gift page with its id.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GiftPageBean.DataBean.InstallGameBean dataBean = (GiftPageBean.DataBean.InstallGameBean) v.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", dataBean.getGame_id());
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstance(),
                            true, bundle);
                }
            };
            int count = installGameView.getChildCount();
            int size = installGames.size();
            for (int i = 0; i < count; i++) {
                View view = installGameView.getChildAt(i);
                if (i > size - 1) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    GiftPageBean.DataBean.InstallGameBean dataBean = installGames.get(i);
                    ImageView icon = (ImageView) view.findViewById(R.id.game_icon);
                    ImageLoaderHelper.getInstance().displayImage(icon, dataBean.getCover());
                    ((TextView) view.findViewById(R.id.game_name)).setText(dataBean.getGame_name());
                    TextView newView = (TextView) view.findViewById(R.id.gift_new);
                    String newCount = dataBean.getNew_gift_num();
                    // A missing count is shown as "0" rather than letting a null reach the format
                    // string.
                    newCount = newCount == null ? "0" : newCount;
                    // The formatted text and the bare count go to colorSpan with 0xFFFF0000, which
                    // is opaque red in ARGB.
                    newView.setText(UtilsSpan.colorSpan(0xFFFF0000,
                            String.format(getActivity().getResources().getString(R.string.gift_new_add),newCount),
                            newCount));
                    TextView totalView = (TextView) view.findViewById(R.id.gift_num);
                    String totalCount = dataBean.getGift_num();
                    totalCount = totalCount == null ? "0" : totalCount;
                    totalView.setText(UtilsSpan.colorSpan(0xFFFF0000,
                            String.format(getString(R.string.gift_total), totalCount),
                            totalCount));
                    // The tag is what the shared listener reads back, so it has to be set on every
                    // visible slot.
                    view.setTag(dataBean);
                    view.setOnClickListener(listener);
                }
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * The request builder returns a map from URL to parameters, and one POST is sent for each
     * entry. The installed package names go into the index request.
     */
    private void loadGiftPage() {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildNewGiftIndexRequest(
                UtilsApp.getInstalledPackageNames(getActivity()));
        for (String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), GiftPageBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object o) {
                    handlePage((GiftPageBean) o);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Ends the pull-down spinner whether or not a fallback is found.
                    listView.onRefreshComplete();
                    // The cache is used only when the list shows nothing; if rows are already
                    // visible, they stay and only a toast reports the failure.
                    if (listAdapter == null || listAdapter.getCount() == 0) {
                        String json = cache.getAsString(GiftPageBean.class.getName());
                        GiftPageBean.DataBean dataBean = UtilsJson.fromJson(json, GiftPageBean.DataBean.class);
                        if (dataBean != null) {
                            bindHeader(dataBean);
                            // Header data came from the cache, but page 1 is still requested; if
                            // that also fails, its own error path falls back to the cached list.
                            loadGiftList(1);
                        } else {
                            // With no cached header, the loading frame gets a retry that shows
                            // progress again and restarts the whole page load.
                            loadingFrame.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    loadingFrame.setProgressShown(true);
                                    loadGiftPage();
                                }
                            });
                        }
                    } else {
                        UtilsToast.showShortToast(R.string.network_failure);
                    }
                }

                // Status 1 means success; any other status shows the server's info text and ends
                // the refresh.
                public void handlePage(GiftPageBean giftPageBean) {
                    super.onResponse(giftPageBean);
                    if (giftPageBean.getStatus() != 1) {
                        UtilsToast.showShortToast(giftPageBean.getInfo());
                        listView.onRefreshComplete();
                    } else {
                        GiftPageBean.DataBean dataBean = giftPageBean.getData();
                        // The empty view is shown only when the server sends no data and the list
                        // has no rows from earlier.
                        if (dataBean == null && listAdapter.getCount() <= 0) {
                            loadingFrame.setEmptyShown(true);
                            listView.onRefreshComplete();
                        } else {
                            // When data is null but rows already exist, this branch still runs:
                            // null is cached as JSON and bindHeader returns at once, so the rows
                            // remain.
                            loadingFrame.delayShowContainer(true);
                            loadGiftList(1);
                            // Stored under the bean class name, the same key the error path above
                            // reads back.
                            cache.put(GiftPageBean.class.getName(), UtilsJson.toJson(dataBean));
                            bindHeader(dataBean);
                        }
                    }
                }
            });
        }
    }

    /**
     * The second argument to the list request builder is an empty string. The page number decides
     * below whether items replace or extend the list.
     */
    private void loadGiftList(int page) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildNewGiftListRequest(page, "");
        for (String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), GiftPageListBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object o) {
                    handleList((GiftPageListBean) o);
                }

                public void handleList(GiftPageListBean giftPageListBean) {
                    super.onResponse(giftPageListBean);
                    boolean success = giftPageListBean.getStatus() == 1;
                    if (!success) {
                        listView.onRefreshComplete();
                        return;
                    }

                    // A null data block ends the refresh and keeps the current rows and page
                    // number.
                    GiftPageListBean.GiftPageList giftPageList = giftPageListBean.getData();
                    if (giftPageList == null) {
                        listView.onRefreshComplete();
                        return;
                    }

                    // Saving the page here is what makes the next pull-up request page + 1.
                    Fragment_Gift.this.giftPageList = giftPageList;
                    int page = Fragment_Gift.this.giftPageList.getPage();
                    int totalPage = Fragment_Gift.this.giftPageList.getTotal_pages();

                    // Page 1 replaces all rows and is the only page cached, so an offline start
                    // can restore at most the first page. For example, page 2 of 5 is appended and
                    // the footer stays; page 5 of 5 switches the footer to "no more".
                    if (page == 1) {
                        listAdapter.setItems(Fragment_Gift.this.giftPageList.getData());
                        cache.put(GiftPageListBean.class.getName(), UtilsJson.toJson(Fragment_Gift.this.giftPageList));
                    } else {
                        listAdapter.addItems(Fragment_Gift.this.giftPageList.getData());
                    }

                    // Checked after the merge, so an empty page 1 shows the empty view; an empty
                    // later page doesn't, because earlier rows remain.
                    if (listAdapter.getCount() == 0) {
                        loadingFrame.setEmptyShown(true);
                    }

                    if (page >= totalPage) {
                        listView.setFooterShowNoMore();
                    } else {
                        listView.setFooterShown(true);
                    }
                    listView.onRefreshComplete();
                    loadingFrame.delayShowContainer(true);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    listView.onRefreshComplete();
                    // As with the header, the cache is read only when nothing is on screen.
                    if (listAdapter == null || listAdapter.getCount() == 0) {
                        // Restoring the cached page also restores its page number, so pull-up can
                        // continue from it.
                        Fragment_Gift.this.giftPageList = UtilsJson.fromJson(
                                cache.getAsString(GiftPageListBean.class.getName()),
                                GiftPageListBean.GiftPageList.class);
                        if (Fragment_Gift.this.giftPageList != null) {
                            listAdapter.setItems(Fragment_Gift.this.giftPageList.getData());
                            loadingFrame.delayShowContainer(true);
                        } else {
                            // With no cached list either, the retry restarts from the header
                            // request rather than from the list.
                            loadingFrame.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    loadingFrame.setProgressShown(true);
                                    loadGiftPage();
                                }
                            });
                        }
                    } else {
                        // Rows are already shown, so only the footer reports the error; its retry
                        // asks again for the page after the last one loaded.
                        listView.setFooterErrotShown();
                        listView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadGiftList(giftPageList.getPage() + 1);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Handles the header and search-bar clicks registered in onCreateView; both user-gift entries
     * first require sign-in.
     */
    @Override
    public void onClick(View v) {
        String searchText;
        switch (v.getId()) {
            case R.id.more:
                if (App.checkSignedIn(getActivity(), true)) {
                    Bundle bundle = new Bundle();
                    // The "more" entry opens the user gift page with page_index_key 1, while the
                    // gift button opens it without a bundle.
                    bundle.putInt("page_index_key", 1);
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_User_Gift.newInstance(), true, bundle);
                }
                break;
            case R.id.gift_search_view:
                // Whatever text the search view shows at the moment of the click becomes the
                // query, passed along with 1.
                searchText = ((TextView) v).getText().toString();
                UtilsFragment.getInstance().addFragment(getActivity(),
                        Fragment_Search.newInstance(searchText, 1), true);
                break;
            case R.id.gift_btn:
                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_User_Gift.newInstance(), true);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onNavigate(int position, Bundle bundle) {

    }

    public static Fragment newInstance() {
        return new Fragment_Gift();
    }

    /**
     * Runs when a claim succeeds (MyListAdapter.onGetGift posts the event). The first gift whose
     * id matches is marked as claimed and gets the new remaining count. The labeled break leaves
     * both loops, so only one gift is updated and the list is redrawn once.
     */
    @EventBus.onReceive
    public void onGiftGetEvent(GiftGetEvent event) {
        if (listAdapter != null) {
            List<GiftPageListBean.GiftPageList.DataBean> list;
            list = listAdapter.getItems();
            OUT:
            for (GiftPageListBean.GiftPageList.DataBean data : list) {
                for (GiftPageListBean.GiftPageList.DataBean.GiftListsBean gift : data.getGift_lists()) {
                    if (gift.getGift_id().equals(event.getGiftId())) {
                        gift.setGet("1");
                        gift.setNum(event.getNum());
                        listAdapter.notifyDataSetChanged();
                        break OUT;
                    }
                }
            }
        }
    }

    /**
     * Sets the follow flag of the first game whose id matches, as "1" or "0" from the event, and
     * redraws the list.
     */
    @EventBus.onReceive
    public void onFollowGameGiftEvent(FollowGameGiftEvent event) {
        if (listAdapter != null) {
            List<GiftPageListBean.GiftPageList.DataBean> itemList = listAdapter.getItems();
            for (GiftPageListBean.GiftPageList.DataBean data : itemList) {
                if (data.getGame_id().equals(event.getGameId())) {
                    data.setFollow(event.isFollow() ? "1" : "0");
                    listAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Does nothing while the list is empty. A null user info clears every follow flag locally
     * without a request; any other user reloads the list, calling loadGiftList with 0.
     */
    @EventBus.onReceive
    public void onUserChanged(UserChangedEvent event) {
        if (!listAdapter.isEmpty()) {
            if (event.getUserInfo() == null) {
                for (GiftPageListBean.GiftPageList.DataBean data : listAdapter.getItems()) {
                    data.setFollow("0");
                }
                listAdapter.notifyDataSetChanged();
            } else {
                loadGiftList(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(this);
    }

    /**
     * Static, so it keeps its own context instead of reaching into the fragment. Each row is one
     * game; its gift packs are inflated by hand into the row's container.
     */
    private static class MyListAdapter extends CommonAdapter<GiftPageListBean.GiftPageList.DataBean>
            implements View.OnClickListener {
        Context context;
        LayoutInflater inflater;
        ArrayList<View> recycledViews;
        /**
         * Formats a ratio as a percent with one decimal place; for example, 0.256 gives "25.6%"
         * and 0.0 gives "0.0%".
         */
        DecimalFormat percentFormat = new DecimalFormat("#0.0%");
        public MyListAdapter(Context context, int layoutId) {
            super(context, layoutId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            recycledViews = new ArrayList<View>(5);
        }

        @Override
        public void convert(ViewHolder holder, GiftPageListBean.GiftPageList.DataBean data) {
            ViewGroup gameContainer = (ViewGroup) holder.findView(R.id.game_container);
            gameContainer.setTag(data);
            gameContainer.setOnClickListener(gameClickListener);

            ImageView iconView = (ImageView) holder.findView(R.id.game_icon);
            ImageLoaderHelper.getInstance().displayImage(iconView, data.getCover());
            ((TextView) holder.findView(R.id.game_name)).setText(data.getGame_name());
            ((TextView) holder.findView(R.id.gift_new)).setText(UtilsSpan.colorSpan(0xFFFF0000,
                    String.format(context.getString(R.string.gift_new_add1), data.getNew_gift_num()),data.getNew_gift_num()));
            ((TextView) holder.findView(R.id.gift_num)).setText(UtilsSpan.colorSpan(0xFFFF0000,
                    String.format(context.getString(R.string.gift_total1), data.getGift_num()),data.getGift_num()));
            TextView btnExpanded = (TextView) holder.findView(R.id.expanded);
            LinearLayout container = (LinearLayout) holder.findView(R.id.container);

            // Bundles the row's views with its data so the expand click can rebuild this row
            // alone. The expanded flag lives on the data, so it survives row reuse.
            ExpandInfo expandInfo = new ExpandInfo(holder.findView(R.id.top_line_view), btnExpanded, container, data);
            btnExpanded.setTag(expandInfo);
            // Binding never animates; only a user toggle in onClick can.
            updateExpand(expandInfo, false);
            btnExpanded.setOnClickListener(this);

            TextView followView = (TextView) holder.findView(R.id.follow);
            // Index 1 of the status array is the followed label and index 0 the unfollowed one.
            // Once followed, the button is disabled, so a game can't be followed twice from here.
            boolean followed = "1".equals(data.getFollow());
            String statuses[] = context.getResources().getStringArray(R.array.game_follow_status);

            followView.setText(followed ? statuses[1] : statuses[0]);
            followView.setEnabled(!followed);
            followView.setTag(data);
            followView.setOnClickListener(this);
        }

        /**
         * A null gift list leaves the container and labels as they were. With one gift or none,
         * the expand button and top line are hidden.
         */
        private void updateExpand(ExpandInfo expandInfo, boolean animate) {
            Drawable drawable;
            TextView button = expandInfo.expandButton;
            button.setVisibility(View.VISIBLE);

            GiftPageListBean.GiftPageList.DataBean data = expandInfo.data;
            LinearLayout container = expandInfo.container;

            List<GiftPageListBean.GiftPageList.DataBean.GiftListsBean> list = data.getGift_lists();
            if (list != null) {
                if (list.size() <= 1) {
                    button.setVisibility(View.GONE);
                    expandInfo.topLine.setVisibility(View.GONE);
                } else {
                    expandInfo.topLine.setVisibility(View.VISIBLE);
                }

                int count = container.getChildCount();
                for (int i=0; i<count; i++) {
                    View view = container.getChildAt(i);
                    if (recycledViews.size() < 5) {
                        recycledViews.add(view);
                    }
                }
                // The expand label counts the hidden gifts; for example, a game with 4 gifts
                // formats expand_more with 3.
                button.setText(data.isExpanded() ? context.getString(R.string.collapse_all) :
                        String.format(context.getString(R.string.expand_more),
                                list.size() - 1));
                drawable = context.getResources().getDrawable(data.isExpanded() ? R.drawable.gitf_btn_shrink :
                        R.drawable.gift_btn_unfold);
                if (drawable != null) {
                    // setCompoundDrawables draws with the bounds already set on the drawable, so
                    // they are set to its intrinsic size first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                button.setCompoundDrawables(null, null, drawable, null);

                // The container is cleared and rebuilt on every call. The break below keeps only
                // the first gift when collapsed; expanded rows inflate all of them.
                container.removeAllViews();
                // collapsed rows show only the first gift
                for (GiftPageListBean.GiftPageList.DataBean.GiftListsBean bean : list) {
                    View view;
                    view = inflater.inflate(R.layout.gift_detail_item, container, false);
                    bindGiftItem(view, expandInfo.data, bean);
                    container.addView(view);
                    view.setTag(bean);
                    view.setOnClickListener(this);
                    if (!data.isExpanded()) {
                        break;
                    }
                }

                // The caller passes the new expanded state, so only opening a row animates.
                if (animate) animateChildren(container);
            }
        }

        /**
         * Starts at index 1, so the first gift, already shown when collapsed, stays put while the
         * rest slide in from one screen width to the left. Each duration adds a sixth of the
         * previous one with integer division: 300, 350, 408, 476 ms.
         */
        private void animateChildren(ViewGroup container) {
            int start = -context.getResources().getDisplayMetrics().widthPixels;
            int count = container.getChildCount();
            int offset = 1;
            int duration = 300;
            for (int i = offset; i < count; i++) {
                View view = container.getChildAt(i);
                AnimationUtils.translateView(view, start, 0, 0, 0, duration);
                duration += duration / 6;
            }
        }

        /**
         * Fills one gift row: progress bar, remaining percentage, the claim button's state and the
         * description.
         */
        private void bindGiftItem(View itemView, GiftPageListBean.GiftPageList.DataBean game,
                                  GiftPageListBean.GiftPageList.DataBean.GiftListsBean gift) {
            ((TextView) itemView.findViewById(R.id.gift_name)).setText(gift.getGift_name());
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            int lastCount = 0;
            int totalCount = 0;
            // Integer.valueOf throws NumberFormatException for null or non-numeric text, and the
            // exception is swallowed. If num parses but total doesn't, the bar keeps the parsed
            // remaining count with a total of 0.
            try {
                lastCount = Integer.valueOf(gift.getNum());
                totalCount = Integer.valueOf(gift.getTotal());
            } catch (NumberFormatException ignored) {
            }
            progressBar.setMax(totalCount);
            progressBar.setProgress(lastCount);

            TextView surplusView = (TextView) itemView.findViewById(R.id.gift_surplus);
            // A total of 0 maps straight to 0.0 instead of dividing; otherwise, for example, 30 of
            // 120 left gives 0.25, shown as "25.0%".
            String surplus = percentFormat.format(totalCount == 0 ? 0.0 : (lastCount / (totalCount * 1f)));
            surplusView.setText(UtilsSpan.colorSpan(0xFFFF0000,
                    String.format(context.getString(R.string.gift_surplus), surplus),surplus));

            TextView getView = (TextView) itemView.findViewById(R.id.gift_get);

            boolean got = "1".equals(gift.getGet());
            boolean hasLeft = lastCount > 0;

            // Three button states, checked in order: already claimed (red), some left to claim
            // (red), none left (orange). Claimed wins even when nothing is left.
            if (got) {
                getView.setText("查看");
                getView.setBackgroundResource(R.drawable.selector_corner_stroke_red);
                getView.setTextColor(context.getResources().getColorStateList(R.color.color_corner_stroke_red));
            } else if (hasLeft) {
                getView.setText("领取");
                getView.setBackgroundResource(R.drawable.selector_corner_stroke_red);
                getView.setTextColor(context.getResources().getColorStateList(R.color.color_corner_stroke_red));
            } else {
                getView.setText("淘号");
                getView.setBackgroundResource(R.drawable.selector_corner_stroke_orange);
                getView.setTextColor(context.getResources().getColorStateList(R.color.color_corner_stroke_orange));
            }
            getView.setOnClickListener(this);
            // The package name travels with the gift because onGetGift checks that the game is
            // installed before claiming.
            getView.setTag(new GameGiftInfo(game.getPackage_name(), gift));
            ((TextView) itemView.findViewById(R.id.gift_content)).setText(gift.getGift_content());
        }

        /**
         * The steps run in a fixed order: signed in, game installed, the GeeTest verification,
         * then not an emulator. Only after all four is a request sent. The context casts need the
         * adapter's context to be a FragmentActivity.
         */
        private void onGetGift(final GameGiftInfo gameGiftInfo) {
            if (!App.checkSignedIn((Activity) context, true)) {
                UtilsToast.showShortToast(R.string.get_require_sign);
                return;
            }
            if (!DownloadManager.isInstalled(context, gameGiftInfo.packageName)) {
                UtilsToast.showShortToast(R.string.firstpay_down);
                return;
            }
            GeeTestHelper.startVerify(context, new GeeTestHelper.OnGeetestListener() {
                @Override
                public void onGeetest(GeeTestHelper.GeeSecondReturnBean geeTest) {

                    if (UtilsDeviceInfo.isEmulator((FragmentActivity) context)) {
                        UtilsToast.showShortToast(context.getResources().getString(R.string.emulator_tips));
                        return;
                    }

                    Map<String, TreeMap<String, String>> map;
                    // The remaining count is parsed again at click time. More than 0 sends a code
                    // request; 0, null or unparsable sends the re-gift request, both carrying the
                    // verification result.
                    boolean hasLeft = false;
                    try {
                        hasLeft = gameGiftInfo.gift.getNum() != null && Integer.valueOf(gameGiftInfo.gift.getNum()) > 0;
                    } catch (NumberFormatException ignored) {
                    }
                    if (hasLeft) {
                        map = UtilsUrl.buildGetCodeRequest(gameGiftInfo.gift.getGift_id(),geeTest);
                    }else{
                        map = UtilsUrl.buildReGiftCodeRequest(gameGiftInfo.gift.getGift_id(),geeTest);
                    }


                    for (String url : map.keySet()) {
                        HttpManager.postGson(url, map.get(url), GiftGetBean.class,
                                new SimpleRequestCallback(true, (Activity) context) {
                                    @Override
                                    public void onResponse(Object o) {
                                        handleGet((GiftGetBean) o);
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        super.onErrorResponse(error);
                                        UtilsToast.showShortToast(R.string.network_failure);
                                    }

                                    public void handleGet(GiftGetBean getBean) {
                                        super.onResponse(getBean);
                                        GiftGetBean.DataBean data = getBean.getData();
                                        if (getBean.getStatus() == 1 && data != null) {
                                            // The event lets the fragment mark the gift as claimed
                                            // and update its count before the share screen opens.
                                            EventBus.post(new GiftGetEvent(data.getId(), data.getCode(), data.getNum(), data.getType()));
                                            shareGift(data);

                                        } else {
                                            UtilsToast.showShortToast(getBean.getInfo());
                                        }
                                    }
                                });
                    }
                }
            });

        }

        /**
         * Without sign-in, nothing is sent. Success posts a follow event with true for the
         * returned game id, which updates that row, and then shows the follow dialog.
         */
        private void followGame(String gameId) {
            if (App.checkSignedIn((Activity) context, true)) {
                Map<String, TreeMap<String, String>> map = UtilsUrl.buildGameFollowRequest(gameId);
                for (String url : map.keySet()) {
                    HttpManager.postGson(url, map.get(url), FollowGameGiftBean.class,
                            new SimpleRequestCallback(true, (Activity) context) {
                                @Override
                                public void onResponse(Object o) {
                                    handleFollow((FollowGameGiftBean) o);
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    super.onErrorResponse(error);
                                    UtilsToast.showShortToast(R.string.network_failure);
                                }

                                public void handleFollow(FollowGameGiftBean followGameGiftBean) {
                                    super.onResponse(followGameGiftBean);
                                    if (followGameGiftBean.getStatus() != 1) {
                                        UtilsToast.showShortToast(followGameGiftBean.getInfo());
                                    } else {
                                        EventBus.post(new FollowGameGiftEvent(followGameGiftBean.getData().getGame_id(), true));
                                        showFollowDialog();
                                    }
                                }
                            });
                }
            }
        }

        private void showFollowDialog() {
            UtilsDialog.showFollowSuccess(context, null);
        }

        /**
         * Finds the game that owns the claimed gift id among the current rows to get its cover and
         * name; if none matches, both stay empty strings. The share title is the game name
         * followed by the gift name.
         */
        private void shareGift(GiftGetBean.DataBean data) {
            List<GiftPageListBean.GiftPageList.DataBean> list;

            String image = "";
            String gameName = "";
            list = getItems();
            for (GiftPageListBean.GiftPageList.DataBean gameItem : list) {
                for (GiftPageListBean.GiftPageList.DataBean.GiftListsBean gift : gameItem.getGift_lists()) {
                    if (gift.getGift_id().equals(data.getId())) {
                        image = gameItem.getCover();
                        gameName = gameItem.getGame_name();
                        break;
                    }
                }
            }

            GiftShareDialog.GiftShareBean shareBean = new GiftShareDialog.GiftShareBean(data.getGame_id(),data.getId(),data.getFollow(),data.getPackage_name(),
                    gameName + data.getName(),data.getGift(),data.getCode(),data.getType(),data.getUrl());
            shareBean.setShareImage(image);
            // The share screen is started as an activity with the bean under "gift_bean_key".
            Intent intent = new Intent(context, GiftShareDialog.class);
            intent.putExtra("gift_bean_key", shareBean);
            context.startActivity(intent);
        }

        /**
         * Dispatches by view id. The claim button opens details when the gift is already claimed
         * and starts a claim otherwise. Gift rows carry their GiftListsBean as tag and open its
         * details, and the expand button flips the row's flag and rebuilds it.
         */
        @Override
        public void onClick(View v) {
            GameGiftInfo gameGiftInfo;

            switch (v.getId()) {
                case R.id.gift_get:
                    gameGiftInfo = (GameGiftInfo)v.getTag();
                    boolean got = "1".equals(gameGiftInfo.gift.getGet());

                    if (got) {
                        openGiftDetail(gameGiftInfo.gift.getGift_id());
                    } else {
                        onGetGift(gameGiftInfo);
                    }
                    break;
                case R.id.gift_item_container:
                    GiftPageListBean.GiftPageList.DataBean.GiftListsBean giftListsBean =
                            (GiftPageListBean.GiftPageList.DataBean.GiftListsBean) v.getTag();
                    openGiftDetail(giftListsBean.getGift_id());
                    break;
                case R.id.follow:
                    GiftPageListBean.GiftPageList.DataBean data =
                            (GiftPageListBean.GiftPageList.DataBean) v.getTag();
                    followGame(data.getGame_id());
                    break;
                case R.id.expanded:
                    ExpandInfo expandInfo = (ExpandInfo) v.getTag();
                    if (expandInfo != null) {
                        expandInfo.data.setExpanded(!expandInfo.data.isExpanded());
                        updateExpand(expandInfo, expandInfo.data.isExpanded());
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Opens the gift detail page with the gift id under "id".
         */
        private void openGiftDetail(String giftId) {
            Bundle bundle = new Bundle();
            bundle.putString("id", giftId);
            UtilsFragment.getInstance().addFragment((FragmentActivity)context,
                    Fragment_Gift_Detail.newInstance(), true, bundle);
        }

        /**
         * Opens the game's gift page from the DataBean that convert stores as the game container's
         * tag.
         */
        private View.OnClickListener gameClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftPageListBean.GiftPageList.DataBean dataBean = (GiftPageListBean.GiftPageList.DataBean) v.getTag();
                UtilsFragment.getInstance().addFragment((FragmentActivity) context,
                        Fragment_Game_Gift.newInstanceWithIdAndName(
                                dataBean.getGame_id(), dataBean.getGame_name()),
                        true);
            }
        };

        /**
         * Per-row holder used as the expand button's tag; the views it holds belong to the row
         * bound last.
         */
        private static class ExpandInfo {
            View topLine;
            TextView expandButton;
            LinearLayout container;
            GiftPageListBean.GiftPageList.DataBean data;

            public ExpandInfo(View topLine, TextView expandButton, LinearLayout container,
                              GiftPageListBean.GiftPageList.DataBean data) {
                this.topLine = topLine;
                this.expandButton = expandButton;
                this.container = container;
                this.data = data;
            }
        }

        /**
         * Tag on a claim button: the gift plus the package name needed for the install check.
         */
        private static class GameGiftInfo {
            String packageName;
            GiftPageListBean.GiftPageList.DataBean.GiftListsBean gift;

            public GameGiftInfo(String packageName, GiftPageListBean.GiftPageList.DataBean.GiftListsBean gift) {
                this.packageName = packageName;
                this.gift = gift;
            }
        }
    }

    /**
     * Builds one card per slide and adds it to the pager container. A card click opens gift detail
     * for that slide's gift id.
     */
    private static class MyLayerPagerAdapter extends LayerViewPager.LayerAdapter implements View.OnClickListener {
        private List<GiftPageBean.DataBean.SlidesBean> slides;
        private Context context;
        public MyLayerPagerAdapter(Context context) {
            this.context = context;
        }

        public void setSlides(List<GiftPageBean.DataBean.SlidesBean> slides) {
            this.slides = slides;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports 0 until setSlides has run, so the pager asks for no items before header data
            // arrives.
            return slides == null ? 0 : slides.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            GiftPageBean.DataBean.SlidesBean slide = slides.get(position);
            View view = View.inflate(context, R.layout.gift_page_slide_card, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.game_pic);
            ImageLoaderHelper.getInstance().displayImage(imageView, slide.getCover());
            ((TextView) view.findViewById(R.id.game_name)).setText(slide.getGame_name());
            ((TextView) view.findViewById(R.id.gift_name)).setText(slide.getGift_name());
            View card = view.findViewById(R.id.card_container);
            card.setBackgroundResource(R.drawable.bg_gift_corner);
            card.setTag(slide);
            card.setOnClickListener(this);

            container.addView(view);
            return view;
        }

        @Override
        public void onClick(View v) {
            GiftPageBean.DataBean.SlidesBean slidesBean = (GiftPageBean.DataBean.SlidesBean) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("id", slidesBean.getGift_id());
            UtilsFragment.getInstance().addFragment(
                    (FragmentActivity) context, Fragment_Gift_Detail.newInstance(),
                    true, bundle);
        }
    }

    /**
     * A unit of work for PageHandler. what identifies its messages so they can be removed, and a
     * delay of -1 means run once. category and payload are only stored here.
     */
    abstract class EventInfo {
        int what;
        int delay = -1;
        int category;
        Object payload;

        public EventInfo(int what, int category, Object payload, int delay) {
            this.what = what;
            this.category = category;
            this.payload = payload;
            this.delay = delay;
        }
        abstract void execute();
    }

    /**
     * Runs each EventInfo carried in a message and, if it has a delay, posts it again. This makes
     * a loop that repeats until messages with its what are removed.
     */
    private static class PageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            if (object == null) return;
            if (!(object instanceof EventInfo)) return;

            EventInfo eventInfo = (EventInfo) object;
            eventInfo.execute();
            int delay = eventInfo.delay;
            // a delay of -1 means the event does not repeat
            if (delay != -1) {
                postDelayed(eventInfo, delay);
            }
        }

        /**
         * Sends the event with zero delay, so it runs on the next pass of the handler's queue.
         */
        public void post(EventInfo eventInfo) {
            postDelayed(eventInfo, 0);
        }

        /**
         * Message.obtain reuses a pooled message; the event is carried as obj and also tagged with
         * its what so removeMessages can find it.
         */
        public void postDelayed(EventInfo eventInfo, int delay) {
            Message message = Message.obtain();
            message.what = eventInfo.what;
            message.obj = eventInfo;
            sendMessageDelayed(message, delay);
        }

        /**
         * Drops every pending message with the same what before posting, so calling this again
         * restarts the loop instead of adding a second one.
         */
        public void replace(EventInfo eventInfo) {
            removeMessages(eventInfo.what);
            post(eventInfo);
        }
    }
}
