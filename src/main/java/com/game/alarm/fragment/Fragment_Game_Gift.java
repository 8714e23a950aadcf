/*
 * Shows one game's gift list with pull-down refresh and pull-up paging, a header describing the
 * game, a follow button and a download button. createContentView binds the views, builds the row
 * adapter and starts loadGifts(1). Each successful response flows through applyGiftData, which
 * stores the latest page in giftData and fills or extends the adapter; bindGameHeader and the
 * button refreshers then read that shared giftData. Claiming a gift goes through a sign-in check,
 * an install check, GeeTest verification and then a request, and its success is broadcast as a
 * GiftGetEvent that this fragment itself receives to update the row. Following works the same way
 * through FollowGameGiftEvent.
 */
package com.game.alarm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.DownloadFragment;
import com.game.alarm.beans.FollowGameGiftBean;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.beans.GameGiftBean;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.dialog.GiftShareDialog;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.event.FollowGameGiftEvent;
import com.game.alarm.event.GiftGetEvent;
import com.game.alarm.event.UserChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.GeeTestHelper;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsDialog;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsSpan;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.PTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements View.OnClickListener so that one onClick handles the game icon, the action bar back
 * view, the follow button and dialog OK buttons, switching on the view id.
 */
public class Fragment_Game_Gift extends DownloadFragment implements
        View.OnClickListener {

    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 listView;

    @BindView(R.id.fv_frame)
    LoadingFrameView frameView;

    @BindView(R.id.tv_download)
    PTextView mDownloadTv;

    /**
     * Captured in createContentView and later cast to Activity for sign-in checks and request
     * callbacks, so the fragment must be hosted by an Activity or those casts throw.
     */
    private Context context3;

    private CommonAdapter<GameGiftBean.DataBean.GameGift> giftAdapter;

    /**
     * The most recently applied page response. It is null until the first successful load and
     * serves as the "has data" flag for paging, error handling and the button refreshers. Its
     * getPage() is the base for the next pull-up page.
     */
    private GameGiftBean.DataBean giftData;

    @Override
    protected void onViewDestroyed() {
        super.onViewDestroyed();
        // Pairs with the register in createContentView, so events stop reaching this fragment once
        // its view is gone.
        EventBus.unregister(this);
    }


    @Override
    public View createContentView(LayoutInflater inflater,
                                  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context3 = getContext();
        // Registered before any request is sent, so the GiftGetEvent and FollowGameGiftEvent
        // posted by this fragment's own callbacks come back to it.
        EventBus.register(this);
        View rootView = inflater.inflate(R.layout.fragment_game_gifts,
                container, false);

        ButterKnife.bind(this, rootView);

        initActionBar(rootView);

        // The loading state stays up until applyGiftData reveals the content or shows the empty
        // view.
        frameView.setProgressShown(true);

        giftAdapter = new CommonAdapter<GameGiftBean.DataBean.GameGift>(getContext(),
                R.layout.gift_detail_item) {
            /** 百分比，保留一位小数 */
            private DecimalFormat percentFormat = new DecimalFormat("#0.0%");

            @Override
            public void convert(ViewHolder holder, final GameGiftBean.DataBean.GameGift
                    gift) {
                ((TextView) holder.findView(R.id.gift_name)).setText(gift
                        .getName());

                ProgressBar progressBar = (ProgressBar) holder.findView(R.id
                        .progress_bar);
                int left = 0;
                int total;
                // 剩余数量无法解析时，总数也按 0 处理
                try {
                    // Example: num "3" and total "10" give a bar of 3 out of 10 and a label of
                    // 30.0%. If num parses but total does not, left keeps its value while total
                    // becomes 0.
                    left = Integer.valueOf(gift.getNum());
                    total = Integer.valueOf(gift.getTotal());
                } catch (NumberFormatException e) {
                    total = 0;
                }
                progressBar.setMax(total);
                progressBar.setProgress(left);

                TextView surplus = (TextView) holder.findView(R.id
                        .gift_surplus);
                // The guard makes total 0 yield 0 instead of the NaN or Infinity that float
                // division would give, so percentFormat shows "0.0%".
                float percentage = total == 0 ? 0 : left / (total * 1f);
                String strPercentage = percentFormat.format(percentage);
                // Only the percentage substring inside the formatted sentence is coloured red.
                surplus.setText(UtilsSpan.colorSpan(Color.RED,
                        String.format(getString(R.string.gift_surplus),
                                strPercentage), strPercentage));

                TextView get = (TextView) holder.findView(R.id.gift_get);
                // There are three button states. A received gift shows 查看 and opens the gift
                // detail. An unreceived gift with stock left shows 领取 for a normal claim. An
                // unreceived gift with none left shows 淘号 in orange, and getGift turns that into a
                // re-issue request through hasGift=false.
                final boolean received = gift.getGet() == 1;
                final boolean hasGift = left > 0;
                if (received) {
                    get.setText("查看");
                    get.setBackgroundResource(R.drawable
                            .selector_corner_stroke_red);
                    get.setTextColor(context3.getResources()
                            .getColorStateList(R.color
                                    .color_corner_stroke_red));
                } else {
                    if (hasGift) {
                        get.setText("领取");
                        get.setBackgroundResource(R.drawable
                                .selector_corner_stroke_red);
                        get.setTextColor(context3.getResources()
                                .getColorStateList(R.color
                                        .color_corner_stroke_red));
                    } else {
                        get.setText("淘号");
                        get.setBackgroundResource(R.drawable
                                .selector_corner_stroke_orange);
                        get.setTextColor(context3.getResources()
                                .getColorStateList(R.color
                                        .color_corner_stroke_orange));
                    }
                }

                // received and hasGift are captured when the row is bound, so a click acts on that
                // state. After an event, notifyDataSetChanged rebinds the row and recomputes them.
                get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (received) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", gift.getId());
                            UtilsFragment.getInstance().addFragment(getActivity(),
                                    Fragment_Gift_Detail.newInstance(),
                                    true, bundle);
                        } else {
                            getGift(gift.getId(), hasGift);
                        }
                    }
                });

                ((TextView) holder.findView(R.id.gift_content)).setText(gift
                        .getGift());
            }
        };
        listView.setAdapter(giftAdapter);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadGifts(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up before any page has loaded does nothing. Otherwise it asks for the
                // page after the last applied one, e.g. page 2 after page 1.
                if (giftData != null) {
                    loadGifts(giftData.getPage() + 1);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i,
                                    long l) {
                // Shifts the list position down by one to skip the pull-to-refresh header row.
                // Positions beyond the last adapter item, such as a footer, are ignored.
                i = i - 1;
                int max = giftAdapter.getCount() - 1;
                if (i <= max) {
                    GameGiftBean.DataBean.GameGift gift =
                            (GameGiftBean.DataBean.GameGift) giftAdapter.getItem(i);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", gift.getId());
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Gift_Detail
                            .newInstance(), true, bundle);
                }
            }
        });

        // The first load runs only after the adapter and listeners are in place, so the response
        // has a list to fill.
        loadGifts(1);

        mDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download button does nothing until a response carrying game info has been
                // applied.
                if (giftData != null && giftData.getGame() != null) {
                    AppBeasBean downloadInfo = giftData.getGame();
                    startOrOpen(downloadInfo);

                }
            }
        });
        return rootView;
    }

    /**
     * Any download update re-renders the single download button from giftData's game, without
     * checking which DownloadInfo changed.
     */
    @Override
    protected void refreshItem(DownloadInfo downloadInfo) {
        refreshDownloadButton();
    }

    private void refreshDownloadButton() {
        if (giftData != null && giftData.getGame() != null) {
            AppBeasBean info = giftData.getGame();
            bindStatusText(mDownloadTv, info);
        }
    }

    /**
     * The title shows the name argument if one was given, otherwise 返回. bindGameHeader later
     * replaces it with the game name from the response.
     */
    private void initActionBar(View rootView) {
        ActionBar actionBar = ButterKnife.findById(rootView, R.id
                .actionbar);
        actionBar.setTitleViewVisibility(true);

        Bundle arguments = getArguments();
        String name = null;
        if (arguments != null) {
            name = arguments.getString("name");
        }

        actionBar.addLeftTextView(name == null ? "返回" : name, R.drawable
                .ico_back);
        actionBar.setLeftViewListener(this);
    }

    /**
     * Requests one page of gifts for the id argument, sending the page, the id and the current
     * user's token. UtilsUrl returns a map of URL to parameters, and one POST is sent per entry.
     * Nothing is sent when the fragment has no arguments bundle.
     */
    private void loadGifts(final int page) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String id = arguments.getString("id");
            String token = App.getUserInfo().getToken();

            Map<String, TreeMap<String, String>> requestData = UtilsUrl
                    .getGameGiftList(page, id, token);
            for (String url : requestData.keySet()) {
                HttpManager.postGson(url, requestData.get(url),
                        GameGiftBean.class, new
                                SimpleRequestCallback() {
                                    @Override
                                    public void onResponse(Object response) {
                                        handleGifts((GameGiftBean) response);
                                    }

                                    @Override
                                    public void onErrorResponse
                                            (VolleyError error) {
                                        super.onErrorResponse(error);
                                        listView.onRefreshComplete();
                                        // With no data yet, the whole frame offers a retry that
                                        // reloads page 1. Once rows exist, only the list footer
                                        // shows an error, and its retry requests the next page
                                        // while the loaded rows stay visible.
                                        if (giftData == null) {
                                            frameView.setRepeatRunnable(new Runnable() {
                                                @Override
                                                public void run() {
                                                    frameView.setProgressShown(true);
                                                    loadGifts(1);
                                                }
                                            });
                                        } else {
                                            listView
                                                    .setFooterErrotShown();
                                            listView
                                                    .setFooterTryListener(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            loadGifts(giftData
                                                                    .getPage() + 1);
                                                        }
                                                    });
                                            listView.onRefreshComplete();
                                        }
                                    }

                                    // Called from onResponse. It stops the refresh indicator
                                    // first, then applies data only when status is 1; otherwise it
                                    // toasts the server's info message. A successful response with
                                    // null data changes nothing.
                                    public void handleGifts(
                                            GameGiftBean result) {
                                        super.onResponse(result);

                                        listView.onRefreshComplete();
                                        boolean success = result.getStatus()
                                                == 1;
                                        if (success) {
                                            if (result.getData() != null) {
                                                applyGiftData(result.getData
                                                        ());
                                            }
                                        } else {
                                            UtilsToast.showShortToast(result
                                                    .getInfo());
                                        }
                                    }
                                });
            }
        }
    }

    /**
     * Accepts a page when it has rows or when the adapter already holds rows; an empty response on
     * an empty list shows the empty view instead. Example: page 1 with 0 rows on a fresh list
     * shows the empty view, while an empty page 3 after 20 loaded rows is still applied.
     */
    private void applyGiftData(GameGiftBean.DataBean giftData) {
        if ((giftData != null && giftData.getData() != null
                && giftData.getData().size() != 0) || (giftAdapter == null ||
                giftAdapter.getCount
                        () != 0)) {
            this.giftData = giftData;

            int page = giftData.getPage();
            int totalPage = giftData.getTotal_pages();
            // Page 1 replaces the list, so pull-down refresh and the reload after a user change
            // start over. Later pages append.
            if (page == 1) {
                giftAdapter.setItems(giftData.getData());
            } else {
                giftAdapter.addItems(giftData.getData());
            }

            // Once the current page reaches total_pages, e.g. page 3 of 3, the footer switches to
            // its "no more" state.
            if (page >= totalPage) {
                listView.setFooterShowNoMore();
            }

            GameGiftBean.DataBean.GameBean game = giftData.getGame();
            if (game != null) {
                bindGameHeader(game);
            }
            // The content is revealed and the download button refreshed only after the field has
            // been stored, because refreshDownloadButton reads this.giftData.
            frameView.delayShowContainer(true);
            refreshDownloadButton();
        } else {
            frameView.setEmptyShown(true);
        }
    }

    /**
     * Fills the game header from the response and is skipped when the fragment has no view. The
     * icon's tag carries the game bean that onClick reads to open the game detail page.
     */
    private void bindGameHeader(GameGiftBean.DataBean.GameBean dataBean) {
        View rootView = getView();
        if (rootView != null) {
            ImageView gameIcon = (ImageView) ButterKnife
                    .findById(rootView, R.id
                            .game_icon);
            ImageLoaderHelper.getInstance().displayImage(gameIcon, dataBean.getCover());
            gameIcon.setOnClickListener(this);
            gameIcon.setTag(dataBean);

            ((TextView) ButterKnife.findById(rootView, R.id
                    .game_name))
                    .setText(dataBean.getName());

            ((ActionBar) ButterKnife.findById(rootView, R.id
                    .actionbar)).setLeftViewText(dataBean.getName());

            TextView newGifts = (TextView) ButterKnife.findById(rootView, R
                    .id
                    .gift_new);
            String g1 = dataBean.getGift_new_num();
            // Null counts show as "0", so the format strings always receive a value.
            g1 = g1 == null ? "0" : g1;
            newGifts.setText(String.format(getString(R.string
                    .gift_new_add1), g1));

            TextView allGifts = (TextView) ButterKnife.findById(rootView, R
                    .id
                    .gift_num);
            String g2 = dataBean.getGift_num();
            g2 = g2 == null ? "0" : g2;
            allGifts.setText(String.format(getString(R.string
                    .gift_total1), g2));
            // follow
            refreshFollowButton();
        }
    }

    /**
     * A follow flag of "1" means followed: the button shows the second string of
     * game_follow_status and is disabled so the game cannot be followed twice. Any other value
     * shows the first string and leaves the button enabled.
     */
    private void refreshFollowButton() {
        View rootView = getView();
        if (rootView != null && giftData != null && giftData.getGame() !=
                null) {
            boolean follow = "1".equals(giftData.getGame().getFollow());
            TextView followBtn = (TextView) ButterKnife.findById(rootView, R
                    .id.follow);
            String[] strings = context3.getResources().getStringArray(R
                    .array.game_follow_status);
            followBtn.setText(follow ? strings[1] : strings[0]);
            followBtn.setEnabled(!follow);
            followBtn.setOnClickListener(this);
        }
    }

    public static Fragment_Game_Gift newInstance() {
        return newInstanceWithId(null);
    }

    public static Fragment_Game_Gift newInstanceWithId(String id) {
        return newInstanceWithIdAndName(id, null);
    }

    /**
     * Empty or null id and name values are left out of the bundle, so getString returns null
     * later. initActionBar then falls back to 返回, and loadGifts sends a null id.
     */
    public static Fragment_Game_Gift newInstanceWithIdAndName(String id, String
            name) {
        Bundle arguments = new Bundle();
        if (!TextUtils.isEmpty(id)) {
            arguments.putString("id", id);
        }
        if (!TextUtils.isEmpty(name)) {
            arguments.putString("name", name);
        }
        Fragment_Game_Gift fragment = new Fragment_Game_Gift();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    @OnClick
    public void onClick(View v) {
        // The game icon opens the detail page only when its tag holds a game with a non-empty id.
        // R.id.follow reads giftData's game, which exists because refreshFollowButton attaches
        // this listener only when it does. R.id.ok expects the view's tag to hold the Dialog to
        // dismiss.
        switch (v.getId()) {
            case R.id.game_icon:
                GameGiftBean.DataBean.GameBean g = (GameGiftBean.DataBean.GameBean) v
                        .getTag();
                if (g != null && !TextUtils.isEmpty(g.getId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", g.getName());
                    bundle.putString("game_id", g.getId());
                    bundle.putSerializable("infoBean", toGameDetailBean(g));
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail
                            .newInstance(), true, bundle);
                }
                break;
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.follow:
                followGame(giftData.getGame().getId());
                break;
            case R.id.ok:
                Dialog d = (Dialog) v.getTag();
                d.dismiss();
                break;
        }
    }


    /**
     * 将礼包信息转换为详细信息里面的显示bean
     */
    public GameDetailBean.DataBean toGameDetailBean(GameGiftBean.DataBean.GameBean g) {
        GameDetailBean.DataBean d = new GameDetailBean.DataBean();
        d.setName(g.getName());
        d.setCover(g.getCover());
        d.setFilesize(g.getFilesize());
        d.setVersion(g.getVersion());
        d.setPublish_time("0"); // 这个时间礼包里面没有，给个默认值
        // Grade is likewise fixed to "0" rather than read from the gift bean.
        d.setGrade("0");
        d.setFirstpay(g.getFirstpay()); // 是否为首充游戏
        return d;
    }

    /**
     * Marks the first row whose id matches the event's gift id as received and copies in the new
     * code and remaining count. It then redraws the list, so that row's button becomes 查看. Events
     * for gifts not in the list are ignored.
     */
    @EventBus.onReceive
    public void onGiftGetEvent(GiftGetEvent event) {
        if (giftAdapter != null) {
            for (GameGiftBean.DataBean.GameGift gift : giftAdapter.getItems()) {
                if (event.getGiftId().equals(gift.getId())) {
                    gift.setGet(1);
                    gift.setCode(event.getCode());
                    gift.setNum(event.getNum());
                    giftAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @EventBus.onReceive
    public void onFollowGameGiftEvent(FollowGameGiftEvent event) {
        // Updates the stored game's follow flag only when the event concerns this game, but always
        // redraws the follow button while game data exists.
        if (giftData != null && giftData.getGame() != null) {
            GameGiftBean.DataBean.GameBean game = giftData.getGame();
            if (game.getId().equals(event.getGameId())) {
                game.setFollow(event.isFollow() ? "1" : "0");
            }
            refreshFollowButton();
        }
    }

    @EventBus.onReceive
    public void onUserChanged(UserChangedEvent e) {
        // A sign-in change reloads from page 1 because the request carries the user's token.
        loadGifts(1);
    }

    /**
     * Requires sign-in. On status 1 it broadcasts a FollowGameGiftEvent with follow set to true
     * for the game id the server returns, and onFollowGameGiftEvent uses that to update the
     * button; it then shows the success dialog. Other statuses toast the server's info.
     */
    private void followGame(final String id) {
        if (App.checkSignedIn(getActivity(), true)) {
            Map<String, TreeMap<String, String>> requestData = UtilsUrl
                    .buildGameFollowRequest(id);
            for (String url : requestData.keySet()) {
                HttpManager.postGson(url, requestData.get(url),
                        FollowGameGiftBean.class, new SimpleRequestCallback(true,
                                (Activity) context3) {
                            @Override
                            public void onResponse(Object response) {
                                handleFollowResult((FollowGameGiftBean) response);
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                            }

                            public void handleFollowResult(FollowGameGiftBean
                                    result) {
                                super.onResponse(result);

                                boolean success = result.getStatus() == 1;
                                if (success) {
                                    EventBus.post(new FollowGameGiftEvent(result.getData()
                                            .getGame_id(), true));
                                    showFollowDialog();
                                } else {
                                    UtilsToast.showShortToast(result.getInfo());
                                }
                            }
                        });
            }
        }
    }

    /**
     * Claims a gift when hasGift is true, or requests a re-issued code when it is false. The steps
     * run in a fixed order: sign-in, then the game must be installed (matched by package name),
     * then GeeTest verification, then an emulator check, and only then the request. Success
     * requires status 1 and non-null data; it broadcasts a GiftGetEvent to update the row and
     * opens the share screen.
     */
    private void getGift(final String giftId, final boolean hasGift) {
        if (!App.checkSignedIn((Activity) context3, true)) {
            UtilsToast.showShortToast(R.string.get_require_sign);
            return;
        }

        // giftData is already loaded here, because the claim buttons exist only on rows filled by
        // applyGiftData after it stores the field.
        GameGiftBean.DataBean.GameBean game = giftData.getGame();
        // Without game info, the claim does nothing.
        if (game != null) {

            if (!DownloadManager.isInstalled(context3, game.getPackage_name())) {
                UtilsToast.showShortToast(R.string.firstpay_down);
                return;
            }

            GeeTestHelper.startVerify(getContext(), new GeeTestHelper
                    .OnGeetestListener() {
                @Override
                public void onGeetest(GeeTestHelper
                                              .GeeSecondReturnBean
                                              geeSecondBean) {
                    if (UtilsDeviceInfo.isEmulator(getActivity())) {
                        UtilsToast.showShortToast(getActivity()
                                .getResources().getString(R.string
                                .emulator_tips));
                    } else {
                        Map<String, TreeMap<String, String>>
                                requestData;
                        if (hasGift) {
                            requestData = UtilsUrl
                                    .buildGetCodeRequest(giftId,
                                            geeSecondBean);
                        } else {
                            requestData = UtilsUrl
                                    .buildReGiftCodeRequest(giftId,
                                            geeSecondBean);
                        }

                        for (String url : requestData.keySet()) {
                            HttpManager.postGson(url,
                                    requestData.get(url),
                                    GiftGetBean.class, new
                                            SimpleRequestCallback(true,
                                            (Activity) context3) {
                                                @Override
                                                public void onResponse
                                                        (Object
                                                                 response) {
                                                    handleGiftGet
                                                            ((GiftGetBean)
                                                                    response);
                                                }

                                                @Override
                                                public void
                                                onErrorResponse
                                                        (VolleyError error) {
                                                    super
                                                            .onErrorResponse
                                                                    (error);
                                                    // A network error shows a generic failure toast on
                                                    // top of the base error handling.
                                                    UtilsToast.showShortToast(R.string.network_failure);
                                                }

                                                public void
                                                handleGiftGet
                                                        (GiftGetBean
                                                                 result) {
                                                    super.onResponse
                                                            (result);

                                                    GiftGetBean.DataBean data =
                                                            result
                                                                    .getData();

                                                    boolean success =
                                                            (result
                                                                    .getStatus
                                                                            () ==
                                                                    1)
                                                                    &&
                                                                    data !=
                                                                    null;
                                                    if (success) {
                                                        EventBus.post
                                                                (new
                                                                        GiftGetEvent
                                                                        (data
                                                                                .getId(),
                                                                                data
                                                                                        .getCode(),
                                                                                data
                                                                                        .getNum(),
                                                                                data
                                                                                        .getType()));
                                                        showGiftShareDialog(data);
                                                    } else {
                                                        UtilsToast.showShortToast(result
                                                                .getInfo());
                                                    }
                                                }
                                            });
                        }
                    }
                }
            });
        }
    }

    private void showFollowDialog() {
        UtilsDialog.showFollowSuccess(context3, null);
    }

    /**
     * Packs the claimed gift for the share screen. The title joins the game name and gift name
     * directly, e.g. game "A" and gift "B" give "AB", and the share image is the game cover. It is
     * reached only from getGift, which sends the request only when giftData's game is non-null.
     */
    private void showGiftShareDialog(GiftGetBean.DataBean giftBean) {
        final GiftShareDialog.GiftShareBean bean = new GiftShareDialog.GiftShareBean(giftBean.getGame_id(),
                giftBean.getId(), giftBean.getFollow(), giftBean
                .getPackage_name(), giftData.getGame().getName() +
                giftBean.getName(),
                giftBean.getGift(), giftBean.getCode(), giftBean.getType
                (), giftBean.getUrl());
        bean.setShareImage(giftData.getGame().getCover());

        // Opened as an Activity that receives the bean under gift_bean_key, rather than as a
        // dialog inside the fragment.
        Intent intent = new Intent(getActivity(), GiftShareDialog.class);
        intent.putExtra("gift_bean_key", bean);
        startActivity(intent);
    }


}
