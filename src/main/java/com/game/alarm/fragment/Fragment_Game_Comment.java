/*
 * Shows one game's discussion topic from the Cyan comment SDK as a paged list of top-level
 * comments, with replies nested under each one, and lets the user post a comment or like ("ding")
 * a comment once. loadData triggers loadComments, which builds the adapter on its first call and
 * requests page pageNo. The response handler splits results into topComments and replyComments and
 * advances pageNo, so pull-down and pull-up share that counter. Liked IDs come from
 * SupportRecordDao and successful dings. Download callbacks switch the footer between the comment
 * box and the download button according to whether the game is installed.
 */
package com.game.alarm.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.activity.CommentDetailActivity;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.SupportRecord;
import com.game.alarm.dao.SupportRecordDao;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Fragment that holds the comment list and footer. It implements the pull-to-refresh callbacks for
 * both directions. Its onClick, inherited from the base listener contract, handles the action
 * bar's back button.
 */
public class Fragment_Game_Comment extends BaseFragmentDownload implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.fv_frame)
    LoadingFrameView mFrameView;

    @BindView(R.id.actionbar)
    ActionBar actionbar;

    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 mListView;

    @BindView(R.id.foot_all_comment_root_ll)
    LinearLayout mFootRootLL;

    @BindView(R.id.foot_all_comment_parent_1_ll)
    LinearLayout mFootParent_1_LL;

    @BindView(R.id.foot_all_comment_parent_2_fl)
    FrameLayout mFootParent_2_FL;

    @BindView(R.id.foot_comment_content_et)//评论框
    EditText mFootContentEt;

    @BindView(R.id.foot_comment_btn_tv)//评论按钮
    TextView mFootCommentTv;

    @BindView(R.id.foot_comment_down_pb)
    ProgressBar mFootDownPb;

    @BindView(R.id.foot_comment_down_tv)
    TextView mFootDownTv;

    private View rootView;
    /**
     * Next 1-based page to request. Pull-down, the retry and empty views, and a successful submit
     * reset it to 1. Each non-empty response increments it.
     */
    private int pageNo = 1;//评论页数
    /**
     * Computed only from page-1 responses as ceil(cmt_sum / 10). For example, 23 comments gives
     * ceil(2.3) = 3 pages.
     */
    private int pageCount;//评论总页数
    /**
     * Taken from each successful list response. Liking, submitting and the detail screen use this
     * field rather than the argument passed to the list request.
     */
    public long topicId;//话题ID
    private CommonAdapter<Comment> commentAdapter;
    private Drawable likedDrawable;//被点赞
    private Drawable likeDrawable;//未被点赞

    /**
     * Comment IDs the current user has liked. It is seeded from the database when the adapter is
     * created and extended after each successful ding. convert uses it to choose the icon and
     * whether to attach a like listener.
     */
    HashSet<Long> supportedCommentIds = new HashSet<Long>();//我已经点赞的评论ID集合
    private SupportRecordDao supportRecordDao;
    /**
     * Only comments with reply_id 0, in arrival order; this is the adapter's item list. It is
     * cleared only when a page-1 response arrives, so later pages append.
     */
    private List<Comment> topComments = new ArrayList<Comment>();//主评论集合
    /**
     * Comments with a nonzero reply_id. Each is shown under the top comment whose comment_id
     * equals its reply_id, if that comment is loaded.
     */
    private List<Comment> replyComments = new ArrayList<Comment>();//子评论集合
    private GameNewList gameInfo = null;//当前游戏的信息

    @Override
    public void onNavigate(int what, Bundle bundle) {
    }

    /**
     * Main-thread handler used to delay the back navigation in onClick.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across onCreateView calls, so recreating the view keeps the
        // same widgets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_comment, container, false);
        }
        // A cached view may still be attached to its previous container. It is detached first
        // because Android throws when a view that already has a parent is added to another.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        // The game passed under "gameInfo" drives the footer. If it is null, setupFooter leaves
        // the footer without listeners.
        gameInfo = ((GameNewList) getArguments().getSerializable("gameInfo"));
        // Binding must precede every use of the annotated views below.
        ButterKnife.bind(this, rootView);

        // The two like icons are loaded once here and reused for every row and every ding result.
        likedDrawable = getResources().getDrawable(R.drawable.detail_btn_like_sel);
        likeDrawable = getResources().getDrawable(R.drawable.detail_btn_like);

        initActionBar();


        //支持下拉刷新和上拉加载
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true);
        mListView.setOnItemClickListener(this);
        supportRecordDao = new SupportRecordDao(getActivity());

        // Any touch on the list focuses the comment box and shows the keyboard. Returning false
        // leaves the touch unconsumed, so the list still scrolls and receives item clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mFootContentEt.requestFocus();
                UtilsInputMethod.showSoftInput(mFootContentEt);
                return false;
            }
        });


        // Runs after binding and after gameInfo is read, because it reads both.
        setupFooter();
        return rootView;
    }

    /**
     * 创建ActionBar
     */
    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);//是否显示标题
        actionbar.addLeftImageView(R.drawable.ico_back);//添加图片
        actionbar.setLeftViewListener(this);//设置监听
        actionbar.addTitleView(R.string.comment_title_all);//设置标题
    }

    /**
     * 初始化底部
     */
    private void setupFooter() {
        if (gameInfo != null) {
            updateBeanState(gameInfo);
            // An installed game shows the first footer group, any other game the second.
            // updateDownloadState applies the same rule later using DownloadInfo.isInstalled().
            if (gameInfo.isanzhuang()) {
                mFootParent_1_LL.setVisibility(View.VISIBLE);
                mFootParent_2_FL.setVisibility(View.GONE);
            } else {
                mFootParent_1_LL.setVisibility(View.GONE);
                mFootParent_2_FL.setVisibility(View.VISIBLE);
            }
            // The shared download helper sets the progress bar and button label from the game's
            // current state. refreshDownloadText then overrides a plain download label.
            ViewHolderDownloadItem.getInstance().updateOpenButton(gameInfo, mFootDownPb, mFootDownTv);
            refreshDownloadText();
            mFootDownTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The helper performs the download action for the current state. If the label
                    // still reads the download string afterwards, it is replaced with the
                    // install-before-commenting prompt.
                    ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), gameInfo, mFootDownPb, mFootDownTv);
                    if (mFootDownTv.getText().toString().equals(getResources().getString(R.string.xiazai)))
                        mFootDownTv.setText("安装后评论");

                }
            });
            mFootCommentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitComment();
                }
            });

        }

    }

    /**
     * Replaces the standard download label with the install-before-commenting prompt. Any other
     * label, such as progress or open, is left as is. It is called after each updateOpenButton so
     * the helper's label does not stay.
     */
    private void refreshDownloadText() {
        String text = mFootDownTv.getText().toString();
        if (getString(R.string.xiazai).equals(text)) {
            mFootDownTv.setText("安装后评论");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action bar's left view is handled. The keyboard is hidden first, and the
        // fragment is popped 100 ms later through handler rather than in the same click.
        switch (v.getId()) {
            /**
             * 返回键监听
             */
            case R.id.actionbar_left_view_click:
                UtilsInputMethod.hideSoftInput(getActivity());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilsFragment.getInstance().popBackFragment(getActivity());

                    }
                }, 100L);
                break;

            default:
                break;
        }

    }

    @Override
    protected void loadData(boolean isVisibleToUser) {
        // Loads page 1 only the first time the fragment becomes visible while no adapter exists.
        // Later visibility changes do not reload.
        if (isVisibleToUser) {
            if (commentAdapter == null) {
                pageNo = 1;
                loadComments();
            }
        }
    }

    /**
     * 畅言接口三:获取话题最新评论数据  1.主评论(有子评论的也为主评论) 2.子评论
     */
    public void loadComments() {
        // Called before every list request, whether it is a first load, refresh, next page or
        // retry.
        cancelRequest();
        // Adapter setup and the database read of liked IDs happen only once, while commentAdapter
        // is still null.
        if (commentAdapter == null) {
            List<SupportRecord> supportRecord = supportRecordDao.queryByUserId(currentUserId());
            Logout.log(getLogTag(), "查数据库历史");
            if (supportRecord != null && supportRecord.size() > 0) {
                for (SupportRecord item : supportRecord)
                    supportedCommentIds.add(item.comment_id);
                Logout.log(getLogTag(), supportedCommentIds.toString());
            }
            Logout.log(getLogTag(), "1");

            // Binds one top-level comment row: avatar, masked name, content, time, like count and
            // icon, reply count, and up to four nested replies.
            commentAdapter = new CommonAdapter<Comment>(getActivity(), R.layout.adapter_more_comment) {
                @Override
                public void convert(final ViewHolder holder, final Comment item) {
                    ImageView mPhotoIv = (ImageView) holder.findView(R.id.all_comment_img);//头像
                    TextView nameTxtTv = (TextView) holder.findView(R.id.all_comment_name_tv);//名字
                    TextView commentContentTv = (TextView) holder.findView(R.id.all_comment_content_tv);//内容
                    TextView commentTimeTv = (TextView) holder.findView(R.id.all_comment_time_tv);//时间
                    final TextView praiseCommentTv = (TextView) holder.findView(R.id.all_comment_prise_tv);//顶的数量
                    TextView replyNum = (TextView) holder.findView(R.id.all_reply_num_tv);//回复的数量
                    View lineView = holder.findView(R.id.all_comment_line_view);
                    LinearLayout replyLL = (LinearLayout) holder.findView(R.id.all_comment_reply_ll);

                    ImageLoaderHelper.getInstance().displayImage(mPhotoIv, item.passport.img_url);//设置头像
                    nameTxtTv.setText(UtilsApp.maskTail(item.passport.nickname));//名字部分*遮挡
                    commentContentTv.setText(item.content);//内容
                    commentContentTv.setSingleLine(false);//不限制行数 及允许多行
                    commentContentTv.setMovementMethod(new ScrollingMovementMethod());
                    commentTimeTv.setText(UtilsDate.formatDateTimeMinute(item.create_time));
                    Logout.log(getLogTag(), "nickname：" + item.passport.nickname);
                    Logout.log(getLogTag(), "support_count：" + item.support_count);

                    praiseCommentTv.setText(String.valueOf(item.support_count));//顶的数量
                    // A zero reply count shows as empty text rather than "0".
                    replyNum.setText(item.reply_count == 0 ? "" : String.valueOf(item.reply_count));//回复的人数
                    // The tag carries the whole Comment, so commentClickListener can open the
                    // detail screen for this row.
                    replyNum.setTag(item);
                    replyNum.setOnClickListener(commentClickListener);

                    // The tag holds this comment's ID, so supportComment knows what to like and
                    // can detect that a recycled row now shows another comment.
                    praiseCommentTv.setTag(item.comment_id);
                    //已经点赞的
                    if (supportedCommentIds.contains(item.comment_id)) {
                        // 设置Drawable资源
                        praiseCommentTv.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
                        // An already-liked row gets no listener, so tapping it sends nothing.
                        praiseCommentTv.setOnClickListener(null);
                    } else {//未点赞的
                        praiseCommentTv.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
                        /**
                         * 点赞监听
                         */
                        praiseCommentTv.setTag(item.comment_id);
                        praiseCommentTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logout.log(getLogTag(), "被顶的评论Id：" + String.valueOf(v.getTag()));
                                Logout.log(getLogTag(), "点击的时候:" + supportedCommentIds.toString());

                                // The tag is a boxed Long, so the HashSet lookup matches by value.
                                // If the same view was liked earlier through this listener, the
                                // toast is shown instead of a second request.
                                if (!supportedCommentIds.contains(v.getTag())) {
                                    Logout.log(getLogTag(), "去评论");
                                    // supportComment makes the view unclickable until its request
                                    // returns, so taps during a pending like are ignored.
                                    if (v.isClickable()) {
                                        supportComment((TextView) v);
                                    }
                                } else {
                                    Logout.log(getLogTag(), "已经评论guo");
                                    UtilsToast.showShortToast(R.string.game_support);
                                }
                            }
                        });
                    }


                    // Rows are recycled, so replies from the previously bound comment must be
                    // removed before matching new ones.
                    replyLL.removeAllViews();
                    replyLL.setVisibility(View.GONE);
                    int flag = 0;
                    // Scans every loaded reply on each bind and keeps those whose reply_id points
                    // at this comment.
                    for (int i = 0; i < replyComments.size(); i++) {
                        if (replyComments.get(i).reply_id == item.comment_id) {
                            replyLL.setVisibility(View.VISIBLE);

                            TextView replyContent = new TextView(getActivity());
                            replyContent.setTextColor(getResources().getColor(R.color.c_666666));

                            // The first reply also gets top padding, which separates the block
                            // from the content above. Later replies only get bottom padding.
                            if (flag == 0) {
                                flag++;
                                replyContent.setPadding(0, UtilsDisplayMetrics.dpToPx(8.0F), 0, UtilsDisplayMetrics.dpToPx(8.0F));
                            } else {
                                replyContent.setPadding(0, 0, 0, UtilsDisplayMetrics.dpToPx(8.0F));
                            }


                            // Only the "nickname:" prefix is colored. For a nickname "ab", str is
                            // "ab:" with length 3, so the span covers characters 0 to 3 of
                            // "ab:text".
                            String str = replyComments.get(i).passport.nickname + ":";
                            String str2 = str + replyComments.get(i).content;
                            SpannableString ss = new SpannableString(str2);
                            ForegroundColorSpan foreColor = new ForegroundColorSpan(getResources().getColor(R.color.game_area_green_dark));
                            ss.setSpan(foreColor, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                            replyContent.setText(ss);
                            replyLL.addView(replyContent);
                            // After the fourth reply is added, a centered "see all" link opening
                            // the detail screen is appended and the scan stops. At most four
                            // replies appear inline, and the link appears even when exactly four
                            // exist.
                            if (replyLL.getChildCount() >= 4) {
                                TextView seeMore = new TextView(getActivity());
                                seeMore.setTextColor(getResources().getColor(R.color.game_area_green_dark));
                                seeMore.setPadding(0, 0, 0, UtilsDisplayMetrics.dpToPx(8.0F));
                                seeMore.setText("查看全部");
                                seeMore.setGravity(Gravity.CENTER_HORIZONTAL);
                                replyLL.addView(seeMore);
                                seeMore.setTag(item);
                                seeMore.setOnClickListener(commentClickListener);
                                break;
                            }
                        }
                    }

                    // The divider is hidden when a reply block is shown below the comment.
                    if (replyLL.getVisibility() == View.VISIBLE) {
                        lineView.setVisibility(View.GONE);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                    }
                }

            };
            mListView.setAdapter(commentAdapter);
        }

        // Requests page pageNo, ten comments per page, matching the divisor used for pageCount.
        // The topic ID comes from the fragment arguments.
        CyanSdk.getInstance(getActivity()).getTopicComments(getArguments().getLong("topicId"), 10, pageNo,
                "", "", 1, 3, new CyanRequestListener() {

                    @Override
                    public void onRequestSucceeded(Object rt) {
                        onTopicCommentsLoaded((TopicCommentsResp) rt);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        Logout.log(getLogTag(), "请求出错=" + e.getMessage() + "%" + e.error_msg);

                        // Ignored once the fragment is gone, so views are not touched after
                        // detachment.
                        if (isGone())
                            return;
                        // With nothing shown yet, the frame view gets a retry action that restarts
                        // from page 1. When rows already exist, only the list footer shows the
                        // error.
                        if (commentAdapter == null || commentAdapter.isEmpty()) {
                            if (mFrameView == null)
                                return;
                            mFrameView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameView.setProgressShown(true);
                                    pageNo = 1;
                                    loadComments();
                                }
                            });
                        } else if (commentAdapter.getCount() > 0) {
                            mListView.setFooterErrotShown();
                        } else {
                            mFrameView.setContainerShown(true);
                            mListView.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    pageNo = 1;
                                    loadComments();
                                }
                            });
                        }
                        // Stops the pull indicator so the list can be pulled again.
                        mListView.onRefreshComplete();

                    }

                    /**
                     * 处理返回的评论：拆分为主评论和子评论
                     * 判断返回list数量是否大于0
                     * @param rt
                     */
                    public void onTopicCommentsLoaded(TopicCommentsResp rt) {
                        // Dropped when the fragment is gone. Otherwise each non-empty page is
                        // appended to the two lists, and the adapter receives the full top-level
                        // list.
                        if (isGone())
                            return;
                        topicId = rt.topic_id;
                        Logout.log(getLogTag(), "当前ye" + pageNo);
                        if (rt.comments.size() > 0) {
                            // A page-1 response replaces the lists instead of appending to them,
                            // which makes pull-down and a successful submit show fresh data.
                            if (pageNo == 1) {
                                topComments.clear();
                                replyComments.clear();
                            }
                            for (int i = 0; i < rt.comments.size(); i++) {
                                if (rt.comments.get(i).reply_id == 0) {
                                    topComments.add(rt.comments.get(i));
                                } else {
                                    replyComments.add(rt.comments.get(i));
                                }
                            }
                            if (pageNo == 1)
                                pageCount = (int) Math.ceil(rt.cmt_sum / 10.0);
                            mFrameView.delayShowContainer(true);
                            // For example, with pageCount 3 and pageNo 2, more pages exist, so the
                            // loading footer stays. At pageNo 3 the footer switches to no-more.
                            if (pageCount > pageNo) {
                                mListView.setFooterShown(true);
                            } else {
                                Logout.log(getLogTag(), "没了");
                                mListView.setFooterShowNoMore();
                            }
                            // Incremented after the checks, so the next request, pull-up or
                            // recursive, asks for the following page.
                            pageNo++;
                            if (topComments.size() > 0) {
                                commentAdapter.setItems(topComments);
                            } else {
                                // If no top-level comment has arrived yet, for instance when a
                                // page holds only replies, the next page is requested at once.
                                loadComments();
                            }
                        } else if (commentAdapter != null && !commentAdapter.isEmpty()) {
                            mListView.setFooterShowNoMore();
                        } else {
                            mFrameView.setEmptyShown(true);
                            mFrameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pageNo = 1;
                                    loadComments();
                                }
                            });
                        }
                        mListView.onRefreshComplete();
                    }
                }
        );
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarts at page 1. The lists are cleared only when that response arrives, so current
        // rows stay visible until then.
        pageNo = 1;
        loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Loads the next page only when rows exist and no refresh is in progress. It does not
        // reset pageNo.
        if (commentAdapter != null && !commentAdapter.isEmpty()) {
            if (!mListView.isRefreshing()) {
                loadComments();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 查看子评论监听
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Comment comment = (Comment) v.getTag();
            Bundle b = new Bundle();
            b.putLong("topicId", topicId);
            b.putSerializable("comment", comment);
            Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
            intent.putExtras(b);
            startActivity(intent);
        }
    };

    /**
     * Sends a ding for the comment ID in the view's tag. The view stays unclickable until the
     * request returns either way.
     */
    private void supportComment(final TextView view) {
        final Long commentId = (Long) view.getTag();
        view.setClickable(false);
        try {
            if (getActivity() != null) {
                CyanSdk.getInstance(getActivity()).commentAction(topicId, commentId, CyanSdk.CommentActionType.DING, new CyanRequestListener() {
                    @Override
                    public void onRequestSucceeded(Object rt) {
                        onSupportSucceeded((CommentActionResp) rt);
                    }

                    public void onSupportSucceeded(CommentActionResp rt) {
                        view.setClickable(true);
                        // The row may have been rebound to another comment while the request ran.
                        // The icon and the returned count are updated only if the tag still
                        // matches, but the ID is recorded regardless.
                        if (commentId.equals(view.getTag())) {
                            view.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
                            view.setText(String.valueOf(rt.count));
                        }
                        Logout.log(getLogTag(), "评论成功的Id：" + String.valueOf(commentId));
                        // Adding the ID to the set makes later binds show the liked icon. Storing
                        // it under the current user ID lets the next adapter creation restore it.
                        supportedCommentIds.add(commentId);
                        Logout.log(getLogTag(), "评论完成" + supportedCommentIds.toString());
                        SupportRecord record = new SupportRecord(currentUserId(), commentId, 1);
                        supportRecordDao.insert(record);

                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        view.setClickable(true);
                        // 若请求失败，提示错误消息
                        UtilsToast.showShortToast(e.error_msg);
                        // 若请求失败，打印错误详情
                        e.printStackTrace();
                    }
                });
            }

        } catch (CyanException e) {
            e.printStackTrace();
        }
    }

    /**
     * The user ID comes from App's user info. The like records are stored and queried under it.
     */
    private String currentUserId() {
        return App.getUserInfo().getUid();
    }

    /**
     * 提交评论，需先登录
     */
    private void submitComment() {
        // Whitespace-only input is rejected with a toast. Otherwise the comment is sent only when
        // App.checkSignedIn returns true.
        String content = mFootContentEt.getText().toString();
        if ("".equals(content.trim())) {
            UtilsToast.showShortToast("请输入评论内容");
        } else {
            try {
                if (App.checkSignedIn(getActivity(), true)) {
                    CyanSdk.getInstance(getActivity()).submitComment(topicId, content, 0L, "", 42, 0.0F, "metadata", submitListener);
                }
            } catch (CyanException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Handles the submit result. On success it shows a toast and, if getSelf3() is not null, hides
     * the keyboard, clears the box and reloads page 1 so the new comment appears.
     */
    CyanRequestListener<SubmitResp> submitListener = new CyanRequestListener<SubmitResp>() {

        @Override
        public void onRequestSucceeded(SubmitResp rt) {
            onSubmitSucceeded(rt);
        }

        public void onSubmitSucceeded(SubmitResp data) {

            UtilsToast.showShortToast(R.string.game_comment_sc);
            // 若评论成功，重新加载数据
            if (getSelf3() != null) {
                UtilsInputMethod.hideSoftInput(getActivity());
                mFootContentEt.setText("");
                pageNo = 1;
                loadComments();
                // 上报评论统计
                UtilsUrl.requestGameDownload("2", gameInfo.getId());
            }

        }

        @Override
        public void onRequestFailed(CyanException e) {
            UtilsToast.showShortToast(e.error_msg);
        }
    };


    /**
     * Every download callback but onCancelled forwards to updateDownloadState. onSuccess first
     * calls attachActivity with the current activity.
     */
    @Override
    public void onStarted(DownloadInfo info) {
        updateDownloadState(info);
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        attachActivity(getActivity());
        updateDownloadState(info);
    }

    @Override
    public void onCancelled(DownloadInfo info) {
    }

    @Override
    public void onFailure(DownloadInfo info, String errorMsg, Exception e) {
        updateDownloadState(info);
    }

    @Override
    public void onRemove(DownloadInfo info) {
        updateDownloadState(info);
    }

    @Override
    public void onLoading(DownloadInfo info) {
        updateDownloadState(info);
    }

    /**
     * Ignores events once the fragment is gone and events for other games. It then stores the new
     * download info, refreshes the button and label, and picks the footer group from
     * isInstalled().
     */
    private void updateDownloadState(DownloadInfo info) {
        if (isGone()) {
            return;
        }
        if (gameInfo != null && info.getGameId().equals(gameInfo.getId())) {
            // 状态为4时清空下载信息并重新计算游戏状态
            if (info.getState() == 4) {
                gameInfo.setInfo(null);
                updateBeanState(gameInfo);
            } else {
                gameInfo.setInfo(info);
            }
            ViewHolderDownloadItem.getInstance().updateOpenButton(gameInfo, mFootDownPb, mFootDownTv);
            refreshDownloadText();
            if (info.isInstalled()) {
                mFootParent_1_LL.setVisibility(View.VISIBLE);
                mFootParent_2_FL.setVisibility(View.GONE);
            } else {
                mFootParent_1_LL.setVisibility(View.GONE);
                mFootParent_2_FL.setVisibility(View.VISIBLE);
            }
        }

    }

}
