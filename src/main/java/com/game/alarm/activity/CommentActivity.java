package com.game.alarm.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.SupportRecord;
import com.game.alarm.dao.SupportRecordDao;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.download.listener.DownloadListener;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Tuichu;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsDisplayMetrics;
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

public class CommentActivity extends BaseFragmentActivity implements View.OnClickListener, DownloadListener, PullToRefreshBase.OnRefreshListener2 {

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 mListView;
    @BindView(R.id.foot_comment_down_tv)
    TextView mFootDownTv;
    @BindView(R.id.foot_comment_down_pb)
    ProgressBar mFootDownPb;
    @BindView(R.id.foot_all_comment_parent_2_fl)
    FrameLayout mFootParent_2_FL;
    @BindView(R.id.foot_comment_btn_tv)
    TextView mFootCommentTv;
    @BindView(R.id.foot_comment_content_et)
    EditText mFootContentEt;
    @BindView(R.id.foot_all_comment_parent_1_ll)
    LinearLayout mFootParent_1_LL;
    @BindView(R.id.foot_all_comment_root_ll)
    LinearLayout mFootRootLL;

    private DownloadManager downloadManager;
    private CommonAdapter<Comment> commentAdapter;
    private SupportRecordDao supportRecordDao;
    private Drawable likedDrawable;
    private Drawable likeDrawable;
    private int pageCount;
    private int currentPage = 1;
    HashSet<Long> supportedCommentIds = new HashSet<>();
    private List<Comment> topComments = new ArrayList<>();
    private List<Comment> replyComments = new ArrayList<>();
    public long topicId;
    private GameNewList game = null;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_all_comment);
        ButterKnife.bind(this);

        //初始化下载管理器
        downloadManager = DownloadService.getDownloadManager();
        downloadManager.addDownloadListener(this);
        topicId = getIntent().getLongExtra("topicId",0);
        game = App.getGameNewList();
        //init resources
        likedDrawable = getResources().getDrawable(R.drawable.detail_btn_like_sel);
        likeDrawable = getResources().getDrawable(R.drawable.detail_btn_like);

        setupActionBar();

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true);

        supportRecordDao = new SupportRecordDao(this);

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mFootContentEt.requestFocus();
                UtilsInputMethod.showSoftInput(mFootContentEt);
                return false;
            }
        });

        // foot 设置
        setupFooter();

        currentPage = 1;
        loadComments();
    }

    private void setupActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftImageView(R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
        actionbar.addTitleView(R.string.comment_title_all);
    }

    // 设置底部
    private void setupFooter() {
        if (game != null) {
            checkDownloadState(game);
            //是否安装
            if (game.isanzhuang()) {  //安装完成
                mFootParent_1_LL.setVisibility(View.VISIBLE);
                mFootParent_2_FL.setVisibility(View.GONE);
            } else {  //未安装
                mFootParent_1_LL.setVisibility(View.GONE);
                mFootParent_2_FL.setVisibility(View.VISIBLE);
            }
            ViewHolderDownloadItem.getInstance()
                    .updateOpenButton(game, this.mFootDownPb, this.mFootDownTv);
            updateDownloadText();
            mFootDownTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolderDownloadItem.getInstance()
                            .handleButtonClick(CommentActivity.this, game, mFootDownPb, mFootDownTv);
                    String s = mFootDownTv.getText().toString();
                    if (s.equals(getResources().getString(R.string.xiazai))){
                        mFootDownTv.setText("安装后评论");
                    }
                }
            });

            mFootCommentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 评论请求
                    submitComment();
                }
            });
        }
    }
    //更改下载文字
    private void updateDownloadText() {
        String btnText = mFootDownTv.getText().toString();
        if (getString(R.string.xiazai).equals(btnText)) {
            mFootDownTv.setText("安装后评论");
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsInputMethod.hideSoftInput(CommentActivity.this);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);
                break;
        }
    }

    public void loadComments() {
        if (commentAdapter == null) {
            List<SupportRecord> allStoredRecords = supportRecordDao.queryByUserId(getCommentUserId());
            if (allStoredRecords != null && allStoredRecords.size() > 0) {
                for (SupportRecord sr : allStoredRecords) {
                    supportedCommentIds.add(sr.comment_id);
                }
            }

            commentAdapter = new CommonAdapter<Comment>(CommentActivity.this, R.layout.adapter_more_comment) {
                @Override
                public void convert(ViewHolder holder, Comment item) {

                    ImageView imageView = (ImageView) holder.findView(R.id.all_comment_img);
                    TextView nameTv = (TextView) holder.findView(R.id.all_comment_name_tv);
                    TextView contenTv = (TextView) holder.findView(R.id.all_comment_content_tv);
                    TextView timeTv = (TextView) holder.findView(R.id.all_comment_time_tv);
                    TextView priseTv = (TextView) holder.findView(R.id.all_comment_prise_tv);
                    TextView reply_num_tv = (TextView) holder.findView(R.id.all_reply_num_tv);
                    View lineView = holder.findView(R.id.all_comment_line_view);
                    LinearLayout replayLL = (LinearLayout) holder.findView(R.id.all_comment_reply_ll);

                    ImageLoaderHelper.getInstance().displayImage(imageView, item.passport.img_url);

                    nameTv.setText(UtilsApp.maskTail(item.passport.nickname));
                    contenTv.setText(item.content);
                    contenTv.setSingleLine(false);
                    contenTv.setMovementMethod(new ScrollingMovementMethod());   //设置可滚动
                    timeTv.setText(UtilsDate.formatDateTimeMinute(item.create_time));
                    priseTv.setText(String.valueOf(item.support_count));
                    reply_num_tv.setText(item.reply_count==0? "": String.valueOf(item.reply_count));
                    reply_num_tv.setTag(item);
                    reply_num_tv.setOnClickListener(detailClickListener);

                    //赞功能
                    priseTv.setTag(item.comment_id);
                    if (supportedCommentIds.contains(item.comment_id)) {
                        priseTv.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
                        priseTv.setOnClickListener(null);
                    } else {
                        priseTv.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
                        priseTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                boolean isClickable = true;
                                if (supportedCommentIds.contains(view.getTag())) {
                                    isClickable = false;
                                    UtilsToast.showShortToast(R.string.game_support);
                                }
                                if (isClickable && view.isClickable()) {
                                    TextView support_tv = (TextView) view;
                                    supportComment(support_tv);
                                }
                            }
                        });
                    }

                    //回复区域
                    replayLL.removeAllViews();
                    replayLL.setVisibility(View.GONE);
                    int count = 0;
                    for (int i = 0; i < replyComments.size(); i++) {
                            if (replyComments.get(i).reply_id == item.comment_id){
                                replayLL.setVisibility(View.VISIBLE);

                                TextView textView = new TextView(CommentActivity.this);
                                textView.setTextColor(getResources().getColor(R.color.c_666666));

                                if (count==0) {
                                    count++;
                                    textView.setPadding(0, UtilsDisplayMetrics.dpToPx(8),0,UtilsDisplayMetrics.dpToPx(8));
                                }else{
                                    textView.setPadding(0,0,0,UtilsDisplayMetrics.dpToPx(8));
                                }
                                String name = replyComments.get(i).passport.nickname+":";
                                String reply = name+replyComments.get(i).content;
                                SpannableString ss = new SpannableString(reply);
                                ForegroundColorSpan  span = new ForegroundColorSpan(getResources().getColor(R.color.game_area_green_dark));
                                ss.setSpan(span, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView.setText(ss);

                                replayLL.addView(textView);
                                //添加查看全部
                                if (replayLL.getChildCount()>=4){
                                    TextView chakanView = new TextView(CommentActivity.this);
                                    chakanView.setTextColor(getResources().getColor(R.color.game_area_green_dark));
                                    chakanView.setPadding(0,0,0,UtilsDisplayMetrics.dpToPx(8));
                                    chakanView.setText("查看全部");
                                    chakanView.setGravity(Gravity.CENTER_HORIZONTAL);
                                    replayLL.addView(chakanView);
                                    chakanView.setTag(item);
                                    chakanView.setOnClickListener(detailClickListener);
                                    break;
                                }

                            }
                    }

                    if (replayLL.getVisibility()==View.VISIBLE) {
                        lineView.setVisibility(View.GONE);
                    }else {
                        lineView.setVisibility(View.VISIBLE);
                    }
                }
            };
            mListView.setAdapter(commentAdapter);
        }

        CyanSdk.getInstance(this).getTopicComments(topicId, 10, currentPage, "", "", 1, 3, new CyanRequestListener<TopicCommentsResp>() {
            @Override
            public void onRequestFailed(CyanException e) {
                if (null == commentAdapter || commentAdapter.isEmpty()) {
                    if (null == mFrameView) return;
                    mFrameView.setRepeatRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mFrameView.setProgressShown(true);
                            currentPage = 1;
                            loadComments();
                        }
                    });
                } else {
                    if (commentAdapter.getCount() > 0) {
                        mListView.setFooterErrotShown();
                    } else {
                        mFrameView.setContainerShown(true);
                        mListView.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                currentPage = 1;
                                loadComments();
                            }
                        });
                    }
                }

                mListView.onRefreshComplete();
            }

            @Override
            public void onRequestSucceeded(TopicCommentsResp data) {
                onTopicCommentsLoaded(data);
            }

            public void onTopicCommentsLoaded(TopicCommentsResp source) {
                topicId = source.topic_id;
                if (source.comments.size() > 0) {
                    if (currentPage == 1) {
                        topComments.clear();
                        replyComments.clear();
                    }
                    for (int i =0;i<source.comments.size();i++){
                        if (source.comments.get(i).reply_id == 0l){
                            topComments.add(source.comments.get(i));
                        }else {
                            replyComments.add(source.comments.get(i));
                        }
                    }


                    if (currentPage == 1) {
                        pageCount = (int) Math.ceil(source.cmt_sum / 10.0);
                    }

                    mFrameView.delayShowContainer(true);

                    if (pageCount > currentPage) {
                        mListView.setFooterShown(true);
                    } else {
                        mListView.setFooterShowNoMore();
                    }
                    currentPage += 1;

                    if (topComments.size() > 0) {
                        commentAdapter.setItems(topComments);
                    }else {
                        loadComments();
                    }
                } else {
                    if (null == commentAdapter || commentAdapter.isEmpty()) {
                        mFrameView.setEmptyShown(true);
                        mFrameView.setEmptyListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                currentPage = 1;
                                loadComments();
                            }
                        });
                    } else {
                        mListView.setFooterShowNoMore();
                    }
                }
                mListView.onRefreshComplete();
            }
        });
    }

    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Comment item = (Comment) view.getTag();

            Bundle bundle = new Bundle();
            bundle.putLong("topicId", topicId);
            bundle.putSerializable("comment", item);
            Intent intent = new Intent(CommentActivity.this, CommentDetailActivity.class);
            intent.putExtras(bundle);
            CommentActivity.this.startActivity(intent);
        }
    };

    private void supportComment(final TextView textView) {
        final Long commentId = (Long) textView.getTag();
        textView.setClickable(false);
        try {
            CyanSdk.getInstance(this).commentAction(topicId, commentId, CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {
                @Override
                public void onRequestFailed(CyanException e) {
                    textView.setClickable(true);
                    UtilsToast.showShortToast(e.error_msg);
                    e.printStackTrace();
                }

                @Override
                public void onRequestSucceeded(CommentActionResp data) {
                    onSupportSucceeded(data);
                }

                public void onSupportSucceeded(CommentActionResp resp) {
                    textView.setClickable(true);
                    if (commentId.equals(textView.getTag())) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
                        textView.setText(String.valueOf(resp.count));
                    }
                    supportedCommentIds.add(commentId);
                    SupportRecord sc = new SupportRecord(getCommentUserId(), commentId, 1);
                    supportRecordDao.insert(sc);
                }
            });
        } catch (CyanException e) {
            textView.setClickable(true);
            e.printStackTrace();
        }
    }

    private String getCommentUserId() {
        return  App.getUserInfo().getUid();
    }

    /**
     * 评论
     */
    private void submitComment() {
        String message = mFootContentEt.getText().toString();
        if ("".equals(message.trim())) {
            UtilsToast.showShortToast(getString(R.string.input_comment_content));
        } else {
            try {
                if (App.checkSignedIn(this, true)) {
                    mFootCommentTv.setEnabled(false);
                    CyanSdk.getInstance(this).submitComment(topicId, message, 0, "", 42, 0.0f, "metadata", submitListener);
                }
            } catch (CyanException e) {
                mFootCommentTv.setEnabled(true);
                e.printStackTrace();
                UtilsToast.showShortToast(getString(R.string.comment_failed));
            }
        }
    }

    /**
     * 评论回调
     */
    CyanRequestListener<SubmitResp> submitListener = new CyanRequestListener<SubmitResp>() {
        @Override
        public void onRequestFailed(CyanException error) {
            mFootCommentTv.setEnabled(true);
            UtilsToast.showShortToast(error.error_msg);
        }

        @Override
        public void onRequestSucceeded(SubmitResp data) {
            onSubmitSucceeded(data);
        }

        public void onSubmitSucceeded(SubmitResp resp) {
            UtilsToast.showShortToast(R.string.game_comment_sc);
            mFootCommentTv.setEnabled(true);
            UtilsInputMethod.hideSoftInput(CommentActivity.this);
            mFootContentEt.setText("");
            currentPage = 1;
            loadComments();
            UtilsUrl.requestGameDownload("2", game.getId());
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

        currentPage = 1;
        loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        if (commentAdapter != null && !commentAdapter.isEmpty() && !mListView.isRefreshing()) {
            loadComments();
        }
    }




    @Override
    public void onCancelled(DownloadInfo d) {
        refreshDownloadState(d);
    }

    @Override
    public void onLoading(DownloadInfo d) {
        refreshDownloadState(d);
    }

    @Override
    public void onFailure(DownloadInfo d, String errorMsg, Exception e) {
        refreshDownloadState(d);
    }

    @Override
    public void onRemove(DownloadInfo d) {

    }

    @Override
    public void onSuccess(DownloadInfo d) {
        refreshDownloadState(d);
    }

    @Override
    public void onStarted(DownloadInfo d) {
        refreshDownloadState(d);

    }

    /**
     * 根据下载状态更改game按钮状态
     */
    private void refreshDownloadState(DownloadInfo d) {
        if (this.game != null && d.getGameId().equals(this.game.getId())) {
            if (d.getState() == 4) {
                this.game.setInfo(null);
                checkDownloadState(game);
            } else {
                this.game.setInfo(d);
            }
            ViewHolderDownloadItem.getInstance()
                    .updateOpenButton(this.game, this.mFootDownPb, this.mFootDownTv);
            updateDownloadText();
            if (d.isInstalled()) {
                mFootParent_1_LL.setVisibility(View.VISIBLE);
                mFootParent_2_FL.setVisibility(View.GONE);
            } else {
                mFootParent_1_LL.setVisibility(View.GONE);
                mFootParent_2_FL.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tuichu.getInstance().removeActivity(this);
        downloadManager.removeDownloadListener(this);
    }
}
