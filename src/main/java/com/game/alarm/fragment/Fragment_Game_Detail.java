/*
 * Drives the game detail screen: it fills a provisional header from the bean passed in the
 * arguments, then on loadData(true) requests the full detail (servers, coupon, activities, gifts)
 * and the introduction, and the introduction response in turn starts the comment load through the
 * Cyan SDK. The gameInfo field set from the detail response is shared state. The click handler,
 * the coupon and gift flows and the download callbacks read it, so most actions do nothing until
 * that response arrives. A Handler polls the download task count every 3 seconds. A scroll touch
 * listener swaps in a compact second title bar once the header's download button leaves the top of
 * the screen, and all inherited download callbacks funnel into refreshDownloadState.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.CommentActivity;
import com.game.alarm.activity.CommentDetailActivity;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.DetailIntroRecycleAdapter;
import com.game.alarm.adapter.DetailServerRecycleAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.BaseBean;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.beans.GameDetailNewBean;
import com.game.alarm.beans.GameIntroBean;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GetFirstPayBean;
import com.game.alarm.beans.GiftDetailBean;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.beans.SupportRecord;
import com.game.alarm.dao.SupportRecordDao;
import com.game.alarm.dialog.CouponSuccessDialog;
import com.game.alarm.dialog.GiftShareDialog;
import com.game.alarm.dialog.PublicDialog;
import com.game.alarm.dialog.ShareDialog;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.event.GameFollowChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.task.MyAsyncTask;
import com.game.alarm.task.MyTask;
import com.game.alarm.utils.GeeTestHelper;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFirstPay;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsImage;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.InnerListView;
import com.game.alarm.widget.LoadingFrameView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseFragmentDownload. The download callbacks near the end override it, and its request
 * field, cancelRequest, isGone, refreshItem, attachActivity and createAllPlayFooter are used
 * throughout.
 */
public class Fragment_Game_Detail extends BaseFragmentDownload {
    @BindView(R.id.game_detail_scroll)
    ScrollView mScrollView;
    @BindView(R.id.game_detail_new_server_recycle)
    RecyclerView mServerRecycle;
    @BindView(R.id.game_detail_title_share_img)
    ImageView mShareImg;
    @BindView(R.id.game_detail_title_2_share_img)
    ImageView mShareImg_2;
    @BindView(R.id.game_detail_title_search_img)
    ImageView mSearchImg;
    @BindView(R.id.game_detail_title_2_search_img)
    ImageView mSearchImg_2;
    @BindView(R.id.game_detail_title_down_img)
    ImageView mDownManagerImg;
    @BindView(R.id.game_detail_title_2_down_img)
    ImageView mDownManagerImg_2;
    @BindView(R.id.game_detail_title_close_img)
    ImageView mCloseImg;
    @BindView(R.id.game_detail_title_2_close_tv)
    TextView mCloseTv_2;
    @BindView(R.id.down_task_num_tv)
    TextView mTaskNumTv;

    @BindView(R.id.game_detail_head_img)
    ImageView mHeadImg;
    @BindView(R.id.game_detail_name_tv)
    TextView mHeadNameTv;
    @BindView(R.id.game_detail_version_tv)
    TextView mHeadVersionTv;
    @BindView(R.id.game_detail_info_tv)
    TextView mHeadSpecTv;
    @BindView(R.id.game_detail_down_pb)
    ProgressBar mHeadDownPb;
    @BindView(R.id.game_detail_down_tv)
    TextView mHeadDownTv;

    /**
     * The compact title bar is shown only while the header's download button sits at or above the
     * top edge of the screen; see updateTitleBarRunnable and the scroll touch listener.
     */
    @BindView(R.id.game_detail_title_2_rl)
    RelativeLayout mTitleParentRL;
    @BindView(R.id.title_2_down_num_tv)
    TextView mTitle_2_down_num_tv;
    @BindView(R.id.title_2_size_tv)
    TextView mTitle_2_size_tv;
    @BindView(R.id.title_2_down_pb)
    ProgressBar mTitle_2_down_pb;
    @BindView(R.id.title_2_down_tv)
    TextView mTitle_2_down_tv;
    @BindView(R.id.title_2_head_img)
    ImageView mTitle_2_head_img;
    @BindView(R.id.down_task_num_2_tv)
    TextView mTaskNum_2_Tv;

    @BindView(R.id.game_detail_intro_recycle)
    RecyclerView mIntroRecyclerView;
    @BindView(R.id.game_detail_intro_category_tv)
    TextView mGameCategoryTv;
    @BindView(R.id.game_detail_intro_content_tv)
    TextView mGameIntroTv;
    @BindView(R.id.game_detail_intro_fold_img)
    ImageView mGameIntroFoldTv;

    @BindView(R.id.game_detail_acti_ll)
    LinearLayout mGameActiRootLL;
    @BindView(R.id.game_detail_acti_spinner_img)
    ImageView mGameActiImg;
    @BindView(R.id.game_detail_acti_1_rl)
    RelativeLayout mGameActiParent_1_RL;
    @BindView(R.id.game_detail_acti_1_name_tv)
    TextView mGameActiContent_1_tv;
    @BindView(R.id.game_detail_acti_2_rl)
    RelativeLayout mGameActiParent_2_RL;
    @BindView(R.id.game_detail_acti_2_name_tv)
    TextView mGameActiContent_2_tv;
    @BindView(R.id.game_detail_acti_all_tv)
    TextView mGameActiNumTv;

    @BindView(R.id.game_detail_gift_ll)
    LinearLayout mGameGiftRootLL;
    @BindView(R.id.game_detail_gift_1_rl)
    RelativeLayout mGameGiftParent_1_rl;
    @BindView(R.id.game_detail_gift_1_name_tv)
    TextView mGameGiftName_1_tv;
    @BindView(R.id.game_detail_gift_1_content_tv)
    TextView mGameGiftContent_1_tv;
    @BindView(R.id.game_detail_gift_1_get_tv)
    TextView mGameGift_1_get_tv;
    @BindView(R.id.game_detail_gift_2_rl)
    RelativeLayout mGameGiftParent_2_rl;
    @BindView(R.id.game_detail_gift_2_name_tv)
    TextView mGameGiftName_2_tv;
    @BindView(R.id.game_detail_gift_2_content_tv)
    TextView mGameGiftContent_2_tv;
    @BindView(R.id.game_detail_gift_2_get_tv)
    TextView mGameGift_2_get_tv;
    @BindView(R.id.game_detail_gift_all_tv)
    TextView mGameGiftNumTv;

    @BindView(R.id.game_detail_all_play_layout)
    RelativeLayout mAllPlayRL;

    @BindView(R.id.coupon_parent_rl)
    RelativeLayout mCouponParentRl;
    @BindView(R.id.coupon_text_tv)
    TextView mCouponTextTv;
    @BindView(R.id.coupon_get_tv)
    TextView mCouponGetTv;

    @BindView(R.id.game_detail_comment_list)
    InnerListView mCommentListView;
    @BindView(R.id.game_detail_comment_all_tv)
    TextView mCommentAllNumTv;
    @BindView(R.id.game_detail_comment_comment_tv)
    TextView mCommentGoTv;
    @BindView(R.id.comment_fv_frame)
    LoadingFrameView mCommentfvFrame;

    @BindView(R.id.game_detail_kefu_tv)
    TextView mKeFuTv;

    /**
     * Image URLs of the introduction. The same list object is handed to the intro adapter and to
     * the full-screen image viewer, and showGameIntro refills it in place.
     */
    private List<String> introImages = new ArrayList();
    private DetailIntroRecycleAdapter introAdapter;
    LayoutInflater inflater;
    /**
     * Toggled by the fold button: false shows the intro text at 3 lines, true at up to 100.
     */
    boolean introExpanded = false;
    private CommonAdapter<Comment> commentAdapter;
    private SupportRecordDao supportRecordDao;
    private Drawable likedDrawable;
    private Drawable likeDrawable;
    GiftDetailBean.GiftDetail giftDetail;

