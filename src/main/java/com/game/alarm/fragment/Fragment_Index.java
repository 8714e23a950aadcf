/*
 * Home tab screen of the app: a pull-to-refresh list whose header holds a banner, five shortcut
 * icons, four ad boxes and horizontal rows of recommended, zone, hot and H5 games, activities and
 * collections, with the editor's games as list rows below. The first time the fragment becomes
 * visible, loadIndexData posts the index request, keeps the result in indexInfo and hands it to
 * applyIndexData, which fills every section in a fixed order. When the request fails before
 * anything has loaded, the cached JSON is used instead. Reserve and download buttons bound by the
 * row adapters are recorded in gameViewsMap, so download callbacks and follow notifications can
 * later repaint those buttons. Around this it rotates hot search words, shows a once-a-day
 * activity popup and pops a customer-service message notice.
 */
package com.game.alarm.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.adapter.H5GameRecycleAdapter;
import com.game.alarm.adapter.HotActRecycleAdapter;
import com.game.alarm.adapter.HotGameRecycleAdapter;
import com.game.alarm.adapter.IndexAdapter;
import com.game.alarm.adapter.WellCollectRecycleAdapter;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.AllPlayBean;
import com.game.alarm.beans.FirstHotGameBean;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.cache.ACache;
import com.game.alarm.crouton.Configuration;
import com.game.alarm.crouton.Crouton;
import com.game.alarm.dialog.ActivityDialog;
import com.game.alarm.dialog.FirstShowHotGameDialog;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.listener.NewRecommendListener;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.BadgeView;
import com.game.alarm.widget.FourBoxLayout;
import com.game.alarm.widget.IndexADSpinView;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.RedPointView;
import com.game.alarm.zxing.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's own refresh listener. It also takes download events and navigation messages
 * from its base class, and every tap on the header and title bar goes through the single onClick
 * switch further down.
 */