    /**
     * Ids of comments the current user has already liked. It is merged from SupportRecordDao in
     * loadComments and grows after each successful like, and convert uses it to draw the liked
     * icon. Entries are only ever added, never removed.
     */
    HashSet<Long> supportedCommentIds = new HashSet<Long>();

    /**
     * Coupon claim state and id copied from gameInfo in showCoupon. firstPayStatus "1" makes the
     * coupon button open the user's coupon list instead of claiming, and receiveFirstPayCoupon
     * sets it to "1" after a successful claim.
     */
    private String firstPayStatus;
    private String firstPayId;
    /**
     * Cyan topic id, -1 until loadTopic succeeds. The all-comments buttons do nothing while it is
     * -1, and reply clicks pass it on to CommentDetailActivity.
     */
    public long topicId = -1;
    public String cyanTopicSourceId;
    public String cyanTopicTitle;

    boolean isFirst = true;

    public static Fragment_Game_Detail newInstance() {
        return new Fragment_Game_Detail();

    }

    /**
     * Header bean from the "infoBean" argument; when present it fills the header before the
     * network detail arrives.
     */
    GameDetailBean.DataBean gameDetailData = null;
    private String gameId = "";

    /**
     * Set by bindGameInfo from the detail response and null until then. Most click paths, the
     * coupon, gift and share flows and refreshDownloadState check or read it.
     */
    private GameNewList gameInfo = null;

    /**
     * Read from the "from_search" argument (default false); when true, onCreateView calls
     * nameToBean once with the game id.
     */
    boolean fromSearch = false;

    private List<GameDetailNewBean.ServerInfo> serverInfos = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds to the looper of the thread that constructs the fragment. Both runnables below touch
     * views, so that has to be the main thread.
     */
    Handler handler = new Handler();
    /**
     * Shows the compact title bar when the header download button's on-screen y is 0 or less,
     * meaning it has scrolled to or past the top edge. For example, y = -35 shows the bar and y =
     * 120 hides it. The test is the same as in the touch listener, run once after the finger
     * lifts.
     */
    Runnable updateTitleBarRunnable = new Runnable() {
        @Override
        public void run() {
            int[] ly = new int[2];
            mHeadDownTv.getLocationOnScreen(ly);
            if (ly[1] <= 0) {
                mTitleParentRL.setVisibility(View.VISIBLE);
            } else {
                mTitleParentRL.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Self-rescheduling poll: each run refreshes the task badges and posts itself again 3000 ms
     * later. It stops only when mTaskNumTv is null or onDestroyView removes it, and the first run
     * is posted 500 ms after onCreateView.
     */
    Runnable refreshTaskNumRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTaskNumTv != null) {
                refreshDownloadCount();
                handler.postDelayed(refreshTaskNumRunnable, 3000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout_ attributes on the XML root element are not
        // applied.
        View rootView = inflater.inflate(R.layout.fragment_game_detail_2, null);
        ButterKnife.bind(this, rootView);
        // The like store and both like icons are prepared before any comment can be rendered,
        // because convert and supportComment read them.
        supportRecordDao = new SupportRecordDao(getActivity());
        likedDrawable = getResources().getDrawable(R.drawable.detail_btn_like_sel);
        likeDrawable = getResources().getDrawable(R.drawable.detail_btn_like);

        // getArguments() must be non-null here. The fragment expects "infoBean", "game_id" and the
        // optional "from_search" flag, and gameId stays the key for every later request.
        gameDetailData = (GameDetailBean.DataBean) getArguments().get("infoBean");
        gameId = getArguments().getString("game_id");
        fromSearch = getArguments().getBoolean("from_search", false);

        if (fromSearch) {
            nameToBean(gameId);
        }

        if (gameDetailData != null) {
            bindGameHeader();
        }

        //滑动页面时,通过当前HEADERBAR是否可见,设置TITLEBAR2是否可见
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Returns false so the ScrollView still receives the events and scrolls; the listener
            // only observes them. Move and scroll events test the button position at once. On
            // ACTION_UP the same test runs again 500 ms later, since the view can keep moving
            // after the finger lifts while no further move events arrive.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_SCROLL:
                        int[] ly = new int[2];
                        mHeadDownTv.getLocationOnScreen(ly);
                        if (ly[1] <= 0) {
                            mTitleParentRL.setVisibility(View.VISIBLE);
                        } else {
                            mTitleParentRL.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.postDelayed(updateTitleBarRunnable, 500);
                        break;
                }
                return false;
            }
        });

        this.inflater = inflater;
        // Builds the inherited all-players footer inside mAllPlayRL. onNavigate type 1003 rebuilds
        // it with the inflater kept in the field above.
        createAllPlayFooter(inflater, mAllPlayRL, false, null);

        //设置定时线程,每3秒从DownloadService中读取正在下载数
        handler.postDelayed(refreshTaskNumRunnable, 500);

        return rootView;
    }

    /**
     * Posts one request per URL in the map that UtilsUrl.getSearchGameParams builds for this game
     * id. The response is only logged (status 1 counts as success) and nothing on screen changes,
     * so a failure leaves only a log line.
     */
    private void nameToBean(String game_id) {
        Map<String, TreeMap<String, String>> params_url_map = UtilsUrl.getSearchGameParams(game_id);
        for (final String url : params_url_map.keySet()) {
            HttpManager.postGson(url, params_url_map.get(url), BaseBean.class, new SimpleRequestCallback<BaseBean>() {
                @Override
                public void onResponse(BaseBean baseBean) {
                    super.onResponse(baseBean);
                    Logout.log("onResponse:" + baseBean.toString());
                    if (isGone()) {

                    } else {
                        if (baseBean.getStatus() == 1) {
                            Logout.log("game detail: ---search game upload success");
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    Logout.log("game detail: ---search game upload fail");

                }
            });
        }
    }

    @Override
    protected void loadData(boolean fromCache) {
        // Only a call with fromCache true starts loading. Detail and intro are requested side by
        // side, and the intro response later triggers the comment load.
        if (fromCache) {
            loadGameDetail(gameId);
            loadGameIntro(gameId);
        }
    }

    private void loadGameIntro(final String game_id) {
        Map<String, TreeMap<String, String>> params_url_map = UtilsUrl.getGameIntroParams(game_id);

        for (final String url : params_url_map.keySet()) {
            // The intro request replaces whatever the inherited request field held. loadGiftDetail
            // also calls cancelRequest first, and followGame also assigns the field.
            cancelRequest();
            request = HttpManager.postGson(url, params_url_map.get(url), GameIntroBean.class, new SimpleRequestCallback<GameIntroBean>() {
                @Override
                public void onResponse(GameIntroBean gameIntroBean) {
                    super.onResponse(gameIntroBean);
                    if (isGone()) {

                    } else {
                        // Any positive status counts as success here, unlike the detail request,
                        // which requires exactly 1.
                        if (gameIntroBean.getStatus() > 0) {
                            showGameIntro(gameIntroBean);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);

                }
            });
        }
    }

    private void showGameIntro(GameIntroBean gameIntroBean) {

        // A fresh adapter and horizontal layout manager are created on every call. Tapping an
        // image opens Fragment_dislay_Image on the whole image list at the tapped position.
        introAdapter = new DetailIntroRecycleAdapter(getActivity(), introImages);
        introAdapter.setOnItemClickListener(new DetailIntroRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_dislay_Image.newInstance(introImages, position), true, null);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        mIntroRecyclerView.setAdapter(introAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mIntroRecyclerView.setLayoutManager(layoutManager);
        mIntroRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The content is parsed as HTML, so tags in the server text become styling rather than
        // visible markup.
        mGameIntroTv.setText(Html.fromHtml(gameIntroBean.getData().getContent()));

        introImages.clear();
        introImages.addAll(gameIntroBean.getData().getImages());
        introAdapter.notifyDataSetChanged();

        //显示评论的内容
        loadComments(gameIntroBean.getData().getChangyan_sid(), gameIntroBean.getData().getName());

    }

    /**
     * Loads comments in two stages. First the current user's liked-comment ids are read from
     * SupportRecordDao on a background task; then, only if the fragment still has an activity, the
     * Cyan topic for sourceId and title is loaded, ordered by "support_count desc". Reading likes
     * first means convert already knows which rows to draw as liked when the items arrive. The
     * progress view shown on entry is replaced by the list, the empty message, or a retry action
     * that calls this method again with the same arguments.
     */
    public void loadComments(final String sourceId, final String title) {
        mCommentAllNumTv.setOnClickListener(this);
        cyanTopicSourceId = sourceId;
        cyanTopicTitle = title;

        if (mCommentfvFrame != null) {
            mCommentfvFrame.setProgressShown(true);
        }

        //只执行一次，后面不用重复设置这些值
        if (commentAdapter == null) {
            commentAdapter = new CommonAdapter<Comment>(getActivity(), R.layout.item_comment) {

                @Override
                public void convert(ViewHolder holder, final Comment comment) {
                    ImageView headImg = holder.findView(R.id.game_detail_comment_img);
                    TextView nameTv = holder.findView(R.id.game_detail_comment_name_tv);
                    TextView contentTv = holder.findView(R.id.game_detail_comment_content_tv);
                    TextView timeTv = holder.findView(R.id.game_detail_comment_time_tv);
                    TextView supportTv = holder.findView(R.id.game_detail_comment_prise_tv);
                    TextView replyTv = holder.findView(R.id.game_detail_reply_num_tv);

                    ImageLoaderHelper.getInstance().displayImage(headImg, comment.passport.img_url);
                    nameTv.setText(UtilsApp.maskTail(comment.passport.nickname));
                    contentTv.setText(comment.content);

                    timeTv.setText(UtilsDate.formatDateTimeMinute(comment.create_time));
                    supportTv.setText(String.valueOf(comment.support_count));

                    // Already-liked rows get the liked icon and a null listener, which clears any
                    // listener the row view still carries. Other rows get the comment id as a Long
                    // tag, which supportComment reads back.
                    if (supportedCommentIds.contains(comment.comment_id)) {
                        supportTv.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
                        supportTv.setOnClickListener(null);
                    } else {
                        supportTv.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
                        supportTv.setTag(comment.comment_id);
                        supportTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Requires sign-in. The set is checked again at click time because
                                // the id may have been liked since the row was bound. isClickable
                                // is false while a like request for this view is in flight, which
                                // blocks a second submit.
                                if (App.checkSignedIn(getActivity(), true)) {
                                    if (!supportedCommentIds.contains(v.getTag())) {
                                        if (v.isClickable()) {
                                            supportComment((TextView) v);
                                        }
                                    } else {
                                        UtilsToast.showShortToast(R.string.game_support);
                                    }
                                }
                            }
                        });
                    }

                    replyTv.setText("" + comment.reply_count);
                    replyTv.setTag(comment);
                    // The reply count opens CommentDetailActivity with the current topicId and the
                    // whole comment, passed as Serializable, after a sign-in check.
                    replyTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (App.checkSignedIn(getActivity(), true)) {
                                Comment t = (Comment) v.getTag();
                                Bundle bundle = new Bundle();
                                bundle.putLong("topicId", topicId);
                                bundle.putSerializable("comment", t);
                                Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                        }
                    });

                }
            };

            mCommentListView.setAdapter(commentAdapter);
            mCommentListView.setFocusable(false);
        }
        //获取赞过的ID列表
        MyAsyncTask.execute(new MyTask.OperateResultListener<List<SupportRecord>>() {
            @Override
            public List<SupportRecord> doInBackground() {
                return supportRecordDao.queryByUserId(currentUid());
            }

            @Override
            public void onResult(List<SupportRecord> result) {
                if (result != null && result.size() > 0) {
                    for (SupportRecord record : result) {
                        supportedCommentIds.add(record.comment_id);
                    }
                }
                if (getActivity() != null) {

                    // The topic load starts only while the fragment is attached; when detached it
                    // is skipped and the progress view is left as it is.
                    CyanSdk.getInstance(getActivity())
                            .loadTopic(sourceId, "", title,
                                    "", 5, 50, "indent", "support_count desc", 1, 3, new CyanRequestListener<TopicLoadResp>() {
                                        @Override
                                        public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
                                            if (isGone()) {
                                                return;
                                            }
                                            // topicId is recorded first, so reply and all-comments
                                            // clicks work as soon as the topic is known.
                                            // total_page_no 0 shows the empty state instead of the
                                            // list. Only comments, not hots, go into the adapter;
                                            // the size of hots is just logged.
                                            topicId = topicLoadResp.topic_id;
                                            mCommentAllNumTv.setText("全部评论（" + topicLoadResp.cmt_sum + "）");

                                            if (topicLoadResp.total_page_no > 0) {
                                                Logout.log(getLogTag(), topicLoadResp.hots.size());
                                                Logout.log(getLogTag(), topicLoadResp.comments.size());
                                                commentAdapter.setItems(topicLoadResp.comments);
                                                if (mCommentfvFrame != null) {
                                                    mCommentfvFrame.delayShowContainer(true);
                                                }
                                            } else {
                                                Logout.log(getLogTag(), "没有数据");
                                                if (mCommentfvFrame != null) {
                                                    mCommentfvFrame.setEmptyInfo(R.string.game_no_comment);
                                                    mCommentfvFrame.setEmptyShown(true);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onRequestFailed(CyanException exception) {
                                            Logout.log(getLogTag(), "请求出错=" + exception.getMessage() + "%" + exception.error_msg);
                                            if (isGone()) {
                                                return;
                                            }

                                            // A retry action is offered only when nothing has been
                                            // shown yet; if earlier comments are on screen, a
                                            // failure leaves them in place.
                                            if (commentAdapter.isEmpty()) {
                                                mCommentfvFrame.setRepeatRunnable(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mCommentfvFrame.setProgressShown(true);
                                                        loadComments(sourceId, title);
                                                    }
                                                });
                                            }

                                        }
                                    });
                }
            }
        });

    }

    /**
     * Reads the uid from App.getUserInfo() on every call, so likes are stored and looked up per
     * user.
     */
    private String currentUid() {
        return App.getUserInfo().getUid();
    }

    /**
     * Sends a DING action under topicId for the comment id in the view's tag. The view is made
     * unclickable first and clickable again on success, on failure, or when the call itself throws
     * CyanException, unless the callback finds the fragment gone. On success the displayed count
     * is the one the server returns. The id is then both added to the in-memory set and inserted
     * into SupportRecordDao with value 1, so the liked state survives a reload.
     */
    private void supportComment(final TextView supportText) {
        supportText.setClickable(false);
        Long tag = (Long) supportText.getTag();

        try {
            if (getActivity() != null) {
                CyanSdk.getInstance(getActivity()).commentAction(topicId, tag,
                        CyanSdk.CommentActionType.DING,
                        new CyanRequestListener<CommentActionResp>() {

                            @Override
                            public void onRequestSucceeded(CommentActionResp commentActionResp) {
                                if (isGone()) {
                                    return;
                                }

                                supportText.setClickable(true);
                                supportText.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
                                supportText.setText(String.valueOf(commentActionResp.count));

                                Logout.log(getLogTag(), "评论成功的Id：" + supportText.getTag());
                                supportedCommentIds.add((Long) supportText.getTag());
                                Logout.log(getLogTag(), "评论完成" + supportedCommentIds.toString());

                                SupportRecord supportRecord = new SupportRecord(currentUid(), (Long) supportText.getTag(), 1);
                                supportRecordDao.insert(supportRecord);
                            }

                            @Override
                            public void onRequestFailed(CyanException e) {
                                if (isGone()) {
                                    return;
                                }
                                supportText.setClickable(true);
                                UtilsToast.showShortToast(e.error_msg);
                                e.printStackTrace();
                            }
                        });
            }

        } catch (CyanException e) {
            supportText.setClickable(true);
            e.printStackTrace();
        }

    }

    /**
     * Provisional header from the argument bean: cover, name in both title bars, version and size.
     * A null filesize shows "未知"; otherwise the string is parsed with Long.valueOf, so a
     * non-numeric value throws NumberFormatException.
     */
    private void bindGameHeader() {
        ImageLoaderHelper.getInstance().displayImage(mHeadImg, gameDetailData.getCover());
        mHeadNameTv.setText(gameDetailData.getName());
        mCloseTv_2.setText(gameDetailData.getName());

        mHeadVersionTv.setText("版本号：" + gameDetailData.getVersion());

        String s = gameDetailData.getFilesize() == null ? "未知" : UtilsFormat.formatSizeInteger(Long.valueOf(gameDetailData.getFilesize()).longValue());
        mHeadSpecTv.setText(s);

        refreshDownloadCount();
    }

    /**
     * Writes the DownloadService task count into both badges and hides them at zero. For example,
     * 3 tasks shows "3" on both, and 0 hides both.
     */
    private void refreshDownloadCount() {
        int count = DownloadService.getDownloadManager().getTaskCount();
        mTaskNumTv.setText("" + count);
        mTaskNum_2_Tv.setText("" + count);
        if (count > 0) {
            mTaskNumTv.setVisibility(View.VISIBLE);
            mTaskNum_2_Tv.setVisibility(View.VISIBLE);
        } else {
            mTaskNumTv.setVisibility(View.GONE);
            mTaskNum_2_Tv.setVisibility(View.GONE);
        }
    }

    /**
     * This request is neither stored in the request field nor preceded by cancelRequest, so it
     * runs alongside the intro request. Only status 1 with non-null data reaches showGameDetail;
     * errors are just logged.
     */
    private void loadGameDetail(final String game_id) {
        Map<String, TreeMap<String, String>> params_url_map = UtilsUrl.getGameDetailParams(game_id);

        for (final String url : params_url_map.keySet()) {
            HttpManager.postGson(url, params_url_map.get(url), GameDetailNewBean.class, new SimpleRequestCallback<GameDetailNewBean>() {
                @Override
                public void onResponse(GameDetailNewBean gameDetailNewBean) {
                    super.onResponse(gameDetailNewBean);
                    if (isGone()) {

                    } else {
                        if (gameDetailNewBean.getStatus() == 1) {
                            GameDetailNewBean.GameDetailInfo gameDetailInfo = gameDetailNewBean.getData();
                            if (gameDetailInfo != null) {
                                showGameDetail(gameDetailInfo);
                            }
                        }
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Logout.log("gamehub", "加载游戏详情失败");
                }
            });

        }
    }

    //显示游戏详情数据
    private void showGameDetail(GameDetailNewBean.GameDetailInfo gameDetailInfo) {

        //加载游戏详情完成后把游戏信息设置到GameHeader上。
        //给mHeadImg/mTitle_2_head_img图片加载游戏LOGO，mHeadNameTv/mHeadNameTv/mCloseTv_2
        // 加游戏名称,mHeadVersionTv加版本号，mHeadSpecTv加上下载量和大小，
        bindGameInfo(gameDetailInfo.getGame());

        //游戏详情,开服列表
        bindServerList(gameDetailInfo.getServer());

        //抵扣券
        updateCouponVisibility();

        //游戏活动列表
        bindActivities(gameDetailInfo.getActivity());

        //游戏领取列表
        bindGifts(gameDetailInfo.getGift());
    }

    /**
     * showGameDetail calls this first because updateCouponVisibility, and every later click, read
     * the gameInfo field stored here. A null game leaves all header views and gameInfo unchanged.
     * Each value goes to both the header and the compact title bar.
     */
    private void bindGameInfo(GameNewList gameInfo) {
        if (gameInfo != null) {
            this.gameInfo = gameInfo;
            mGameCategoryTv.setText(gameInfo.getCategory_name());
            updateBeanState(gameInfo);

            ImageLoaderHelper.getInstance().displayImage(mHeadImg, gameInfo.getCover());//头部图标
            ImageLoaderHelper.getInstance().displayImage(mTitle_2_head_img, gameInfo.getCover());//小标题图片
            mHeadNameTv.setText((gameInfo.getName()));
            mCloseTv_2.setText((gameInfo.getName()));//标题栏的游戏名称

            // Expect games show a follow state instead of a download button. Follow "1" shows the
            // cancel label with zeroed progress, and any other value shows the follow label. The
            // spec line becomes the expect count plus "预约" and the date, e.g. expect_num "120"
            // gives "120预约  .  <month-day>更新".
            if ("1".equals(gameInfo.getIs_expect())) {//预约游戏
                mHeadVersionTv.setText(R.string.expect_game);
                if ("1".equals(gameInfo.getFollow())) {//已关注游戏
                    mHeadDownPb.setProgress(0);
                    mHeadDownTv.setText(R.string.game_cancel_concern);

                    mTitle_2_down_pb.setProgress(0);
                    mTitle_2_down_tv.setText(R.string.game_cancel_concern);
                } else {
                    mHeadDownTv.setText(R.string.game_concern);
                    mTitle_2_down_tv.setText(R.string.game_concern);
                }

                //显示游戏信息
                final String expectInfo = gameInfo.getExpect_num() + "预约  .  " + UtilsDate.formatMonthDay(gameInfo.getPublish_time() + "") + "更新";
                mHeadSpecTv.setText(expectInfo);

                mTitle_2_down_num_tv.setText(gameInfo.getExpect_num() + "预约");

            } else {//非预约游戏

                //显示版本号
                mHeadVersionTv.setText("版本号：" + gameInfo.getVersion());

                //显示游戏信息
                final String downloadInfo = gameInfo.getDown_count() + "下载  .  " + UtilsFormat.formatSize(Long.valueOf(gameInfo.getFilesize())) + "  .  " + UtilsDate.formatMonthDay(gameInfo.getPublish_time() + "") + "更新";
                mHeadSpecTv.setText(downloadInfo);

                // Both download buttons are drawn by updateOpenButton from the same gameInfo, so
                // the header and the compact bar show the same state.
                ViewHolderDownloadItem.getInstance().updateOpenButton(gameInfo, mHeadDownPb, mHeadDownTv);

                //显示游戏下载信息
                mTitle_2_down_num_tv.setText(gameInfo.getDown_count() + "下载");
                mTitle_2_size_tv.setText(UtilsFormat.formatSizeInteger(Long.valueOf(gameInfo.getFilesize()).longValue()));

                ViewHolderDownloadItem.getInstance().updateOpenButton(gameInfo, mTitle_2_down_pb, mTitle_2_down_tv);
            }
        }

    }

    /**
     * Hides the server strip for a null or empty list. Otherwise it builds a new adapter on the
     * given list, with a horizontal layout manager, each time the detail is shown.
     */
    private void bindServerList(List<GameDetailNewBean.ServerInfo> serverInfo) {
        if (serverInfo == null || serverInfo.size() == 0) {
            mServerRecycle.setVisibility(View.GONE);
        } else {
            mServerRecycle.setVisibility(View.VISIBLE);
            if (serverInfos != null) {
                serverInfos.clear();
            }
            DetailServerRecycleAdapter mServerAdapter = new DetailServerRecycleAdapter(getActivity(), serverInfo);
            mServerRecycle.setAdapter(mServerAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mServerRecycle.setLayoutManager(layoutManager);
            mServerRecycle.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * 处理抵用券
     */
    private void updateCouponVisibility() {
        // The coupon row appears only when firstpay is exactly "1"; any other value, including
        // null or empty, hides it. While gameInfo is still null the row is left untouched.
        if (gameInfo != null) {
            if (!TextUtils.isEmpty(gameInfo.getFirstpay()) && gameInfo.getFirstpay().equals("1")) {
                //显示抵用券
                showCoupon();
            } else {
                if (mCouponParentRl != null) {
                    mCouponParentRl.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示抵用券
     */
    public void showCoupon() {
        // The button state is chosen in a fixed order: claimed (status "1") wins, then a start
        // time still in the future, then a positive remaining count, else sold out. For example,
        // status "0", a past start and count "5" give 领取 enabled, while the same with count "0"
        // gives 已领完 disabled. The claimed state stays enabled because its click opens the user's
        // coupon list.
        if (mCouponParentRl != null) {
            mCouponParentRl.setVisibility(View.VISIBLE);
        }
        // Status and id are kept in fields because the click handler and receiveFirstPayCoupon use
        // them after this returns.
        firstPayStatus = gameInfo.getFirstpay_status();
        firstPayId = gameInfo.getFirstpay_id();

        String name = gameInfo.getFirstpay_name();//抵用券名称
        String status = gameInfo.getFirstpay_status();//抵用券领取状态
        String count = gameInfo.getFirstpay_num();//抵用券剩余数量
        String beginTime = gameInfo.getFirstpay_start_time();//抵用券开始时间

        mCouponTextTv.setText(name);
        //设置button点击后的文字
        if ("1".equals(status)) {
            mCouponGetTv.setText("已领");
            mCouponGetTv.setEnabled(true);
            //已领,显示绿色,点击跳到抵用券界面
            mCouponGetTv.setTextColor(getResources().getColor(R.color.game_area_green_dark));
        } else if (UtilsDate.isFuture(beginTime)) {
            mCouponGetTv.setText("即将开始");
            mCouponGetTv.setEnabled(false);
            //即将开始,显示灰色
            mCouponGetTv.setTextColor(getResources().getColor(R.color.firstpay_gray_color));

        } else if (!TextUtils.isEmpty(count) && Integer.parseInt(count) > 0) {
            mCouponGetTv.setText("领取");
            mCouponGetTv.setEnabled(true);
            //可领,显示绿色
            mCouponGetTv.setTextColor(getResources().getColor(R.color.game_area_green_dark));
        } else {
            mCouponGetTv.setText("已领完");
            mCouponGetTv.setEnabled(false);
            //已领完,显示灰色
            mCouponGetTv.setTextColor(getResources().getColor(R.color.firstpay_gray_color));
        }
    }

    /**
     * 绑定游戏活动,最多显示3个
     */
    private void bindActivities(List<GameDetailNewBean.ActivityInfo> gameActivity) {
        // Three slots: the first activity goes to the banner image, and the second and third go to
        // the text rows; further entries are ignored. Each size check re-sets the row visibility
        // the previous one chose, so size 1 shows only the banner, size 2 the banner plus row 1,
        // and 3 or more all three. Each slot keeps its ActivityInfo as the view tag, which the
        // click handler reads back.
        if (gameActivity == null) {
            mGameActiRootLL.setVisibility(View.GONE);
            return;
        }
        if (gameActivity.size() == 0) {
            mGameActiRootLL.setVisibility(View.GONE);
            return;
        }
        mGameActiRootLL.setVisibility(View.VISIBLE);

        if (gameActivity.size() >= 1) {
            mGameActiParent_1_RL.setVisibility(View.GONE);
            mGameActiParent_2_RL.setVisibility(View.GONE);

            ImageLoaderHelper.getInstance().displayImage(mGameActiImg, gameActivity.get(0).getImg());
            UtilsApp.adjustViewSize(mGameActiImg, 670, 240, 12, false);
            mGameActiImg.setTag(gameActivity.get(0));//设置tag
        }

        if (gameActivity.size() >= 2) {
            mGameActiParent_1_RL.setVisibility(View.VISIBLE);
            mGameActiParent_2_RL.setVisibility(View.GONE);

            mGameActiContent_1_tv.setText(gameActivity.get(1).getTitle());
            mGameActiParent_1_RL.setTag(gameActivity.get(1));//设置tag

        }

        if (gameActivity.size() >= 3) {
            mGameActiParent_1_RL.setVisibility(View.VISIBLE);
            mGameActiParent_2_RL.setVisibility(View.VISIBLE);

            mGameActiContent_2_tv.setText(gameActivity.get(2).getTitle());
            mGameActiParent_2_RL.setTag(gameActivity.get(2));//设置tag

        }

    }

    //显示游戏礼包列表
    private void bindGifts(GameDetailNewBean.GiftInfo gameGift) {
        // At most two gifts are shown, e.g. three gifts show the first two. Each row and its get
        // button carry the gift bean as a tag, so clicks can open its detail or claim it.
        if (gameGift == null) {
            mGameGiftRootLL.setVisibility(View.GONE);
            return;
        }
        if (gameGift.getData() == null || gameGift.getData().size() == 0) {
            mGameGiftRootLL.setVisibility(View.GONE);
            return;
        }

        mGameGiftRootLL.setVisibility(View.VISIBLE);

        if (gameGift.getData().size() >= 1) {
            mGameGiftParent_1_rl.setVisibility(View.VISIBLE);
            mGameGiftParent_1_rl.setTag(gameGift.getData().get(0));
            mGameGiftParent_2_rl.setVisibility(View.GONE);

            mGameGiftName_1_tv.setText(gameGift.getData().get(0).getName());
            mGameGiftContent_1_tv.setText(gameGift.getData().get(0).getGift());
            mGameGift_1_get_tv.setTag(gameGift.getData().get(0));
            setGiftButtonText(mGameGift_1_get_tv, gameGift.getData().get(0));

        }
        if (gameGift.getData().size() >= 2) {
            mGameGiftParent_1_rl.setVisibility(View.VISIBLE);
            mGameGiftParent_2_rl.setVisibility(View.VISIBLE);
            mGameGiftParent_2_rl.setTag(gameGift.getData().get(1));

            mGameGiftName_2_tv.setText(gameGift.getData().get(1).getName());
            mGameGiftContent_2_tv.setText(gameGift.getData().get(1).getGift());
            mGameGift_2_get_tv.setTag(gameGift.getData().get(1));

            setGiftButtonText(mGameGift_2_get_tv, gameGift.getData().get(1));
        }
    }

    // 获取新数据后设置TextView的文字
    private void setGiftButtonText(TextView textView, GameDetailNewBean.GiftInfo.GiftDetialInfo dataBean) {

        // Picks the label in order: an empty get flag gives the get label, get "1" gives the view
        // label, a num of 0 or below gives sold out, and anything else gives the get label. For
        // example, get "0" with num "0" gives gift_over, and get "0" with num "" gives
        // privilige_get. onGiftGetClick later compares this label to decide between viewing and
        // claiming.
        if (TextUtils.isEmpty(dataBean.getGet())) {
            textView.setText(R.string.privilige_get);
        } else if (Integer.valueOf(dataBean.getGet()) == 1) {
            textView.setText(R.string.gift_see);
        } else if (!TextUtils.isEmpty(dataBean.getNum()) && Integer.valueOf(dataBean.getNum()) <= 0) {
            textView.setText(R.string.gift_over);
        } else {
            textView.setText(R.string.privilige_get);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes both runnables so neither runs against the destroyed view. The count poll would
        // otherwise keep posting itself every 3 seconds.
        handler.removeCallbacks(updateTitleBarRunnable);
        handler.removeCallbacks(refreshTaskNumRunnable);
    }

    @Override
    public void onNavigate(int type, Bundle bundle) {
        // For type 1003 the download info cached on gameInfo is cleared and the buttons are
        // rebound, the footer is rebuilt and the badges are refreshed. Each step is skipped while
        // its data or views are not ready, and other types are ignored.
        if (type == 1003) {
            if (gameInfo != null) {
                gameInfo.setInfo(null);
                bindGameInfo(gameInfo);
            }

            if (mAllPlayRL != null && inflater != null) {
                createAllPlayFooter(inflater, mAllPlayRL, false, null);
            }

            if (mTaskNumTv != null) {
                refreshDownloadCount();
            }
        }
    }

    @Override
    @OnClick({R.id.game_detail_title_close_img, R.id.game_detail_title_2_close_tv, R.id.game_detail_title_share_img, R.id.game_detail_title_2_share_img,
            R.id.game_detail_title_down_img, R.id.game_detail_title_2_down_img, R.id.game_detail_title_search_img,
            R.id.game_detail_title_2_search_img, R.id.game_detail_down_tv, R.id.title_2_down_tv, R.id.coupon_get_tv,
            R.id.game_detail_intro_fold_img, R.id.game_detail_acti_all_tv, R.id.game_detail_acti_spinner_img, R.id.game_detail_gift_all_tv,
            R.id.game_detail_gift_1_rl, R.id.game_detail_gift_1_get_tv, R.id.game_detail_gift_2_rl, R.id.game_detail_gift_2_get_tv, R.id.game_detail_comment_all_tv, R.id.game_detail_comment_comment_tv, R.id.game_detail_kefu_tv, R.id.game_detail_acti_1_rl, R.id.game_detail_acti_2_rl})
    public void onClick(View view) {
        // One ButterKnife handler serves every view listed in @OnClick; each header control and
        // its compact-bar twin share a case.
        switch (view.getId()) {
            case R.id.game_detail_title_share_img:
            case R.id.game_detail_title_2_share_img:
                //启动分享弹出框
                if (gameInfo != null) {
                    // The header cover drawable is converted to a bitmap and scaled to a 100 x 100
                    // thumbnail that travels as "img". The title, text, cover, APK and page URLs
                    // and the game id go with it, and ShareDialog is started as an activity.
                    // Nothing happens before gameInfo is loaded.
                    Intent intent = new Intent(getActivity(), ShareDialog.class);

                    //取出头像图片
                    Bitmap bitmap = UtilsImage.drawableToBitmap(mHeadImg.getDrawable());
                    Bitmap curThumb = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    //回收bitmap
                    bitmap.recycle();

                    intent.putExtra("type", 0);
                    intent.putExtra("img", curThumb);
                    intent.putExtra("title", App.getStringFormatted(R.string.game_share_title, gameInfo.getName()));
                    intent.putExtra("content", App.getStringFormatted(R.string.game_share_content));
                    intent.putExtra("img_url", gameInfo.getCover());
                    intent.putExtra("apk_url", gameInfo.getDown_url());
                    intent.putExtra("page_url", gameInfo.getShare_url());
                    intent.putExtra("id", gameInfo.getId());

                    getActivity().startActivity(intent);
                }
                break;
            case R.id.game_detail_title_down_img:
            case R.id.game_detail_title_2_down_img:
                //进入下载管理界面
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Task_Manager.newInstance(), true);
                break;
            case R.id.game_detail_title_search_img:
            case R.id.game_detail_title_2_search_img:
                //进入搜索游戏页面
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Search.newInstance(""), true);
                break;
            case R.id.game_detail_title_close_img:
            case R.id.game_detail_title_2_close_tv:
                //返回
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.game_detail_down_tv:
            case R.id.title_2_down_tv:
                // For expect games, a signed-in user with follow "0" triggers followGame, follow
                // "1" does nothing, and unsigned users get a toast. Other games pass canDownload
                // and then handleButtonClick on the header views; the compact bar follows through
                // refreshDownloadState when the download callbacks arrive.
                if (gameInfo != null) {
                    if ("1".equals(gameInfo.getIs_expect())) {//预约游戏，处理预约事件
                        if (App.checkSignedIn(getActivity(), false)) {
                            if ("0".equals(gameInfo.getFollow())) {//未预约
                                followGame();
                            }
                        } else {
                            UtilsToast.showShortToast(R.string.follow_require_sign);
                        }
                    } else {//下载游戏

                        //启动下载任务,要根据下载状态来处理点击事件:点击打开,点击开始,点击暂停
                        if (canDownload(gameInfo)) {
                            //下载游戏并同时更新两处的下载进度
                            ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), gameInfo, mHeadDownPb, mHeadDownTv);
                        }
                    }
                }
                break;
            case R.id.coupon_get_tv:
                //领取抵用券:需要登录和绑定手机号;游戏已安装则直接领取,否则弹出下载对话框
                if (App.isLoggedIn()) {
                    if ("1".equals(firstPayStatus)) {
                        //进入我的抵用券界面
                        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Coupon.newInstance(), true);
                    } else {
                        //先看有没有绑定手机号，如果没有，绑定手机号
                        if (TextUtils.isEmpty(UtilsShared.loadUserInfo(getActivity()).getMobile())) {
                            UtilsFirstPay.showBindPhoneDialog(getActivity());
                        } else {
                            //手机号已经绑定
                            if (gameInfo.isanzhuang()) {
                                receiveFirstPayCoupon(firstPayId);
                            } else {
                                //游戏没有安装，
                                showPublicDownloadDialog();
                            }
                        }
                    }

                } else {
                    //没有登录
                    Intent signIntent = new Intent(getActivity(), SignActivity.class);
                    signIntent.putExtra("index", 0);
                    getActivity().startActivityForResult(signIntent, 400);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;

            case R.id.game_detail_intro_fold_img:
                // Expanding raises the limit to 100 lines and shows the fold icon; collapsing
                // returns to 3 lines with the unfold icon.
                if (!introExpanded) {
                    mGameIntroTv.setMaxLines(100);
                    mGameIntroFoldTv.setImageResource(R.drawable.detail_icon_fold);
                } else {

                    mGameIntroTv.setMaxLines(3);
                    mGameIntroFoldTv.setImageResource(R.drawable.detail_icon_unfold);
                }
                introExpanded = !introExpanded;
                break;

            case R.id.game_detail_acti_spinner_img:
                // All three activity cases apply the same rule. An activity has ended if ico_end
                // is "1" or end_time, in Unix seconds, is before System.currentTimeMillis() /
                // 1000. For example, end_time 1000 with now at 2000 toasts 活动已结束; otherwise the
                // URL opens in FragmentWeb. A missing tag, as before bindActivities has run,
                // ignores the click.
                GameDetailNewBean.ActivityInfo gameActivity = (GameDetailNewBean.ActivityInfo) view.getTag();
                if (gameActivity != null) {
                    if ("1".equals(gameActivity.getIco_end()) || (!TextUtils.isEmpty(gameActivity.getEnd_time()) && Long.parseLong(gameActivity.getEnd_time()) < (System.currentTimeMillis() / 1000))) {
                        UtilsToast.showShortToast("活动已结束");
                    } else {
                        String activityUrl = gameActivity.getUrl();
                        UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(activityUrl, getString(R.string.index_hot_activity)), true);
                    }
                }
                break;
            case R.id.game_detail_acti_1_rl:
                GameDetailNewBean.ActivityInfo gameActivity_1 = (GameDetailNewBean.ActivityInfo) view.getTag();
                if (gameActivity_1 != null) {
                    if ("1".equals(gameActivity_1.getIco_end()) || (!TextUtils.isEmpty(gameActivity_1.getEnd_time()) && Long.parseLong(gameActivity_1.getEnd_time()) < (System.currentTimeMillis() / 1000))) {
                        UtilsToast.showShortToast("活动已结束");
                    } else {
                        String activityUrl = gameActivity_1.getUrl();
                        UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(activityUrl, getString(R.string.index_hot_activity)), true);
                    }
                }
                break;
            case R.id.game_detail_acti_2_rl:
                GameDetailNewBean.ActivityInfo gameActivity_2 = (GameDetailNewBean.ActivityInfo) view.getTag();
                if (gameActivity_2 != null) {
                    if ("1".equals(gameActivity_2.getIco_end()) || (!TextUtils.isEmpty(gameActivity_2.getEnd_time()) && Long.parseLong(gameActivity_2.getEnd_time()) < (System.currentTimeMillis() / 1000))) {
                        UtilsToast.showShortToast("活动已结束");
                    } else {
                        String activityUrl = gameActivity_2.getUrl();
                        UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance(activityUrl, getString(R.string.index_hot_activity)), true);
                    }
                }
                break;

            case R.id.game_detail_acti_all_tv:
                // Opens the full activity list with gameId alone, so it works before the detail
                // response arrives.
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_SingleGame_Activity.nameToBean(gameId), true);
                break;

            case R.id.game_detail_gift_all_tv:
                //查看全部礼包
                if (gameInfo != null) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstanceWithIdAndName(gameInfo.getId(),gameInfo.getName()), true);
                }
                break;
            case R.id.game_detail_gift_1_rl:
                // Row clicks open the gift detail by the name and id in the row tag. Get-button
                // clicks go through onGiftGetClick with the matching button, so its label can be
                // read and later changed.
                GameDetailNewBean.GiftInfo.GiftDetialInfo gift_1 = (GameDetailNewBean.GiftInfo.GiftDetialInfo) view.getTag();
                if (gift_1 != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("title", gift_1.getName());
                    bundle.putString("id", gift_1.getId());
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Gift_Detail.newInstance(), true,bundle);
                }
                break;
            case R.id.game_detail_gift_1_get_tv:
                GameDetailNewBean.GiftInfo.GiftDetialInfo gift_1_get = (GameDetailNewBean.GiftInfo.GiftDetialInfo) view.getTag();
                if (gift_1_get != null) {
                    onGiftGetClick(mGameGift_1_get_tv, gift_1_get);
                }
                break;
            case R.id.game_detail_gift_2_rl:
                GameDetailNewBean.GiftInfo.GiftDetialInfo gift_2 = (GameDetailNewBean.GiftInfo.GiftDetialInfo) view.getTag();
                if (gift_2 != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("title", gift_2.getName());
                    bundle.putString("id", gift_2.getId());
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Gift_Detail.newInstance(), true,bundle);
                }
                break;
            case R.id.game_detail_gift_2_get_tv:
                GameDetailNewBean.GiftInfo.GiftDetialInfo gift_2_get = (GameDetailNewBean.GiftInfo.GiftDetialInfo) view.getTag();
                if (gift_2_get != null) {
                    onGiftGetClick(mGameGift_2_get_tv, gift_2_get);
                }
                break;

            case R.id.game_detail_comment_all_tv:
            case R.id.game_detail_comment_comment_tv:
                //全部评论
                if (topicId != -1) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("topicId", topicId);
                    App.setGameNewList(gameInfo);
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.game_detail_kefu_tv:
                // Opens the support page in FragmentWeb, but only after the sign-in check passes.
                if (App.checkSignedIn(getActivity(), true)) {

                    UtilsFragment.getInstance().addFragment(getActivity(), FragmentWeb.newInstance("https://gm.gamehub.example", ""), true, null);
                }
                break;
        }

    }

    /**
     * Both follow buttons are made unclickable before the request and become clickable again only
     * on a network error or a JSONException; after a successful follow they stay disabled for this
     * view. Success updates the screen without refetching. expect_num is incremented locally (e.g.
     * "41" shows 42, and an empty value shows 1), follow becomes "1", and the id joins the user's
     * expect ids. The server's info text is toasted, Fragment_Home is notified with code 15, and a
     * GameFollowChangedEvent is posted.
     */
    private void followGame() {
        Map<String, TreeMap<String, String>> params_url_map = UtilsUrl.buildFollowGameRequest(gameId);
        for (final String url : params_url_map.keySet()) {
            mHeadDownTv.setClickable(false);//请求完成前禁止重复点击
            mTitle_2_down_tv.setClickable(false);//请求完成前禁止重复点击
            request = HttpManager.postString(url, params_url_map.get(url), new SimpleRequestCallback<String>() {
                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    Logout.log(getLogTag(), result);
                    if (isGone()) {

                    } else {
                        try {
                            mHeadDownPb.setProgress(0);
                            mTitle_2_down_pb.setProgress(0);
                            mHeadDownTv.setText(R.string.game_cancel_concern);
                            mTitle_2_down_tv.setText(R.string.game_cancel_concern);
                            int num;
                            if (TextUtils.isEmpty(gameInfo.getExpect_num())) {
                                num = 1;
                            } else {
                                num = Integer.parseInt(gameInfo.getExpect_num()) + 1;
                            }
                            final String expectInfo = num + "预约  .  " + UtilsDate.formatMonthDay(gameInfo.getPublish_time() + "") + "更新";
                            mHeadSpecTv.setText(expectInfo);

                            mTitle_2_down_num_tv.setText(num + "预约");

                            gameInfo.setFollow("1");
                            App.getUserInfo().getExpectIds().add(gameInfo.getId());

                            JSONObject jsonObject = new JSONObject(result);
                            UtilsToast.showShortToast(jsonObject.getString("info"));

                            //更新界面
                            Bundle args = new Bundle();
                            args.putString("id", gameInfo.getId());
                            args.putString("follow", String.valueOf(1));//1:关注  0:取消
                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 15, args);

                            //通知关注状态变化
                            EventBus.post(new GameFollowChangedEvent(true, gameInfo.getId()));

                        } catch (JSONException e) {
                            mHeadDownTv.setClickable(true);//出错时恢复点击
                            mTitle_2_down_tv.setClickable(true);//出错时恢复点击
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isGone()) {

                    } else {
                        mHeadDownTv.setClickable(true);//出错时恢复点击
                        mTitle_2_down_tv.setClickable(true);//出错时恢复点击
                    }
                }
            });
        }
    }

    /**
     * Emulators only get a toast. Otherwise the coupon button is disabled during the request and
     * re-enabled on each reply while it is still bound. Status 1 sets firstPayStatus to "1", so
     * the next click opens the coupon list, then shows the success dialog and relabels the button.
     * Any other status shows the server's info in the failure dialog, and a network error shows a
     * fixed failure text.
     */
    private void receiveFirstPayCoupon(String firstPayId) {
        if (UtilsDeviceInfo.isEmulator(getActivity())) {
            //模拟器
            UtilsToast.showShortToast(getActivity().getResources().getString(R.string.emulator_tips));
        } else {
            mCouponGetTv.setClickable(false);
            final Map<String, TreeMap<String, String>> params_url_map = UtilsUrl.buildFirstPayBuyingRequest(firstPayId);
            for (String url : params_url_map.keySet()) {
                HttpManager.postGson(url, params_url_map.get(url), GetFirstPayBean.class, new SimpleRequestCallback<GetFirstPayBean>() {
                    @Override
                    public void onResponse(GetFirstPayBean getFirstPayBean) {
                        super.onResponse(getFirstPayBean);
                        if (mCouponGetTv != null) {
                            mCouponGetTv.setClickable(true);
                            if (isGone()) {

                            } else {
                                if (getFirstPayBean.getStatus() == 1) {
                                    firstPayStatus = "1";
                                    showCouponSuccessDialog(getFirstPayBean);
                                    mCouponGetTv.setText(getResources().getString(R.string.privilige_has_get));
                                } else {
                                    UtilsFirstPay.showCouponFailDialog(getActivity(), getFirstPayBean.getInfo());
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (mCouponGetTv != null) {
                            mCouponGetTv.setClickable(true);
                            UtilsFirstPay.showCouponFailDialog(getActivity(), "领取失败");
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示领取抵用券成功的Dialog
     */
    private void showCouponSuccessDialog(GetFirstPayBean getFirstPayBean) {
        // The open button's label depends on whether the game is installed, but either way its
        // click goes to handleButtonClick, which acts on the current download state. The details
        // link requires sign-in before it opens the coupon list.
        final CouponSuccessDialog dialog = new CouponSuccessDialog(getActivity());
        dialog.setKnowClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (gameInfo.isanzhuang()) {
            dialog.setOpenButtonText(getActivity().getResources().getString(R.string.open_game_use));
        } else {
            dialog.setOpenButtonText(getActivity().getResources().getString(R.string.download_game_use));
        }
        dialog.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载游戏并及时更新下载进度
                ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), gameInfo, mHeadDownPb, mHeadDownTv);
                dialog.dismiss();
            }
        });

        dialog.setSpecClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.checkSignedIn(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_My_Coupon.newInstance(), true);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 游戏没有安装，显示下载对话框
     */
    private void showPublicDownloadDialog() {
        // Confirming starts the download through the header button logic, closes the dialog and
        // opens the task manager, where progress can be followed.
        final PublicDialog dialog = new PublicDialog(getActivity());
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载游戏并及时更新下载进度
                ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), gameInfo, mHeadDownPb, mHeadDownTv);
                dialog.dismiss();
                //跳转到下载管理界面
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Task_Manager.newInstance(), true);
            }
        });
    }

    /**
     * The button's current text decides the path. If it equals the gift_see string, the gift
     * detail opens; otherwise a claim starts, but only when the game's package is installed.
     * Because setGiftButtonText and fetchGiftCode write that label, the text serves as the claimed
     * state.
     */
    private void onGiftGetClick(final TextView giftView, GameDetailNewBean.GiftInfo.GiftDetialInfo dataBean) {
        if (App.checkSignedIn(getActivity(), true)) {
            if (getActivity().getResources().getString(R.string.gift_see).equals(giftView.getText())) {
                Bundle bundle = new Bundle();
                bundle.putString("title", dataBean.getName());
                bundle.putString("id", dataBean.getId());
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Gift_Detail.newInstance(), true, bundle);
            } else {
                //先检查是否安装了该游戏
                if (DownloadManager.isInstalled(getContext(), gameInfo.getPackage_name())) {
                    loadGiftDetail(giftView, dataBean.getId());
                } else {
                    UtilsToast.showShortToast(getResources().getString(R.string.firstpay_down));
                }
            }
        } else {
            UtilsToast.showShortToast(R.string.get_require_sign);
        }

    }

    //获取礼包详情后领取礼包
    private void loadGiftDetail(final TextView textView, final String id) {
        // Fetches the gift first because fetchGiftCode's success handler updates the giftDetail
        // field stored here (get flag, code and remaining count). Only status 1 continues; other
        // statuses and errors end without any message.
        Map<String, TreeMap<String, String>> params_url_map = UtilsUrl.getGiftDetailParams(id);

        for (String url : params_url_map.keySet()) {
            cancelRequest();
            HttpManager.postGson(url, params_url_map.get(url), GiftDetailBean.class, new SimpleRequestCallback<GiftDetailBean>() {
                @Override
                public void onResponse(GiftDetailBean giftDetailBean) {
                    super.onResponse(giftDetailBean);
                    if (isGone()) {

                    } else {
                        if (giftDetailBean.getStatus() == 1) {
                            giftDetail = giftDetailBean.getData();
                            fetchGiftCode(textView, id);
                        }
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isGone()) {

                    } else {

                    }
                }
            });
        }
    }

    //领取礼包,成功后按钮改为查看
    private void fetchGiftCode(final TextView giftView, final String giftId) {
        // The claim runs only after GeeTestHelper verification returns and the device is not an
        // emulator, and the verification result goes into the request. On status 1 the button
        // switches to the view label, the local count drops by one (e.g. num "10" becomes "9") and
        // the share dialog opens. When the returned get flag is not 1, the claim is also reported
        // to MobclickAgent, and Fragment_Home is notified with code 22 (id and new count) and code
        // 17.
        GeeTestHelper.startVerify(getContext(), new GeeTestHelper.OnGeetestListener() {
            @Override
            public void onGeetest(GeeTestHelper.GeeSecondReturnBean geeSecondReturnBean) {
                if (UtilsDeviceInfo.isEmulator(getActivity())) {
                    //模拟器
                    UtilsToast.showShortToast(getActivity().getResources().getString(R.string.emulator_tips));
                } else {
                    //没有模拟器
                    Map<String, TreeMap<String, String>> params_url_map = UtilsUrl.buildGetCodeRequest(giftId, geeSecondReturnBean);
                    for (String url : params_url_map.keySet()) {
                        HttpManager.postGson(url, params_url_map.get(url), GiftGetBean.class, new SimpleRequestCallback<GiftGetBean>() {
                            @Override
                            public void onResponse(GiftGetBean giftGetBean) {
                                super.onResponse(giftGetBean);
                                if (isGone()) {

                                } else {
                                    if (giftGetBean.getStatus() == 1) {
                                        giftDetail.setGet("1");
                                        giftView.setText(R.string.gift_see);
                                        Logout.log(getLogTag(), " 领取礼包" + giftGetBean.getData());
                                        giftDetail.setCode(giftGetBean.getData().getCode());
                                        int num = Integer.valueOf(giftDetail.getNum()) - 1;
                                        giftDetail.setNum(String.valueOf(num));

                                        //领取成功后显示分享弹窗
                                        showGiftShare(giftGetBean.getData());

                                        //统计领取并通知首页更新礼包数量
                                        if (Integer.valueOf(giftGetBean.getData().getGet()) != 1) {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("gift_id", giftGetBean.getData().getId());
                                            map.put("gift_name", giftGetBean.getData().getName());
                                            MobclickAgent.onEvent(getActivity(), "get_per_gift", map);

                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", giftDetail.getId());
                                            bundle.putString("num", giftDetail.getNum());
                                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 22, bundle);

                                            UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 17, null);
                                        }
                                    } else {
                                        UtilsToast.showShortToast(giftGetBean.getInfo());
                                    }
                                }

                            }


                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                if (isGone()) {

                                } else {


                                }
                            }

                        });
                    }
                }
            }
        });
    }

    String coverUrl = "";
    String gameName = "";

    /**
     * The share title is the game name followed directly by the gift name. Cover and name are
     * copied into fields first, and the bean travels as "gift_bean_key" to GiftShareDialog,
     * started as an activity.
     */
    private void showGiftShare(GiftGetBean.DataBean dataBean) {

        coverUrl = gameInfo.getCover();
        gameName = gameInfo.getName();

        GiftShareDialog.GiftShareBean giftShareBean = new
                GiftShareDialog.GiftShareBean(dataBean.getGame_id(), dataBean.getId(), dataBean.getFollow(), dataBean.getPackage_name(), gameName + dataBean.getName(), dataBean.getGift(), dataBean.getCode(), dataBean.getType(), dataBean.getUrl());
        giftShareBean.setShareImage(coverUrl);

        Intent intent = new Intent(getActivity(), GiftShareDialog.class);
        intent.putExtra("gift_bean_key", giftShareBean);
        startActivity(intent);
    }

    /**
     * Every download callback funnels into refreshDownloadState. onSuccess first calls
     * attachActivity with the current activity, and onFailure toasts the message when one is
     * given.
     */
    @Override
    public void onStarted(DownloadInfo info) {
        refreshDownloadState(info);
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        attachActivity(getActivity());
        refreshDownloadState(info);
    }

    @Override
    public void onFailure(DownloadInfo info, String message, Exception e) {
        if (message != null)
            UtilsToast.showShortToast(message);
        refreshDownloadState(info);
    }

    @Override
    public void onCancelled(DownloadInfo info) {
        refreshDownloadState(info);
    }

    @Override
    public void onLoading(DownloadInfo info) {
        refreshDownloadState(info);
    }

    @Override
    public void onRemove(DownloadInfo info) {
        refreshDownloadState(info);
    }

    /**
     * refreshItem runs for every event, before the filters. The buttons change only if the
     * fragment is alive, gameInfo is loaded and the event's game id matches. State 4 detaches the
     * download info and calls updateBeanState on gameInfo, while any other state attaches the info
     * so updateOpenButton can draw progress. Both buttons are then redrawn from the same bean.
     */
    private void refreshDownloadState(final DownloadInfo info) {
        refreshItem(info);
        if (isGone() || gameInfo == null || !info.getGameId().equals(gameInfo.getId())) {
            return;
        }
        if (info.getState() == 4) {
            gameInfo.setInfo(null);

            updateBeanState(gameInfo);

        } else {
            gameInfo.setInfo(info);
        }

        ViewHolderDownloadItem.getInstance().updateOpenButton(gameInfo, mHeadDownPb, mHeadDownTv);
        ViewHolderDownloadItem.getInstance().updateOpenButton(gameInfo, mTitle_2_down_pb, mTitle_2_down_tv);

    }
}