public class Fragment_Index extends BaseFragmentDownload implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Header inflated separately and added to the list as a header row; the ButterKnife fields
     * below are bound against this view, not against mainView.
     */
    private View headerView;
    @BindView(R.id.index_spinner_img_view)
    IndexADSpinView mIndexADSpinner;
    @BindView(R.id.four_box)
    FourBoxLayout fourBoxLayout;
    @BindView(R.id.index_gift_icon_img)
    ImageView mIndexGiftImg;
    @BindView(R.id.index_five_charge_icon_img)
    ImageView mFiveChargeIconImg;
    @BindView(R.id.index_five_charge_name_tv)
    TextView mFiveChargeNameTv;
    @BindView(R.id.index_five_charge_ll)
    LinearLayout mFiveChargeLL;
    @BindView(R.id.index_five_sort_icon_img)
    ImageView mFiveSortIconImg;
    @BindView(R.id.index_five_sort_name_tv)
    TextView mFiveSortNameTv;
    @BindView(R.id.index_five_sort_ll)
    LinearLayout mFiveSortLL;
    @BindView(R.id.index_five_h5_icon_img)
    ImageView mFiveH5IconImg;
    @BindView(R.id.index_five_h5_name_tv)
    TextView mFiveH5NameTv;
    @BindView(R.id.index_five_h5_ll)
    LinearLayout mFiveH5LL;
    @BindView(R.id.index_five_sign_icon_img)
    ImageView mFiveSignIconImg;
    @BindView(R.id.index_five_sign_name_tv)
    TextView mFiveSignNameTv;
    @BindView(R.id.index_five_sign_ll)
    LinearLayout mFiveSignLL;
    @BindView(R.id.index_five_kf_icon_img)
    ImageView mFiveKfIconImg;
    @BindView(R.id.index_five_kf_name_tv)
    TextView mFiveKfNameTv;
    @BindView(R.id.index_five_kf_ll)
    LinearLayout mFiveKfLL;
    @BindView(R.id.index_task_icon_img)
    ImageView mIndexTaskImg;

    /**
     * Horizontal row for the recommended games. It is filled from todayGames through
     * todayGameAdapter, and the same pattern repeats for the zone, hot, activity, collection and
     * H5 rows below.
     */
    @BindView(R.id.today_recommend_game_recyclerview)
    RecyclerView mTodayGameRecyclerView;
    private HotGameRecycleAdapter todayGameAdapter;

    @BindView(R.id.af_game_recyclerview)
    RecyclerView mAfGameRecyclerView;
    @BindView(R.id.af_game_more_tv)
    TextView mAfGameMoreTv;
    private HotGameRecycleAdapter afGameAdapter;

    @BindView(R.id.hot_game_recyclerview)
    RecyclerView mHotGameRecyclerView;
    @BindView(R.id.hot_game_more_tv)
    TextView mHotGameMoreTv;
    private HotGameRecycleAdapter hotGameAdapter;

    @BindView(R.id.hot_act_recyclerview)
    RecyclerView mHotActRecyclerView;
    @BindView(R.id.hot_act_more_tv)
    TextView mHotActMoreTv;
    private HotActRecycleAdapter hotActAdapter;

    @BindView(R.id.well_collect_recyclerview)
    RecyclerView mWellCollectRecyclerView;
    @BindView(R.id.well_collect_more_tv)
    TextView mWellCollectMoreTv;
    private WellCollectRecycleAdapter wellCollectAdapter;

    @BindView(R.id.h5_game_recyclerview)
    RecyclerView mH5GameRecyclerView;
    private H5GameRecycleAdapter h5GameAdapter;
    @BindView(R.id.h5_game_more_tv)
    TextView mH5GameMoreTv;

    /**
     * Title bar and list views are looked up by hand from mainView in onCreateView, because
     * ButterKnife is bound only to the header.
     */
    LoadingFrameView loadingFrame;
    PullToRefreshListView2 refreshListView;
    IndexAdapter indexAdapter;
    private View mainView;
    ImageView userIcon;
    TextView searchText;
    ImageView titleDownImg;
    BadgeView badgeView;
    ImageView codeIcon;
    /**
     * Parsed index payload; null until the first successful response or cache read, and that null
     * state decides whether loadData fetches and whether the error path falls back to the cache.
     */
    private IndexBean.IndexInfo indexInfo;

    /**
     * Red point for customer-service messages; only hidden here, and only when it is already
     * non-null.
     */
    private RedPointView kefuRedPoint;
    /**
     * Created lazily by updateMessageBadge the first time the unread count is above zero, then
     * only toggled between visible and gone.
     */
    RedPointView messageRedPoint;

    /**
     * Disk cache used both for the index JSON, keyed by request url, and for the "all_play_game"
     * entry.
     */
    ACache cache;
    /**
     * Maps a game id to every {ProgressBar, TextView} pair currently bound to that game, index 0
     * being the bar and index 1 the button; filled by expectBindListener and cleared on
     * pull-to-refresh.
     */
    private HashMap<String, List<View[]>> gameViewsMap;
    /**
     * Banner height at a 240:720 ratio to screen width, e.g. 1080 px wide gives 1080 * 240 / 720 =
     * 360 px.
     */
    private int bannerHeight;
    /**
     * Set the first time the activity ad is shown and never reset in this class, so
     * showActivityDialog can open it at most once per fragment instance.
     */
    private ActivityDialog activityDialog;
    /**
     * "More" link for H5 games, taken from the first H5 item; while it is empty the H5 shortcut
     * and the H5 "more" link ignore taps.
     */
    private String h5MoreUrl = "";
    /**
     * Row data lists start empty so the adapters can be built before any data arrives; the setup
     * methods later swap in the server lists, and the click listeners read these fields at tap
     * time.
     */
    private List<IndexBean.IndexInfo.TodayGameBean> todayGames = new ArrayList<>();
    private List<IndexBean.IndexInfo.TodayGameBean> afGames = new ArrayList<>();
    private List<IndexBean.IndexInfo.TodayGameBean> hotGames = new ArrayList<>();
    private List<IndexBean.IndexInfo.HotActivityBean> hotActivities = new ArrayList<>();
    private List<IndexBean.IndexInfo.WellCollectBean> wellCollects = new ArrayList<>();
    private List<IndexBean.IndexInfo.H5GameBean> h5Games = new ArrayList<>();
    /**
     * Rows of the main list below the header, shown through indexAdapter.
     */
    private List<IndexBean.IndexInfo.TodayGameBean> editorGames = new ArrayList<>();
    /**
     * Set when the user opens search or the download manager; once true, a pending activity ad
     * image that finishes loading is not shown.
     */
    private boolean searchClicked = false;

    /**
     * Index of the next hot word to show; the rotating runnable wraps it back to 0 once it reaches
     * the word count.
     */
    int hotSearchIndex = 0;
    /**
     * Runs hotSearchRunnable every 5000 ms; its callbacks are removed on refresh and in
     * onDestroyView so only one rotation loop runs.
     */
    Handler hotSearchHandler = new Handler();
    Runnable hotSearchRunnable;

    public static Fragment_Index newInstance() {
        return new Fragment_Index();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are inflated without a parent; mainView is returned as the fragment view,
        // and headerView is placed into the list below.
        headerView = inflater.inflate(R.layout.fragment_index_header, null);
        mainView = inflater.inflate(R.layout.fragment_index_main, null);

        // These four title bar views use the fragment as their listener, so their ids are also
        // handled in onClick next to the @OnClick header ids.
        userIcon = (ImageView) mainView.findViewById(R.id.iv_user);
        userIcon.setOnClickListener(this);

        searchText = (TextView) mainView.findViewById(R.id.et_search);
        searchText.setOnClickListener(this);

        codeIcon = (ImageView) mainView.findViewById(R.id.iv_code);
        codeIcon.setOnClickListener(this);

        titleDownImg = (ImageView) mainView.findViewById(R.id.index_title_down_img);
        titleDownImg.setOnClickListener(this);

        // The badge is attached to the download icon, so it must exist before updateDownloadBadge
        // reads the task count.
        badgeView = new BadgeView(getActivity(), titleDownImg);
        updateDownloadBadge();

        loadingFrame = (LoadingFrameView) mainView.findViewById(R.id.fv_frame);

        // Must run before adjustImageLayout, which sizes the bound gift and task images.
        ButterKnife.bind(this, headerView);

        // Paired with EventBus.unregister in onDestroyView.
        EventBus.register(this);

        refreshListView = (PullToRefreshListView2) mainView.findViewById(R.id.prlv_listview_index);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setFooterShown(false);
        refreshListView.setOnRefreshListener(this);
        // The header is added only when the list reports exactly one header already, so a list
        // that already holds more headers does not get a second copy.
        if (refreshListView.getRefreshableView().getHeaderViewsCount() == 1) {
            refreshListView.getRefreshableView().addHeaderView(headerView);
        }
        indexAdapter = new IndexAdapter(getActivity(), editorGames);
        refreshListView.setAdapter(indexAdapter);
        refreshListView.setOnItemClickListener(onItemClickListener);
        // e.g. a 720 px wide screen gives 720 * 240 / 720 = 240 px.
        this.bannerHeight = UtilsDisplayMetrics.getScreenWidth() * 240 / 720;
        gameViewsMap = new HashMap<>();
        Logout.log(getLogTag(), "height:" + bannerHeight);
        cache = ACache.get(getActivity());
        loadingFrame.setProgressShown(true);
        adjustImageLayout();
        // The game-booking popup is requested only while the first-show flag in shared preferences
        // is still set.
        if (UtilsShared.isFirstShowHotGame()) {
            loadFirstHotGames();
        }
        loadAllPlay();
        updateMessageBadge();
        return mainView;
    }

    /**
     * Sizes the gift and task images as two equal columns. Width is half of the screen minus 36dp,
     * and height keeps a 152:324 ratio. With a 1080 px screen where 36dp converts to 108 px: (1080
     * - 108) / 2 = 486 px wide and 486 * 152 / 324 = 228 px high.
     */
    private void adjustImageLayout() {
        // Both images get the same LayoutParams object, and FIT_XY stretches each picture to
        // exactly that box.
        int imageWidth = (UtilsDisplayMetrics.getScreenWidth() - UtilsDisplayMetrics.dpToPx(36)) / 2;
        int imgaeHeight = imageWidth * 152 / 324;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imgaeHeight);
        if (mIndexGiftImg != null) {
            mIndexGiftImg.setScaleType(ImageView.ScaleType.FIT_XY);
            mIndexGiftImg.setLayoutParams(layoutParams);
        }
        if (mIndexTaskImg != null) {
            mIndexTaskImg.setScaleType(ImageView.ScaleType.FIT_XY);
            mIndexTaskImg.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        Logout.log(getLogTag(), "whwhhw:" + isVisibleToUser);
        if (isVisibleToUser && indexInfo == null) {
            Logout.log(getLogTag(), "加载数据:" + isVisibleToUser);
            loadByType(1);
        }
    }

    /**
     * 加载游戏预约的弹窗
     */
    private void loadFirstHotGames() {
        // Each entry maps a request url to its sorted parameters, and one POST is made per url.
        Map<String, TreeMap<String, String>> map = UtilsUrl.getFirstHotGameRequest();
        for (final String url : map.keySet()) {
            // The response is parsed into a FirstHotGameBean; the dialog is shown only when the
            // fragment is still attached and status is 1.
            HttpManager.postGson(url, map.get(url), FirstHotGameBean.class, new SimpleRequestCallback() {

                @Override
                public void onResponse(Object o) {
                    handleResponse((FirstHotGameBean) o);
                }

                public void handleResponse(FirstHotGameBean firstHotGameBean) {
                    super.onResponse(firstHotGameBean);
                    // isGone guards every callback here, because the response can arrive after the
                    // fragment has left the screen.
                    if (!isGone()) {
                        if (firstHotGameBean.getStatus() == 1) {
                            List<GameNewList> game = firstHotGameBean.getData().getGame();
                            showFirstHotGameDialog(game);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isGone()) {
                    }
                }
            });
        }
    }

    /**
     * 加载并缓存大家都在玩的游戏
     */
    private void loadAllPlay() {
        // Caches the "everyone is playing" list for other screens; nothing on this screen is
        // updated from it.
        Map<String, TreeMap<String, String>> map = UtilsUrl.getAllPlayRequest();
        for (final String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), AllPlayBean.class, new SimpleRequestCallback() {

                @Override
                public void onResponse(Object o) {
                    handleResponse((AllPlayBean) o);
                }

                public void handleResponse(AllPlayBean allPlayBean) {
                    super.onResponse(allPlayBean);
                    if (!isGone()) {
                        // Only a status 1 response is stored, under the fixed key "all_play_game"
                        // rather than the request url, as a JSON string.
                        if (allPlayBean.getStatus() == 1) {
                            if (cache.getAsString(url) != null) {
                                cache.remove("all_play_game");
                            }
                            // 缓存三天
                            cache.put("all_play_game", UtilsJson.toJson(allPlayBean), 259200);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isGone()) {

                    }
                }
            });
        }
    }

    /**
     * When the user acts on the booking dialog's recommend callback, showActivityDialog is tried
     * again; it still does nothing while isFirstShowHotGame stays true.
     */
    private void showFirstHotGameDialog(List<GameNewList> notifyList) {
        final FirstShowHotGameDialog firstShowHotGameDialog = new FirstShowHotGameDialog(getActivity(), notifyList, new NewRecommendListener() {
            @Override
            public void onRecommend() {
                showActivityDialog();
            }
        });
        firstShowHotGameDialog.show();
    }

    /**
     * Loads the index payload, and both callbacks end by calling onRefreshComplete so the
     * pull-to-refresh spinner stops.
     */
    private void loadIndexData() {
        loadingFrame.delayShowContainer(true);
        Map<String, TreeMap<String, String>> map = UtilsUrl.getIndexRequest();
        for (final String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), IndexBean.class, new SimpleRequestCallback() {

                @Override
                public void onResponse(Object o) {
                    handleResponse((IndexBean) o);
                }

                public void handleResponse(IndexBean indexBean) {
                    super.onResponse(indexBean);

                    if (!isGone()) {
                        if (indexBean.getStatus() == 1) {
                            indexInfo = indexBean.getData();
                            Logout.log(getLogTag(), "加载头部:" + indexInfo.toString());
                            // A fresh response is cached only when nothing is stored under its url
                            // yet, with the same 259200-second lifetime, so an existing entry is
                            // not replaced by newer data.
                            if (cache.getAsString(url) == null) {
                                Logout.log(getLogTag(), "保存缓存");
                                ACache.get(getActivity()).put(url, UtilsJson.toJson(indexBean), 259200);
                            }
                            // applyIndexData runs only for status 1; other statuses leave the
                            // previous indexInfo and views as they were.
                            applyIndexData();
                        }
                        refreshListView.onRefreshComplete();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!isGone()) {
                        Logout.log(getLogTag(), "error-->" + error.getMessage());
                        // The cache is used only when nothing has loaded yet; a failed refresh
                        // after a good load keeps the data already on screen.
                        if (indexInfo == null) {
                            Logout.log(getLogTag(), "读取缓存：" + cache.getAsString(url));
                            // A missing cache entry makes the parse yield null, in which case the
                            // screen stays empty.
                            IndexBean indexBean = UtilsJson.fromJson(cache.getAsString(url),
                                    IndexBean.class);
                            if (indexBean != null) {
                                indexInfo = indexBean.getData();
                                Logout.log(getLogTag(), "读取缓存：" + indexInfo);
                                if (indexInfo != null) {
                                    applyIndexData();
                                }
                            }
                        }
                        refreshListView.onRefreshComplete();
                    }
                }
            });
        }
    }

    /**
     * Fills the search box with the comma-separated hot words. For "a,b,c", "a" shows at once, and
     * then every 5000 ms it shows b, c, a, b and so on. String.split drops trailing empty pieces,
     * so "a,b," gives two words, while "a,,b" gives an empty word between them.
     */
    private void setupHotSearch() {
        // Reset so that each new payload starts rotating from its first word.
        hotSearchIndex = 0;
        if (!TextUtils.isEmpty(indexInfo.getHot_search())) {
            final List<String> hotWords = new ArrayList<>();
            String hot_search = indexInfo.getHot_search();
            if (hot_search.contains(",")) {
                String[] hotsearch = hot_search.split(",");
                for (String hotwords : hotsearch) {
                    hotWords.add(hotwords);
                }
            } else {
                hotWords.add(hot_search);
            }
            // A single word is shown once with no timer; the runnable is created only for two or
            // more words.
            if (hotWords.size() > 1) {
                hotSearchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Wrap check before reading: after the last word the index equals the size
                        // and goes back to 0.
                        if (hotSearchIndex == hotWords.size()) {
                            hotSearchIndex = 0;
                        }
                        searchText.setText(hotWords.get(hotSearchIndex));
                        hotSearchIndex++;
                        // The runnable re-posts itself, so the loop runs until the callbacks are
                        // removed.
                        hotSearchHandler.postDelayed(hotSearchRunnable, 5000);
                    }
                };
                // The first word is shown right away and the index moves to 1, so the first
                // delayed run shows the second word.
                searchText.setText(hotWords.get(0));
                hotSearchIndex++;
                hotSearchHandler.postDelayed(hotSearchRunnable, 5000);
            } else {
                searchText.setText(hotWords.get(0));
            }
            // Shares the word list through UtilsUrl for other screens to read.
            UtilsUrl.setHotSearchWords(hotWords);
        }
    }

    private void applyIndexData() {
        //1.应用搜索关键词
        setupHotSearch();

        //2.设置Banner
        if (indexInfo.getSlides().size() > 0) {
            // getSlides is read without a null check, so the payload is expected to always carry
            // the slides list, even if it is empty.
            setupSlides(indexInfo.getSlides());
        }

        //3.设置五个icon
        if (UtilsUrl.getFiveIconSlides() != null && UtilsUrl.getFiveIconSlides().size() > 0) {
            // Shortcut icons prefer the full slide beans (image and title). A bare url list only
            // changes images, and when neither is set the layout's default icons and titles stay.
            setupFiveIconsByBean(UtilsUrl.getFiveIconSlides());
        } else if (UtilsUrl.getFiveIconUrls() != null) {
            setupFiveIconsByUrl(UtilsUrl.getFiveIconUrls());
        }

        //4.设置四个广告
        setupFourBox();

        //5.设置推荐游戏
        setupTodayGames();

        //6.设置专区游戏
        setupAfGames();

        //7.设置热门活动
        setupHotActivities();

        //8.设置热门游戏
        setupHotGames();

        // 11.设置h5游戏
        setupH5Games();

        //12.设置精选集合
        setupWellCollects();

        //13.设置小编推荐标题下游戏
        setupEditorGames();

        // Runs after all row setups, which lets the adapters bind their buttons into gameViewsMap
        // before the map is walked.
        refreshDownloadButtons();
        loadingFrame.delayShowContainer(true);
        // Tried on every successful apply; the checks inside stop it from showing more than once a
        // day.
        showActivityDialog();
    }

    /**
     * The ad is shown only when no update dialog is up, the payload's activity_adv has status "1",
     * hasNewActivity accepts its id, no dialog has been made yet, the first-show flag is cleared
     * and the saved date differs from today.
     */
    private void showActivityDialog() {
        if (!MainTabActivity.updateDialogShown
                && indexInfo != null && indexInfo.getActivity_adv() != null && "1".equals(indexInfo.getActivity_adv().getStatus())) {
            if (UtilsShared.hasNewActivity(getContext(), indexInfo.getActivity_adv().getId())) {
                if (activityDialog == null) {
                    String currentDate = UtilsDate.formatDate(System.currentTimeMillis());
                    // 每天只弹一次
                    if (!UtilsShared.isFirstShowHotGame() && !UtilsShared.getIndexPopShowDate().equals(currentDate)) {
                        showActivityAd(indexInfo.getActivity_adv());
                        // The date is saved as soon as the image load starts. A failed image load,
                        // or one that finds the user already gone to search, still uses up the
                        // day.
                        UtilsShared.setIndexPopShowDate(currentDate);
                    }
                }
            }
        }
    }


    /**
     * Only type 1 starts a load; any other value does nothing.
     */
    public void loadByType(int loadType) {
        if (loadType == 1) {
            loadIndexData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Row taps in the main list. Position counts the header rows, and the list's wrapping adapter
     * returns null data for a header row, which openGameDetail ignores.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            IndexBean.IndexInfo.TodayGameBean bean = (IndexBean.IndexInfo.TodayGameBean) parent.getAdapter().getItem(position);
            openGameDetail(bean);
        }
    };

    // 列表里的预约按钮登记到 gameViewsMap，由 updateFollowState 显示和预约
    private HotGameRecycleAdapter.OnExpectBindListener expectBindListener = new HotGameRecycleAdapter.OnExpectBindListener() {
        @Override
        public void onExpectBind(ProgressBar progressBar, TextView button, IndexBean.IndexInfo.TodayGameBean game) {
            // Recycled row views rebind the same button to a new game, so the button is first
            // removed from every list. e.g. a button moved from game A to game B leaves A's list
            // and joins B's. The loop runs backwards so removals do not shift the indexes still to
            // be checked.
            for (List<View[]> views : gameViewsMap.values()) {
                for (int i = views.size() - 1; i >= 0; i--) {
                    if (views.get(i)[1] == button) {
                        views.remove(i);
                    }
                }
            }
            // First binding for this game id creates its list.
            if (!gameViewsMap.containsKey(game.getId())) {
                gameViewsMap.put(game.getId(), new ArrayList<View[]>());
            }
            gameViewsMap.get(game.getId()).add(new View[]{progressBar, button});
            // Paints the new pair at once from the game's own follow value.
            updateFollowState(game.getId(), game.getFollow());
        }
    };

    /**
     * Repaints every button registered for the game and writes the new follow value into each
     * button's tagged bean. Only games whose is_expect is "1" change; download buttons under the
     * same id are left alone.
     */
    protected void updateFollowState(String id, String followed) {
        Logout.log(getLogTag(), "当前游戏Id：" + id);
        Logout.log(getLogTag(), "当前游戏预约状态：" + followed);
        if (gameViewsMap != null) {
            List<View[]> views = gameViewsMap.get(id);
            if (views != null) {
                for (View[] viewsBox : views) {
                    final ProgressBar progressBar = (ProgressBar) viewsBox[0];
                    final TextView textView = (TextView) viewsBox[1];
                    final IndexBean.IndexInfo.TodayGameBean gameBean = (IndexBean.IndexInfo.TodayGameBean) textView.getTag();
                    if (gameBean != null) {
                        // Follow "1" shows cancel text with the bar at 0 and no tap action. Any
                        // other value, null included, shows the follow text with the bar at 1, and
                        // a tap asks for sign-in before booking.
                        if ("1".equals(gameBean.getIs_expect())) {
                            gameBean.setFollow(followed);
                            if ("1".equals(gameBean.getFollow())) {
                                progressBar.setProgress(0);
                                textView.setText(R.string.game_cancel_concern);
                                textView.setOnClickListener(null);
                            } else {
                                progressBar.setProgress(1);
                                textView.setText(R.string.game_concern);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (App.checkSignedIn(getActivity(), true)) {
                                            bookExpect(textView, progressBar, gameBean);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Repaints every registered button from its tagged bean. A reserve game shows the follow or
     * cancel state, a downloadable game gets the shared download button state, and any other game
     * shows plain download text.
     */
    void refreshDownloadButtons() {
        Set<String> set = gameViewsMap.keySet();
        for (String gameId : set) {
            List<View[]> viewses = gameViewsMap.get(gameId);
            for (final View[] views : viewses) {
                if (views == null) {
                    return;
                }

                final ProgressBar progressBar = (ProgressBar) views[0];
                final TextView textView = (TextView) views[1];
                final IndexBean.IndexInfo.TodayGameBean tag = (IndexBean.IndexInfo.TodayGameBean) textView.getTag();
                if (tag != null) {
                    // Same follow/cancel painting as updateFollowState, but here the value comes
                    // from the bean rather than from a notification.
                    if ("1".equals(tag.getIs_expect())) {
                        if ("1".equals(tag.getFollow())) {
                            progressBar.setProgress(0);
                            textView.setText(R.string.game_cancel_concern);
                        } else {
                            progressBar.setProgress(1);
                            textView.setText(R.string.game_concern);
                        }
                    } else {
                        // canDownload comes from the base class; ViewHolderDownloadItem decides
                        // the label and progress from the bean's download info.
                        if (canDownload(tag)) {
                            ViewHolderDownloadItem.getInstance().updateOpenButton(tag, progressBar, textView);
                        } else {
                            progressBar.setProgress(0);
                            textView.setText(R.string.xiazai);
                            textView.setOnClickListener(null);
                        }
                    }
                    //为按钮设置点击事件
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener set below goes on every tagged button, including those
                            // cleared just above; it checks the bean again at tap time, so a
                            // reserve game books only when follow is "0", and a non-downloadable
                            // game does nothing.
                            if ("1".equals(tag.getIs_expect())) {
                                if (App.checkSignedIn(getActivity(), true)) {
                                    if ("0".equals(tag.getFollow())) {
                                        bookExpect(textView, progressBar, tag);
                                    }
                                }
                            } else {
                                if (canDownload(tag)) {
                                    ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), tag, progressBar, textView);
                                }
                            }
                        }
                    });
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Posts the booking request for the game and, on a JSON reply, tells Fragment_Home with
     * message 15 and follow "1". That message comes back to onNavigate here, which repaints the
     * buttons.
     */
    private void bookExpect(final TextView tv, final ProgressBar sb, final IndexBean.IndexInfo.TodayGameBean tag) {
        Map<String, TreeMap<String, String>> map = UtilsUrl.buildFollowGameRequest(tag.getId());
        for (final String url : map.keySet()) {
            // The button is disabled while the request runs; clickability comes back only on a
            // network error or an unparsable reply.
            tv.setClickable(false);
            HttpManager.postString(url, map.get(url), new SimpleRequestCallback() {

                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    super.onResponse(response);
                    try {
                        Logout.log(getLogTag(), "预约：" + response);
                        // The id is added to the user's expect set before the reply is parsed, so
                        // it is kept even when the reply has no "info" field.
                        App.getUserInfo().getExpectIds().add(tag.getId());
                        JSONObject jsonObject = new JSONObject(response);
                        String info = jsonObject.getString("info");
                        UtilsToast.showShortToast(info);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", tag.getId());
                        bundle.putString("follow", String.valueOf(1));
                        // The notification is sent only after the toast; an unparsable reply skips
                        // it, and the buttons keep their old state.
                        UtilsFragment.getInstance().notifyFragment(getActivity(),
                                Fragment_Home.class, 15,
                                bundle);
                    } catch (JSONException e) {
                        tv.setClickable(true);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    tv.setClickable(true);
                }
            });
        }
    }

    /**
     * Runs only for a signed-in user with the user icon in place, and called again when user info
     * arrives via message 18.
     */
    protected void updateMessageBadge() {
        if (App.checkSignedIn(getActivity(), false)) {
            if (userIcon != null) {
                String notes = App.getUserInfo().getNotes();
                Logout.log(getLogTag(), "消息数:" + notes);
                try {
                    // The notes count arrives as a string; a value such as null or "abc" throws
                    // NumberFormatException, which is caught and changes nothing.
                    int numbers = Integer.parseInt(App.getUserInfo().getNotes());
                    Logout.log(getLogTag(), "消息数numbers:" + numbers);
                    // e.g. notes "3" with no red point yet creates one; a later "0" hides that
                    // existing point.
                    if (numbers > 0 && messageRedPoint == null) {
                        messageRedPoint = new RedPointView(getActivity(), userIcon);
                    } else if (messageRedPoint != null) {
                        messageRedPoint.setVisibility(numbers > 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置Banner
     */
    private void setupSlides(List<IndexBean.IndexInfo.SlidesBean> slides) {
       //播放Banner
        final List<String> urls = new ArrayList<>();
        // The image urls are read from indexInfo in slide order, so banner position i matches
        // slide i.
        for (int i = 0; i < indexInfo.getSlides().size(); i++) {
            urls.add(indexInfo.getSlides().get(i).getImg());
        }
        // The spinner passes each clicked page with its index as the view tag; the click logs an
        // analytics event with image and title, then hands the slide to the base class's
        // handleSlide.
        mIndexADSpinner.setData(urls, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                IndexBean.IndexInfo.SlidesBean sliders = indexInfo.getSlides().get(index);
                HashMap<String, String> map = new HashMap<>();
                map.put("img", sliders.getImg());
                map.put("name", sliders.getTitle());
                MobclickAgent.onEvent(getActivity(), "click_advert", map);
                handleSlide(getActivity(), sliders);
            }
        });
    }

    /**
     * Loads remote images into the five shortcut icons, and each image's slot is its place in the
     * list. e.g. the third url goes to the H5 icon. Invalid urls are skipped, so that icon keeps
     * its layout image.
     */
    private void setupFiveIconsByUrl(List<String> imageUrls) {
        ImageView[] fiveIconsImg = new ImageView[5];
        fiveIconsImg[0] = mFiveChargeIconImg;
        fiveIconsImg[1] = mFiveSortIconImg;
        fiveIconsImg[2] = mFiveH5IconImg;
        fiveIconsImg[3] = mFiveSignIconImg;
        fiveIconsImg[4] = mFiveKfIconImg;

        int[] fiveDefaultIconsImg = new int[5];
        fiveDefaultIconsImg[0] = R.drawable.home_icon_recharge;
        fiveDefaultIconsImg[1] = R.drawable.home_icon_ranking;
        fiveDefaultIconsImg[2] = R.drawable.home_icon_h5;
        fiveDefaultIconsImg[3] = R.drawable.home_icon_signin;
        fiveDefaultIconsImg[4] = R.drawable.home_icon_recharge;

        for (String url : imageUrls) {
            if (UtilsUrl.isValidUrl(url)) {
                // indexOf returns the first equal element, so two identical urls both land in the
                // slot of the first one.
                int position = imageUrls.indexOf(url);
                ImageLoaderHelper.getInstance().displayImage(fiveIconsImg[position], url, fiveDefaultIconsImg[position]);
            }
        }
    }

    /**
     * Same slot mapping as the url version, but it also sets each shortcut's title; a bean with an
     * invalid image url leaves both image and title of its slot unchanged.
     */
    private void setupFiveIconsByBean(List<IndexBean.IndexInfo.SlidesBean> slidesBeanList) {
        ImageView[] fiveIconsImg = new ImageView[5];
        fiveIconsImg[0] = mFiveChargeIconImg;
        fiveIconsImg[1] = mFiveSortIconImg;
        fiveIconsImg[2] = mFiveH5IconImg;
        fiveIconsImg[3] = mFiveSignIconImg;
        fiveIconsImg[4] = mFiveKfIconImg;

        TextView[] fivieIconsTv = new TextView[5];
        fivieIconsTv[0] = mFiveChargeNameTv;
        fivieIconsTv[1] = mFiveSortNameTv;
        fivieIconsTv[2] = mFiveH5NameTv;
        fivieIconsTv[3] = mFiveSignNameTv;
        fivieIconsTv[4] = mFiveKfNameTv;

        int[] fiveDefaultIconsImg = new int[5];
        fiveDefaultIconsImg[0] = R.drawable.home_icon_recharge;
        fiveDefaultIconsImg[1] = R.drawable.home_icon_ranking;
        fiveDefaultIconsImg[2] = R.drawable.home_icon_h5;
        fiveDefaultIconsImg[3] = R.drawable.home_icon_signin;
        fiveDefaultIconsImg[4] = R.drawable.home_icon_recharge;

        // The list is in slot order: charge, sort, H5, sign-in, customer service, matching the
        // index each onClick case reads.
        for (IndexBean.IndexInfo.SlidesBean slidesBean : slidesBeanList) {
            if (UtilsUrl.isValidUrl(slidesBean.getImg())) {
                int position = slidesBeanList.indexOf(slidesBean);
                ImageLoaderHelper.getInstance().displayImage(fiveIconsImg[position], slidesBean.getImg(), fiveDefaultIconsImg[position]);
                fivieIconsTv[position].setText(slidesBean.getTitle());
            }
        }
    }

    /**
     * 设置四个广告位
     */
    private void setupFourBox() {
        // Replaces the ad boxes with one FIT_XY image per bean. A null list leaves the previous
        // boxes and the previous click listener in place.
        if (indexInfo != null) {
            adjustFourBoxLayout();
            List<IndexBean.IndexInfo.SlidesBean> four_box = indexInfo.getFour_box();
            if (four_box != null) {
                fourBoxLayout.removeAllViews();
                for (IndexBean.IndexInfo.SlidesBean slidesBean : four_box) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoaderHelper.getInstance().displayImage(imageView, slidesBean.getImg());
                    // The bean is kept as the view tag so the click listener can find it without
                    // keeping a separate index.
                    imageView.setTag(slidesBean);
                    fourBoxLayout.addView(imageView);
                }
                fourBoxLayout.setOnItemClickListener(new FourBoxLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        MobclickAgent.onEvent(getContext(), "four_box_home");
                        IndexBean.IndexInfo.SlidesBean slidesBean = (IndexBean.IndexInfo.SlidesBean) view.getTag();
                        handleSlide(getActivity(), slidesBean);
                    }
                });
            }
        }
    }

    /**
     * Gives the box layout full screen width at a 1:3 height, e.g. 1080 px wide gives 1080 * 1 / 3
     * = 360 px high, with a 10dp bottom margin.
     */
    private void adjustFourBoxLayout() {
        int widthPixels = UtilsDisplayMetrics.getScreenWidth();
        int volume = 1;
        int heightPixels = widthPixels * volume / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels, heightPixels);
        layoutParams.bottomMargin = UtilsDisplayMetrics.dpToPx(10);
        fourBoxLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置推荐游戏
     */
    private void setupTodayGames() {
        // The adapter is created once; a null or empty list from the server leaves the previous
        // games showing.
        initTodayGameAdapter();
        if (indexInfo.getToday_game() != null && !indexInfo.getToday_game().isEmpty()) {
            // The field is swapped for the server list before updateBeanState runs, so later
            // download events and clicks work on the same bean objects the adapter shows.
            todayGames = indexInfo.getToday_game();
            for (int i = 0; i < todayGames.size(); i++) {
                updateBeanState(todayGames.get(i));
            }
            todayGameAdapter.setGames(todayGames);
        }
    }

    /**
     * Adapter, layout manager and spacing decoration are set up only on first use, so refreshes do
     * not add a second decoration.
     */
    private void initTodayGameAdapter() {
        if (todayGameAdapter == null) {
            todayGameAdapter = new HotGameRecycleAdapter(getActivity(), todayGames);
            todayGameAdapter.setOnExpectBindListener(expectBindListener);
            todayGameAdapter.setOnItemClickListener(new HotGameRecycleAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Reads the field at tap time, so taps index into the list currently shown,
                    // not the empty one the adapter started with.
                    IndexBean.IndexInfo.TodayGameBean gameBean = todayGames.get(position);
                    openGameDetail(gameBean);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            mTodayGameRecyclerView.setAdapter(todayGameAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mTodayGameRecyclerView.setLayoutManager(layoutManager);
            mTodayGameRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // 11dp gap to the right of each card except the last.
            TodayGameSpaceItemDecoration todayGameSpaceItemDecoration = new TodayGameSpaceItemDecoration(11);
            mTodayGameRecyclerView.addItemDecoration(todayGameSpaceItemDecoration);
        }
    }

    /**
     * 设置专区游戏
     */
    private void setupAfGames() {
        // Same flow as the recommended row, with the zone games list.
        initAfGameAdapter();
        if (indexInfo.getAnfeng_game() != null && indexInfo.getAnfeng_game().size() > 0) {
            afGames = indexInfo.getAnfeng_game();
            for (int i = 0; i < afGames.size(); i++) {
                updateBeanState(afGames.get(i));
            }
            afGameAdapter.setGames(afGames);
        }
    }

    /**
     * Same one-time setup as initTodayGameAdapter, bound to afGames.
     */
    private void initAfGameAdapter() {
        if (afGameAdapter == null) {
            afGameAdapter = new HotGameRecycleAdapter(getActivity(), afGames);
            afGameAdapter.setOnExpectBindListener(expectBindListener);
            afGameAdapter.setOnItemClickListener(new HotGameRecycleAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    IndexBean.IndexInfo.TodayGameBean gameBean = afGames.get(position);
                    openGameDetail(gameBean);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            mAfGameRecyclerView.setAdapter(afGameAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mAfGameRecyclerView.setLayoutManager(layoutManager);
            mAfGameRecyclerView.setItemAnimator(new DefaultItemAnimator());
            AfGameSpaceItemDecoration afGameSpaceItemDecoration = new AfGameSpaceItemDecoration(11);
            mAfGameRecyclerView.addItemDecoration(afGameSpaceItemDecoration);
        }
    }

    /**
     * Clearing the map drops every button registration; the rows register again as they rebind
     * after the reload. The hot word loop is stopped so setupHotSearch can start a new one.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        gameViewsMap.clear();
        if (hotSearchRunnable != null) {
            hotSearchHandler.removeCallbacks(hotSearchRunnable);
        }
        loadByType(1);
    }

    /**
     * Left empty because onCreateView sets the list to PULL_FROM_START only.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    //设置热门游戏
    private void setupHotGames() {
        // Same flow as the recommended row, with the hot games list.
        initHotGameAdapter();
        if (indexInfo.getHot_game() != null && !indexInfo.getHot_game().isEmpty()) {
            hotGames = indexInfo.getHot_game();
            for (int i = 0; i < hotGames.size(); i++) {
                updateBeanState(hotGames.get(i));
            }
            hotGameAdapter.setGames(hotGames);
        }
    }

    /**
     * Same one-time setup as initTodayGameAdapter, bound to hotGames.
     */
    private void initHotGameAdapter() {
        if (hotGameAdapter == null) {
            hotGameAdapter = new HotGameRecycleAdapter(getActivity(), hotGames);
            hotGameAdapter.setOnExpectBindListener(expectBindListener);
            hotGameAdapter.setOnItemClickListener(new HotGameRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    IndexBean.IndexInfo.TodayGameBean gameBean = hotGames.get(position);
                    openGameDetail(gameBean);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            mHotGameRecyclerView.setAdapter(hotGameAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mHotGameRecyclerView.setLayoutManager(layoutManager);
            mHotGameRecyclerView.setItemAnimator(new DefaultItemAnimator());
            HotGameSpaceItemDecoration hotGameSpaceItemDecoration = new HotGameSpaceItemDecoration(11);
            mHotGameRecyclerView.addItemDecoration(hotGameSpaceItemDecoration);
        }
    }

    //设置热门活动
    private void setupHotActivities() {
        // Activity cards have no download buttons, so the list is swapped in without
        // updateBeanState.
        initHotActAdapter();
        List<IndexBean.IndexInfo.HotActivityBean> hot_activity = indexInfo.getHot_activity();
        if (hot_activity != null && hot_activity.size() > 0) {
            hotActivities = hot_activity;
            hotActAdapter.setItems(hotActivities);
        }
    }

    /**
     * Activity cards sit flush, since the decoration here is built with 0dp spacing.
     */
    private void initHotActAdapter() {
        if (hotActAdapter == null) {
            hotActAdapter = new HotActRecycleAdapter(getActivity(), hotActivities);
            hotActAdapter.setOnItemClickListener(new HotActRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    IndexBean.IndexInfo.HotActivityBean hotActivityBean = hotActivities.get(position);
                    //友盟统计
                    HashMap<String, String> actyMap = new HashMap<>();
                    actyMap.put("acty_id", hotActivityBean.getId());
                    actyMap.put("acty_name", hotActivityBean.getTitle());
                    MobclickAgent.onEvent(getActivity(), "click_per_activity", actyMap);

                    // A tap logs the activity id and title as an analytics event, then opens the
                    // activity url in a web page titled with the activity title.
                    String url = hotActivityBean.getUrl();
                    String title = hotActivityBean.getTitle();
                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(url, title), true);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            mHotActRecyclerView.setAdapter(hotActAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mHotActRecyclerView.setLayoutManager(layoutManager);
            mHotActRecyclerView.setItemAnimator(new DefaultItemAnimator());
            HotActSpaceItemDecoration hotActSpaceItemDecoration = new HotActSpaceItemDecoration(0);
            mHotActRecyclerView.addItemDecoration(hotActSpaceItemDecoration);
        }
    }

    //设置精选集合
    private void setupWellCollects() {
        // The "more" listener is reattached on each apply, whether or not the payload has any
        // collections.
        initWellCollectAdapter();
        List<IndexBean.IndexInfo.WellCollectBean> game_album = indexInfo.getGame_album();
        mWellCollectMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "home_well_collect");
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Wellselect.newInstance(), true);
            }
        });
        if (game_album != null && game_album.size() > 0) {
            wellCollects = game_album;
            wellCollectAdapter.setItems(wellCollects);
        }
    }

    /**
     * Taps log an analytics event and open the collection detail with its id and name.
     */
    private void initWellCollectAdapter() {
        if (wellCollectAdapter == null) {
            wellCollectAdapter = new WellCollectRecycleAdapter(getActivity(), wellCollects);
            wellCollectAdapter.setOnItemClickListener(new WellCollectRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MobclickAgent.onEvent(getContext(), "home_well_collect");
                    IndexBean.IndexInfo.WellCollectBean wellCollectBean = wellCollects.get(position);
                    String id = wellCollectBean.getId();
                    String name = wellCollectBean.getName();
                    Logout.log(getLogTag(), id);
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Collect_detail.newInstance(id, name), true);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            mWellCollectRecyclerView.setAdapter(wellCollectAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mWellCollectRecyclerView.setLayoutManager(layoutManager);
            mWellCollectRecyclerView.setItemAnimator(new DefaultItemAnimator());
            WellCollectSpaceItemDecoration wellCollectSpaceItemDecoration = new WellCollectSpaceItemDecoration(11);
            mWellCollectRecyclerView.addItemDecoration(wellCollectSpaceItemDecoration);
        }
    }

    //设置h5游戏
    private void setupH5Games() {
        // Besides filling the row, stores the first item's "more" url both in h5MoreUrl and in
        // shared preferences.
        initH5GameAdapter();
        if (indexInfo.getH5_game() != null && indexInfo.getH5_game().size() > 0) {
            h5Games = indexInfo.getH5_game();
            h5GameAdapter.setItems(h5Games);
            h5MoreUrl = h5Games.get(0).getUrl_more();
            UtilsShared.setH5GameUrl(h5MoreUrl);
        }
    }

    /**
     * A tap opens the game's detail url in a web page with an empty title.
     */
    private void initH5GameAdapter() {
        if (h5GameAdapter == null) {
            h5GameAdapter = new H5GameRecycleAdapter(getActivity(), h5Games);
            h5GameAdapter.setOnItemClickListener(new H5GameRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String url = h5Games.get(position).getUrl_detail();
                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(url, ""), true);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            mH5GameRecyclerView.setAdapter(h5GameAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mH5GameRecyclerView.setLayoutManager(linearLayoutManager);
            mH5GameRecyclerView.setItemAnimator(new DefaultItemAnimator());
            H5GameSpaceItemDecoration h5GameSpaceItemDecoration = new H5GameSpaceItemDecoration(11);
            mH5GameRecyclerView.addItemDecoration(h5GameSpaceItemDecoration);
        }
    }

    //设置小编推荐标题下游戏
    private void setupEditorGames() {
        // Rows below the header; an empty or null list leaves the old rows.
        if (indexInfo.getEditor_game() != null && !indexInfo.getEditor_game().isEmpty()) {
            editorGames = indexInfo.getEditor_game();
            indexAdapter.setGames(editorGames);
        }
    }

    /**
     * Opens the game detail screen with name, id and a serializable bean built by the base class's
     * convertAppBean; a null bean (e.g. a header row tap) is ignored.
     */
    private void openGameDetail(IndexBean.IndexInfo.TodayGameBean gameBean) {
        if (gameBean != null) {
            String id = gameBean.getId();
            Logout.log(getLogTag(), id);
            Bundle bundle = new Bundle();
            bundle.putString("title", gameBean.getName());
            bundle.putString("game_id", id);
            bundle.putSerializable("infoBean", convertAppBean(gameBean));
            UtilsFragment.getInstance().addFragment(getActivity(),
                    Fragment_Game_Detail.newInstance(), true, bundle);
        }
    }


    /**
     * Undoes the registrations made in onCreateView. It removes the hot word runnable so it no
     * longer writes into a search box that has left the screen, and dismisses an open ad dialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(this);
        if (activityDialog != null && activityDialog.isShowing()) {
            activityDialog.dismiss();
        }
        if (hotSearchRunnable != null) {
            hotSearchHandler.removeCallbacks(hotSearchRunnable);
        }
    }

    @OnClick({R.id.index_five_charge_ll, R.id.index_five_sort_ll, R.id.index_five_h5_ll, R.id.index_five_sign_ll,
            R.id.index_five_kf_ll, R.id.index_gift_icon_img, R.id.index_task_icon_img,
            R.id.af_game_more_tv, R.id.h5_game_more_tv, R.id.hot_act_more_tv, R.id.hot_game_more_tv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.index_five_charge_ll:
                MobclickAgent.onEvent(getContext(), "charge_home");
                // Slot 0 needs at least 1 bean. Without it, a signed-in user gets the charge
                // screen, started through the activity with request code 300 and a slide-in
                // animation.
                if (UtilsUrl.getFiveIconSlides() != null && UtilsUrl.getFiveIconSlides().size() > 0) {
                    IndexBean.IndexInfo.SlidesBean slidesBean = (IndexBean.IndexInfo.SlidesBean) UtilsUrl.getFiveIconSlides().get(0);
                    handleSlide(getActivity(), slidesBean);
                } else {
                    if (App.checkSignedIn(getActivity(), true)) {
                        Intent intent = new Intent(getActivity(), ChargeActivity.class);
                        getActivity().startActivityForResult(intent, 300);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
                break;

            case R.id.index_five_sort_ll:
                MobclickAgent.onEvent(getContext(), "sort_home");
                // Slot 1 needs more than 1 bean, otherwise the sort screen opens.
                if (UtilsUrl.getFiveIconSlides() != null && UtilsUrl.getFiveIconSlides().size() > 1) {
                    IndexBean.IndexInfo.SlidesBean slidesBean = (IndexBean.IndexInfo.SlidesBean) UtilsUrl.getFiveIconSlides().get(1);
                    handleSlide(getActivity(), slidesBean);
                } else {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Sort_New.newInstance(), true);
                }
                break;

            case R.id.index_five_h5_ll:
                MobclickAgent.onEvent(getContext(), "check_in_home");
                // Slot 2 falls back to the H5 "more" page, which needs h5MoreUrl to be loaded.
                if (UtilsUrl.getFiveIconSlides() != null && UtilsUrl.getFiveIconSlides().size() > 2) {
                    IndexBean.IndexInfo.SlidesBean slidesBean = (IndexBean.IndexInfo.SlidesBean) UtilsUrl.getFiveIconSlides().get(2);
                    handleSlide(getActivity(), slidesBean);
                } else {
                    if (!TextUtils.isEmpty(h5MoreUrl)) {
                        UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(h5MoreUrl, ""), true);
                    }
                }

                break;
            case R.id.index_five_sign_ll:
                MobclickAgent.onEvent(getContext(), "check_in_home");
                if (UtilsUrl.getFiveIconSlides() != null && UtilsUrl.getFiveIconSlides().size() > 3) {
                    IndexBean.IndexInfo.SlidesBean slidesBean = (IndexBean.IndexInfo.SlidesBean) UtilsUrl.getFiveIconSlides().get(3);
                    handleSlide(getActivity(), slidesBean);
                } else {
                    if (App.checkSignedIn(getActivity(), true)) {
                        // The sign-in page url gets the user's token and uidcode appended as query
                        // parameters; a missing sign url does nothing.
                        String signUrl = UtilsUrl.getSignUrl();
                        if (!TextUtils.isEmpty(signUrl)) {
                            String token = App.getUserInfo().getToken();
                            String uidcode = App.getUserInfo().getUidcode();
                            String urls = signUrl + "?token=" + token + "&uidcode=" + uidcode;
                            UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(urls, ""), true);
                        }
                    }
                }
                break;
            case R.id.index_five_kf_ll:
                MobclickAgent.onEvent(getContext(), "kefu_home");
                // Slot 4 needs all five beans, otherwise a signed-in user gets a fixed web page.
                if (UtilsUrl.getFiveIconSlides() != null && UtilsUrl.getFiveIconSlides().size() > 4) {
                    IndexBean.IndexInfo.SlidesBean slidesBean = (IndexBean.IndexInfo.SlidesBean) UtilsUrl.getFiveIconSlides().get(4);
                    handleSlide(getActivity(), slidesBean);
                } else {
                    if (App.checkSignedIn(getActivity(), true)) {
                        UtilsFragment.getInstance().addFragment(getActivity(),
                                FragmentWeb.newInstance("https://gm.example", ""), true, null);
                    }
                }

                break;
            // The gift and user icons switch the parent Fragment_Home's tabs, so this fragment has
            // to live inside Fragment_Home.
            case R.id.index_gift_icon_img:
                ((Fragment_Home) getParentFragment()).selectTab(2);
                break;
            case R.id.index_task_icon_img:
                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Task_Center.newInstance(), true);
                }
                break;
            case R.id.et_search:
                // The search screen starts with the word currently shown, which may be the
                // rotating hot word.
                searchClicked = true;
                MobclickAgent.onEvent(getContext(), "click_search_home");
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Search.newInstance(searchText.getText().toString()), true);
                break;
            case R.id.iv_user:
                if (App.checkSignedIn(getActivity(), true)) {
                    ((Fragment_Home) getParentFragment()).selectTab(3);
                }
                break;
            case R.id.iv_code:
                MobclickAgent.onEvent(getContext(), "qr_code_home");
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.af_game_more_tv:
                // The album id and game count come from the first zone game; with no zone games
                // the tap does nothing.
                if (afGames != null && afGames.size() > 0) {
                    IndexBean.IndexInfo.TodayGameBean todayGameBean = afGames.get(0);
                    String album_id = todayGameBean.getAlbum_id();
                    String album_game_num = (todayGameBean.getAlbum_game_num()) + "";
                    UtilsFragment.getInstance().addFragment(getActivity(),
                            Fragment_Collect_Detail_New.newInstance(album_id, album_game_num, "示例专区"), true);
                }
                break;
            case R.id.h5_game_more_tv:
                MobclickAgent.onEvent(getContext(), "check_in_home");
                if (!TextUtils.isEmpty(h5MoreUrl)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(h5MoreUrl, ""), true);
                }
                break;
            case R.id.hot_act_more_tv:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Activity.newInstance(), true);
                break;
            case R.id.hot_game_more_tv:
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Sort_New.newInstance(), true);
                break;
            case R.id.index_title_down_img:
                // Opening the download manager also counts as leaving home, so a pending activity
                // ad will not appear.
                this.searchClicked = true;
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Task_Manager.newInstance(), true);
                break;
        }
    }

    /**
     * Puts the spacing on the right of every hot game card except the last. With 4 cards,
     * positions 0 to 2 get the gap and position 3 gets 0. The dp value is turned into pixels once,
     * in the constructor.
     */
    public class HotGameSpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public HotGameSpaceItemDecoration(int spacing) {
            this.spacing = UtilsDisplayMetrics.dpToPx(spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The count is read from the adapter field at layout time, so the last card is judged
            // against the current list.
            int totalCount = hotGameAdapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (position != totalCount - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }

        }
    }

    /**
     * Same last-item rule, counted against the activity adapter.
     */
    public class HotActSpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public HotActSpaceItemDecoration(int spacing) {
            this.spacing = UtilsDisplayMetrics.dpToPx(spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int totalCount = hotActAdapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (position != totalCount - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }

        }
    }

    /**
     * Same last-item rule, counted against the collection adapter.
     */
    public class WellCollectSpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public WellCollectSpaceItemDecoration(int spacing) {
            this.spacing = UtilsDisplayMetrics.dpToPx(spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int totalCount = wellCollectAdapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (position != totalCount - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }

        }
    }

    /**
     * Same last-item rule, counted against the H5 game adapter.
     */
    public class H5GameSpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public H5GameSpaceItemDecoration(int spacing) {
            this.spacing = UtilsDisplayMetrics.dpToPx(spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int totalCount = h5GameAdapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (position != totalCount - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }

        }
    }

    /**
     * Same last-item rule, counted against the recommended games adapter.
     */
    public class TodayGameSpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public TodayGameSpaceItemDecoration(int spacing) {
            this.spacing = UtilsDisplayMetrics.dpToPx(spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int totalCount = todayGameAdapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (position != totalCount - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }

        }
    }

    /**
     * Same last-item rule, counted against the zone games adapter.
     */
    public class AfGameSpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public AfGameSpaceItemDecoration(int spacing) {
            this.spacing = UtilsDisplayMetrics.dpToPx(spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int totalCount = afGameAdapter.getItemCount();
            int position = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (position != totalCount - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = 0;
            }

        }
    }

    /**
     * ButterKnife holder for the views of one hot game row: icon, name, size, category, progress
     * bar and download button.
     */
    static class HotGameViewHolder {
        @BindView(R.id.hot_game_icon)
        ImageView hotGameIcon;
        @BindView(R.id.hot_game_tv_name)
        TextView hotGameTvName;
        @BindView(R.id.hot_game_tv_game_size)
        TextView hotGameTvGameSize;
        @BindView(R.id.hot_game_tv_category)
        TextView hotGameTvCategory;
        @BindView(R.id.hot_game_pd_download)
        ProgressBar hotGamePd;
        @BindView(R.id.hot_game_btn_download)
        TextView hotGameBtnDownload;
    }

    /**
     * ButterKnife holder for the views of one activity row: image, title, editor and date.
     */
    static class HotActivityHolder {
        @BindView(R.id.hot_acty_iv)
        ImageView hotActyIv;
        @BindView(R.id.hot_acty_tv_title)
        TextView hotActyTvTitle;
        @BindView(R.id.hot_acty_tv_editor)
        TextView hotActyTvEditor;
        @BindView(R.id.hot_acty_tv_date)
        TextView hotActyTvDate;
    }

    /**
     * ButterKnife holder for the views of one H5 game row: icon, title, spec, category count and
     * play label.
     */
    static class H5GameViewHolder {
        @BindView(R.id.h5_game_icon_img)
        ImageView h5GameIconImg;
        @BindView(R.id.h5_game_title_tv)
        TextView h5GameTitleTv;
        @BindView(R.id.h5_game_spec_tv)
        TextView h5GameSpecTv;
        @BindView(R.id.h5_game_cate_num_tv)
        TextView h5GameCateNumTv;
        @BindView(R.id.h5_game_play_tv)
        TextView h5GamePlayTv;
    }

    /**
     * Handles messages from other screens by code: 15 repaints follow buttons, 20 shows the
     * service notice, 21 hides the service red point, 18 refreshes the message badge. Other codes
     * are ignored.
     */
    @Override
    public void onNavigate(int what, Bundle bundle) {
        if (what == 15) {
            // 设置是否预约按钮
            String id = bundle.getString("id");
            String followed = bundle.getString("follow");
            // With an id, only that game is repainted. Without one, every id in the user's expect
            // set gets the same follow value.
            if (!TextUtils.isEmpty(id)) {
                updateFollowState(id, followed);
            } else {
                HashSet<String> expectIds = App.getUserInfo().getExpectIds();
                Logout.log(getLogTag(), "登陆退出的时候：" + expectIds.toString());
                for (String newId : expectIds) {
                    updateFollowState(newId, followed);
                }
            }
        } else if (what == 20) {
            // 客服消息数
            if (bundle != null) {
                String msgCount = bundle.getString("msg_count");
                nameToBean(msgCount);
            }
        } else if (what == 21) {
            // 移除客服红点
            if (kefuRedPoint != null && kefuRedPoint.isShown()) {
                kefuRedPoint.hide();
            }
        } else if (what == 18) {
            // 用户信息已加载
            updateMessageBadge();
        }
    }

    /**
     * Loads the ad cover first and opens the dialog only once the bitmap is ready. Failed or
     * cancelled loads show nothing.
     */
    private void showActivityAd(final IndexBean.IndexInfo.ActivityBean activity) {
        ImageLoader.getInstance().loadImage(activity.getCover(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1,
                                          Bitmap bitmap) {
                // The dialog opens only when the fragment is still attached, the parent's current
                // tab is 0 and the user has not gone to search or downloads.
                if (!isGone()) {
                    Fragment_Home fRagment = (Fragment_Home) getParentFragment();
                    fRagment.getCurrentIndex();
                    // 仅当主页正在显示首页且未离开首页时才弹框
                    if (fRagment.getCurrentIndex() == 0 && !searchClicked && bitmap != null) {
                        activityDialog = new ActivityDialog(
                                getActivity(), true, activity, bitmap);
                        activityDialog.show();
                        activityDialog
                                .setMainClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A main-button tap dismisses the dialog, runs the ad's
                                        // type, url and data through handleSlideParams, saves the
                                        // ad id and logs an analytics event; the close button only
                                        // dismisses.
                                        activityDialog.dismiss();
                                        handleSlideParams(getActivity(),
                                                activity.getType(),
                                                activity.getUrl(),
                                                activity.getData(),
                                                activity.getTitle());
                                        UtilsShared.saveActivityId(getContext(), activity.getId());
                                        HashMap<String, String> actyMap = new HashMap<>();
                                        actyMap.put("acty_id", activity.getId());
                                        actyMap.put("acty_name", activity.getTitle());
                                        MobclickAgent.onEvent(getActivity(), "click_per_activity", actyMap);
                                    }
                                });
                        activityDialog
                                .setCloseClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activityDialog.dismiss();
                                    }
                                });
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

    /**
     * Shows a six-second notice with the unread service message count, unless the service chat
     * screen is already on top.
     */
    private void nameToBean(String msgCount) {
        if (getActivity() != null) {
            if (!UtilsApp.isTopActivity(getActivity(), MQConversationActivity.class.getName())) {
                final RelativeLayout rlMainContainer = (RelativeLayout) getActivity().findViewById(R.id.rl_kefu);
                RelativeLayout contentView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.notice_item, null);
                TextView tv_kefu = (TextView) contentView.findViewById(R.id.tv_kefu);
                ImageView iv_kefu = (ImageView) contentView.findViewById(R.id.iv_kefu);
                String serviceIconUrl;
                // An empty configured icon url falls back to a built-in icon url.
                if (TextUtils.isEmpty(UtilsUrl.getServiceIconUrl())) {
                    serviceIconUrl = "http://res.example/res/app/service/kefu-924.png";
                } else {
                    serviceIconUrl = UtilsUrl.getServiceIconUrl();
                }
                ImageLoaderHelper.getInstance().displayImage(iv_kefu, serviceIconUrl);
                Log.i("notice_url", "UtilsUrl.getServiceIconUrl() = " + UtilsUrl.getServiceIconUrl());
                // The count is put into a string resource, and the highlight starts at index 2 and
                // spans the count's length. e.g. "12" colors indexes 2 to 4 red; an empty or null
                // count gives an empty 2 to 2 range.
                String atmsg = getString(R.string.service_msg, msgCount);
                int begin = 0;
                if (!TextUtils.isEmpty(msgCount)) {
                    begin = msgCount.length();
                }
                int start = begin + 2;
                CharSequence span = UtilsApp.highlightText(atmsg, Color.RED, 2,
                        start);
                tv_kefu.setText(span);
                final Crouton crouton = Crouton.make(getActivity(), contentView, rlMainContainer);
                crouton.setConfiguration(new Configuration.Builder().setDuration(6000).build());
                tv_kefu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap closes the notice, hides the red point and service container, then
                        // goes through the storage check before opening the chat.
                        crouton.hide();
                        if (kefuRedPoint != null) {
                            kefuRedPoint.hide();
                        }
                        if (rlMainContainer != null) {
                            rlMainContainer.setVisibility(View.GONE);
                        }
                        //判断用户权限
                        requestStoragePermission();
                    }
                });
                crouton.show();
            }
        }
    }

    /**
     * Opens the chat right away when write storage is granted, otherwise asks for it with request
     * code 1.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            openKefuChat();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The chat is opened whatever the request code or the grant result.
        openKefuChat();
    }

    /**
     * Starts the service chat, passing the user's uid as the custom id when signed in; a guest
     * starts without one.
     */
    private void openKefuChat() {
        String uid = "";
        if (App.checkSignedIn(getActivity(), false)) {
            uid = App.getUserInfo().getUid();
        }
        MQIntentBuilder intentBuilder = new MQIntentBuilder(getActivity());
        if (!TextUtils.isEmpty(uid)) {
            intentBuilder.setCustomizedId(uid);
        }
        Intent intent = intentBuilder.build();
        startActivity(intent);
    }

    /**
     * Download callbacks: those that change the task list refresh the badge, and all of them
     * repaint the buttons and rows for the game.
     */
    @Override
    public void onStarted(DownloadInfo item) {
        updateDownloadBadge();
        refreshDownloadInfo(item);
    }

    /**
     * A removal clears the download info from the matching beans rather than setting it.
     */
    @Override
    public void onRemove(DownloadInfo item) {
        updateDownloadBadge();
        Logout.log(getLogTag(), "onRemove---" + item.getName() + "fasf" + item.getState());
        updateItemViews(item);
        updateDownloadState(item, true);
    }

    /**
     * A finished download refreshes the views, then asks the download manager to install the
     * package.
     */
    @Override
    public void onSuccess(DownloadInfo item) {
        updateDownloadBadge();
        attachActivity(getActivity());
        refreshDownloadInfo(item);
        DownloadService.getDownloadManager().installApk(item, getActivity());
    }

    /**
     * Shows the failure message only when there is one; the button still gets refreshed.
     */
    @Override
    public void onFailure(DownloadInfo item, String msg, Exception ex) {
        if (msg != null) {
            UtilsToast.showShortToast(msg);
        }
        refreshDownloadInfo(item);
    }

    @Override
    public void onCancelled(DownloadInfo item) {
        updateDownloadBadge();
        refreshDownloadInfo(item);
    }

    @Override
    public void onLoading(DownloadInfo item) {
        refreshDownloadInfo(item);
    }

    /**
     * Shows the download manager's task count on the download icon; the check skips calls made
     * before the badge exists.
     */
    private void updateDownloadBadge() {
        if (badgeView != null && titleDownImg != null) {
            badgeView.setBadgeText(DownloadService.getDownloadManager().getTaskCount());
        }
    }

    /**
     * Updates the registered buttons for the download's game. State 8 clears the info on the
     * tagged bean, and any other state attaches it before the shared button update.
     */
    protected void updateItemViews(DownloadInfo item) {
        if (item != null && !TextUtils.isEmpty(item.getGameId())) {
            if (gameViewsMap.containsKey(item.getGameId()) && gameViewsMap != null) {
                List<View[]> views = gameViewsMap.get(item.getGameId());
                if (views != null) {
                    for (View[] viewsBox : views) {
                        if (viewsBox != null) {
                            final ProgressBar progressBar = (ProgressBar) viewsBox[0];
                            final TextView textView = (TextView) viewsBox[1];
                            if (progressBar != null && textView != null) {
                                AppBeasBean infoBean = (AppBeasBean) textView.getTag();
                                if (infoBean != null && infoBean.getId().equals(item.getGameId())) {
                                    if (item.getState() == 8) {
                                        infoBean.setInfo(null);
                                    } else {
                                        infoBean.setInfo(item);
                                    }
                                    ViewHolderDownloadItem.getInstance().updateOpenButton(infoBean, progressBar, textView);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Repaints registered buttons first, then the three game rows' beans.
     */
    public void refreshDownloadInfo(final DownloadInfo info) {
        updateItemViews(info);
        updateDownloadState(info, false);
    }

    /**
     * Walks the recommended, zone and hot lists, refreshing each bean's state and setting or
     * clearing the info of any bean already tied to this game id. The matching row adapter is then
     * refreshed on the handler's thread.
     */
    private void updateDownloadState(DownloadInfo info, boolean isRemoved) {
        String downloadId = info.getGameId();
        if (downloadId != null) {
            //1.更新今日推荐区域
            if (todayGameAdapter != null && todayGames != null && todayGames.size() > 0) {
                for (int i = 0; i < todayGames.size(); i++) {
                    IndexBean.IndexInfo.TodayGameBean infoBean = todayGames.get(i);
                    updateBeanState(infoBean);
                    // Only beans that already hold download info are compared; a bean with no info
                    // is skipped even when its id matches.
                    if (infoBean != null && infoBean.getInfo() != null) {
                        if (infoBean.getInfo().getGameId().equals(downloadId)) {
                            if (isRemoved) {
                                todayGames.get(i).setInfo(null);
                            } else {
                                todayGames.get(i).setInfo(info);
                            }
                            // One post per matching bean, so a game listed twice refreshes the
                            // adapter twice.
                            handler.post(todayGameUpdater);
                        }
                    }
                }
            }

            //2.更新专区游戏区域
            if (afGameAdapter != null && afGames != null && afGames.size() > 0) {
                for (int i = 0; i < afGames.size(); i++) {
                    IndexBean.IndexInfo.TodayGameBean infoBean = afGames.get(i);
                    updateBeanState(infoBean);
                    if (infoBean != null && infoBean.getInfo() != null) {
                        if (infoBean.getInfo().getGameId().equals(downloadId)) {
                            if (isRemoved) {
                                afGames.get(i).setInfo(null);
                            } else {
                                afGames.get(i).setInfo(info);
                            }
                            handler.post(afGameUpdater);
                        }
                    }
                }
            }

            //3.热门游戏区域
            if (hotGameAdapter != null && hotGames != null && hotGames.size() > 0) {
                for (int i = 0; i < hotGames.size(); i++) {
                    IndexBean.IndexInfo.TodayGameBean infoBean = hotGames.get(i);
                    updateBeanState(infoBean);
                    if (infoBean != null && infoBean.getInfo() != null) {
                        if (infoBean.getInfo().getGameId().equals(downloadId)) {
                            if (isRemoved) {
                                hotGames.get(i).setInfo(null);
                            } else {
                                hotGames.get(i).setInfo(info);
                            }
                            handler.post(hotGameUpdater);
                        }
                    }
                }
            }
        }
    }

    //今日推荐查询逻辑
    Handler handler = new Handler();
    /**
     * Each runnable gives its adapter the current list again, so the changed download info is
     * rebound.
     */
    Runnable todayGameUpdater = new Runnable() {
        @Override
        public void run() {
            todayGameAdapter.setGames(todayGames);
        }
    };

    //专区游戏查询
    Runnable afGameUpdater = new Runnable() {
        @Override
        public void run() {
            afGameAdapter.setGames(afGames);
        }
    };

    //热门游戏查询
    Runnable hotGameUpdater = new Runnable() {
        @Override
        public void run() {
            hotGameAdapter.setGames(hotGames);
        }
    };

}
