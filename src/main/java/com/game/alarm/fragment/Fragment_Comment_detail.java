/*
 * Shows one comment as a list header with its replies below, loaded page by page from the Cyan
 * comment SDK, and lets the user like that comment and post a reply to it. newInstance stores the
 * topic ID and the comment in the arguments. onCreateView reads them back, fills the header and
 * sets parentCommentId, and loadData then starts the first loadComments. Replies arrive in pages
 * of pageSize: pull-down restarts at page 1, and pull-up fetches the next page only after a full
 * one. Liked comment IDs are kept in likedCommentIds and saved per user through SupportRecordDao,
 * which also seeds the set on the first load.
 */
package com.game.alarm.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.SupportRecord;
import com.game.alarm.dao.SupportRecordDao;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import java.util.HashSet;
import java.util.List;

public class Fragment_Comment_detail extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    @BindView(R.id.fv_frame)
    LoadingFrameView mFrameView;
    @BindView(R.id.prlv_listview)
    PullToRefreshListView2 mListView;
    @BindView(R.id.actionbar)
    ActionBar actionbar;

    /**
     * Created once by the first loadComments; while it is null the first load has not run, which
     * loadData checks.
     */
    private CommonAdapter<Comment> commentAdapter;
    @BindView(R.id.foot_reply_content_et)
    EditText mFootReplyContentEt;
    @BindView(R.id.foot_reply_btn_tv)
    TextView mFootReplyTv;

    private View rootView;
    private Drawable likedDrawable;
    private Drawable likeDrawable;
    /**
     * Divider inside the header, visible only while the reply list has rows; it is looked up by
     * fillHeader, so it stays null when no comment argument was given.
     */
    private View commentLineView;

    public long topicId;
    /**
     * Taken from the comment argument and used both to fetch replies and as the parent of a
     * submitted reply; stays 0 when no comment was passed.
     */
    private long parentCommentId; //父评论id

    /**
     * One-based page to request next; refreshes reset it to 1 and onRepliesLoaded advances it only
     * after a full page.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;
    /**
     * Size of the latest non-empty page; pull-up loads more only while it is at least pageSize,
     * e.g. 10 of 10 allows another page but 7 of 10 does not.
     */
    private int lastLoadedCount = 0;
    HashSet<Long> likedCommentIds = new HashSet<>();//已点赞的评论ID

    public Fragment_Comment_detail() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, so it is first
        // detached from any previous parent, since a View can have only one parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_comment_detail, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // headerView is kept across view recreation like rootView, so it is added to the list only
        // when freshly inflated; adding it on every call would stack duplicate headers.
        boolean newHeader = null == headerView;
        if (newHeader) {
            headerView = inflater.inflate(R.layout.adapter_more_comment, null);
        }
        ButterKnife.bind(this, rootView);
        likedDrawable = getResources().getDrawable(R.drawable.detail_btn_like_sel);
        likeDrawable = getResources().getDrawable(R.drawable.detail_btn_like);
        initActionBar();

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mFrameView.setProgressShown(true);
        mListView.setFooterShown(true);
        mListView.setOnItemClickListener(this);
        // Touching the list moves focus to the reply field and hides the keyboard; returning false
        // lets the list still scroll and handle pull gestures.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFootReplyContentEt.requestFocus();
                UtilsInputMethod.hideSoftInput(mFootReplyContentEt);
                return false;
            }
        });

        topicId = getArguments().getLong("topicId");
        if (newHeader) {
            mListView.getRefreshableView().addHeaderView(headerView);
        }
        // The comment may be null; the header then stays unfilled, the hint is unchanged and
        // parentCommentId keeps its default of 0.
        Comment comment = (Comment) getArguments().getSerializable("comment");
        fillHeader(comment);

        if (null != comment) {
            mFootReplyContentEt.setHint("回复\"" + comment.passport.nickname + "\"");
            parentCommentId = comment.comment_id;
        }
        // loadComments and a successful like both use the DAO, so it has to exist before either
        // runs.
        supportRecordDao = new SupportRecordDao(getActivity());
        return rootView;
    }

    //Action Bar
    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftImageView(R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
        actionbar.addTitleView(R.string.comment_title_detail);
    }

    /**
     * Does nothing for a null comment. Otherwise it fills the header views, and the like count
     * gets a filled icon and no handler if the comment ID is already in likedCommentIds, or an
     * empty icon plus a handler with the comment ID stored in the view tag.
     */
    private void fillHeader(Comment comment) {
        if (null != comment) {
            ImageView img = (ImageView) headerView.findViewById(R.id.all_comment_img);
            TextView name = (TextView) headerView.findViewById(R.id.all_comment_name_tv);
            TextView content = (TextView) headerView.findViewById(R.id.all_comment_content_tv);
            TextView time = (TextView) headerView.findViewById(R.id.all_comment_time_tv);
            TextView prise = (TextView) headerView.findViewById(R.id.all_comment_prise_tv);
            TextView replyNum = (TextView) headerView.findViewById(R.id.all_reply_num_tv);
            commentLineView = headerView.findViewById(R.id.all_comment_line_view);


            ImageLoaderHelper.getInstance().displayImage(img, comment.passport.img_url);
            name.setText(UtilsApp.maskTail(comment.passport.nickname));
            content.setText(comment.content);
            content.setSingleLine(false);
            content.setMovementMethod(new ScrollingMovementMethod());
            time.setText(UtilsDate.formatDateTimeMinute(comment.create_time));
            prise.setText(String.valueOf(comment.support_count));
            // A reply count of 0 shows as blank text rather than "0".
            replyNum.setText(comment.reply_count == 0 ? "" : String.valueOf(comment.reply_count));
            // Tapping the reply count goes to onClick, which focuses the reply field and toggles
            // the keyboard.
            replyNum.setOnClickListener(this);
            if (likedCommentIds.contains(comment.comment_id)) {
                prise.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
                prise.setOnClickListener(null);
            } else {
                prise.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
                prise.setTag(comment.comment_id);
                prise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Logout.log(getLogTag(), "被顶的评论Id：" + v.getTag());
                        Logout.log(getLogTag(), "点击的时候:" + likedCommentIds.toString());
                        // The set can gain IDs after the header was drawn, from stored records in
                        // loadComments or from a like, so it is checked again on each tap; the tag
                        // holds a Long, matching the set's element type.
                        if (!likedCommentIds.contains(v.getTag())) {
                            Logout.log(getLogTag(), "去评论");
                            // likeComment clears clickable while its request is pending, so a
                            // second tap during that time sends nothing.
                            if (v.isClickable()) {
                                likeComment((TextView) v);
                            }
                        } else {
                            Logout.log(getLogTag(), "已经评论guo");
                            UtilsToast.showShortToast(R.string.game_support);
                        }

                    }
                });
            }

        }
    }

    /**
     * Sends a DING action for the comment ID held in the view's tag and disables the view until an
     * answer arrives. On success the icon turns filled, the text becomes the server's count, the
     * ID joins likedCommentIds and a SupportRecord of (current user, comment ID, 1) is stored so
     * later loads remember the like.
     */
    private void likeComment(final TextView v) {
        v.setClickable(false);
        try {
            // No request is sent when the fragment has no activity.
            if (null != getActivity()) {
                CyanSdk.getInstance(getActivity()).commentAction(topicId, (long) v.getTag(), CyanSdk.CommentActionType.DING,
                        new CyanRequestListener<CommentActionResp>() {
                            @Override
                            public void onRequestSucceeded(CommentActionResp response) {
                                onLikeSuccess(response);
                            }

                            @Override
                            public void onRequestFailed(CyanException e) {
                                v.setClickable(true);
                                UtilsToast.showShortToast(e.error_msg);
                                e.printStackTrace();
                            }

                            public void onLikeSuccess(CommentActionResp response) {
                                v.setClickable(true);
                                v.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
                                v.setText(String.valueOf(response.count));
                                Logout.log(getLogTag(), "评论成功的Id：" + v.getTag());
                                // With the ID in the set, later taps on this same view show the
                                // already-liked toast instead of sending another request.
                                likedCommentIds.add((long) v.getTag());
                                Logout.log(getLogTag(), "评论完成" + likedCommentIds.toString());
                                SupportRecord record = new SupportRecord(currentUserId(), (long) v.getTag(), 1);
                                supportRecordDao.insert(record);
                            }
                        });
            }
        } catch (CyanException e) {
            e.printStackTrace();
        }
    }

    @Override
    @OnClick(R.id.foot_reply_btn_tv)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popBackFragment(getActivity());
                break;
            case R.id.foot_reply_btn_tv:
                submitReply();
                break;
            case R.id.all_reply_num_tv:
                mFootReplyContentEt.requestFocus();
                UtilsInputMethod.toggleSoftInput(getActivity());
                break;
        }
    }

    /**
     * onCreateView reads the values back under the same "topicId" and "comment" keys, so the names
     * must match.
     */
    public static Fragment_Comment_detail newInstance(long topicId, Comment comment) {
        Bundle args = new Bundle();
        args.putLong("topicId", topicId);
        args.putSerializable("comment", comment);
        Fragment_Comment_detail fragment = new Fragment_Comment_detail();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onNavigate(int type, Bundle data) {

    }

    /**
     * Support records are keyed by this ID, so likes are remembered per signed-in user.
     */
    private String currentUserId() {
        return App.getUserInfo().getUid();
    }

    @Override
    protected void loadData(boolean lazyLoad) {
        // Loads only on a lazy load before the adapter exists, so coming back to the fragment does
        // not reload; later loads come from refreshes or a submitted reply.
        if (lazyLoad && null == commentAdapter) {
            pageIndex = 1;
            loadComments();
        }
    }

    /**
     * Builds the adapter once, first seeding likedCommentIds from the current user's stored
     * support records, then requests page pageIndex of replies to parentCommentId. Callers set
     * pageIndex beforehand: 1 to restart, or leave the value advanced by the previous full page to
     * append.
     */
    public void loadComments() {
        cancelRequest();
        if (null == commentAdapter) {

            List<SupportRecord> supportRecords = supportRecordDao.queryByUserId(currentUserId());
            Logout.log(getLogTag(), "查数据库历史");
            if (null != supportRecords && supportRecords.size() > 0) {
                for (SupportRecord supportRecord : supportRecords) {
                    likedCommentIds.add(supportRecord.comment_id);
                }
                Logout.log(getLogTag(), likedCommentIds.toString());
            }
            Logout.log(getLogTag(), "1");
            commentAdapter = new CommonAdapter<Comment>(getActivity(), R.layout.item_reply) {
                @Override
                public void convert(ViewHolder viewHolder, Comment item) {
                    ImageView img = (ImageView) viewHolder.findView(R.id.comment_reply_img);
                    TextView name = (TextView) viewHolder.findView(R.id.comment_reply_name_tv);
                    TextView content = (TextView) viewHolder.findView(R.id.comment_reply_content_tv);
                    TextView time = (TextView) viewHolder.findView(R.id.comment_reply_time_tv);
                    ImageLoaderHelper.getInstance().displayImage(img, item.passport.img_url);
                    name.setText(UtilsApp.maskTail(item.passport.nickname));
                    content.setText(item.content);
                    content.setSingleLine(false);
                    content.setMovementMethod(new ScrollingMovementMethod());
                    time.setText(UtilsDate.formatDateTimeMinute(item.create_time));
                }
            };
            mListView.setAdapter(commentAdapter);
        }

        // Replies are requested under the "support_count desc" order string, pageSize per page.
        CyanSdk.getInstance(getActivity()).commentReplies(topicId, parentCommentId, pageSize, pageIndex, "support_count desc",
                new CyanRequestListener<CommentReplyResp>() {
                    @Override
                    public void onRequestSucceeded(CommentReplyResp response) {
                        onRepliesLoaded(response);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // When isGone() is true the callback returns without touching any views.
                        if (isGone()) {
                            return;
                        }
                        if (null != commentLineView) {
                            commentLineView.setVisibility(View.GONE);
                        }
                        if (null != commentAdapter && !commentAdapter.isEmpty()) {
                            if (commentAdapter.getCount() > 0) {
                                mListView.setFooterErrotShown();
                            } else {
                                mFrameView.setContainerShown(true);
                                mListView.setFooterTryListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageIndex = 1;
                                        loadComments();
                                    }
                                });
                            }
                        } else {
                            // With no rows shown, the frame offers a retry that shows progress
                            // again and restarts from page 1.
                            if (null == mFrameView) {
                                return;
                            }
                            mFrameView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameView.setProgressShown(true);
                                    pageIndex = 1;
                                    loadComments();
                                }
                            });
                        }
                        // Ends the pull indicator so another pull can start.
                        mListView.onRefreshComplete();
                    }

                    public void onRepliesLoaded(CommentReplyResp response) {
                        if (isGone()) {
                            return;
                        }

                        // The divider is hidden first and shown again further down only when the
                        // adapter ends up with rows.
                        commentLineView.setVisibility(View.GONE);
                        if (response.comments.size() > 0) { // 加载了数据
                            commentLineView.setVisibility(View.VISIBLE);
                            lastLoadedCount = response.comments.size();

                            // Page 1 replaces the rows so a refresh does not duplicate them; later
                            // pages append.
                            if (pageIndex == 1) {//第一页，全量加入
                                commentAdapter.setItems(response.comments);
                            } else {//第2\3页等，把返回的comments添加到adapter中
                                commentAdapter.addItems(response.comments);
                            }
                            mFrameView.delayShowContainer(true);
                            // Example with pageSize 10: page 1 returns 10 rows, so pageIndex
                            // becomes 2 for the next pull-up; page 2 then returns 4 rows, the
                            // footer shows no more and pageIndex stays 2.
                            if (lastLoadedCount >= pageSize) {
                                pageIndex += 1;
                            } else {
                                mListView.setFooterShowNoMore();//返回小于10个评论，认为是已加载完全部
                            }
                        } else { //没有加载到数据
                            // An empty page keeps existing rows and marks the end; with no rows at
                            // all it also reveals the container so the empty list shows instead of
                            // progress.
                            if (commentAdapter != null && !commentAdapter.isEmpty()) {
                                mListView.setFooterShowNoMore();
                            } else {
                                mFrameView.delayShowContainer(true);
                                mListView.setFooterShowNoMore();
                            }
                        }
                        //列表中有数据时显示分隔线
                        if (null != commentAdapter && commentAdapter.getCount() > 0) {
                            commentLineView.setVisibility(View.VISIBLE);
                        }
                        mListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Rejects an empty field with a toast. Otherwise, if App.checkSignedIn passes, it submits the
     * text under topicId as a reply to parentCommentId, and the result goes to submitListener.
     */
    private void submitReply() {
        final String commentVal = mFootReplyContentEt.getText().toString();
        String myComment = "";
        // Comparing against the trimmed empty literal means the toast appears only when the field
        // is exactly empty.
        if (myComment.trim().equals(commentVal)) {
            UtilsToast.showShortToast("请输入评论内容");
        } else {
            try {
                if (App.checkSignedIn(getActivity(), true)) {
                    CyanSdk.getInstance(getActivity()).submitComment(topicId, commentVal,
                            parentCommentId, "", 42, 0f, "metadata", submitListener);
                }
            } catch (CyanException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by every submission; on success it clears the input and reloads from page 1 so the
     * new reply appears in the list.
     */
    CyanRequestListener<SubmitResp> submitListener = new CyanRequestListener<SubmitResp>() {
        @Override
        public void onRequestSucceeded(SubmitResp response) {
            onSubmitSuccess(response);
        }

        @Override
        public void onRequestFailed(CyanException e) {
            UtilsToast.showShortToast(e.error_msg);
        }

        public void onSubmitSuccess(SubmitResp response) {
            UtilsToast.showShortToast(R.string.game_comment_sc);//评论成功
            // View work is skipped when getSelf() is null, though the success toast still shows.
            if (getSelf() != null) {
                UtilsInputMethod.hideSoftInput(getActivity());
                mFootReplyContentEt.setText("");
                pageIndex = 1;
                loadComments();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Assigned in onCreateView.
     */
    SupportRecordDao supportRecordDao;


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always restarts at the first page; onRepliesLoaded then replaces the rows.
        pageIndex = 1;
        loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Only loads when the list holds at least one full page, no refresh is running and the
        // last page was full; pageIndex was already advanced in onRepliesLoaded, so it is not
        // incremented here.
        if (null != commentAdapter && !commentAdapter.isEmpty()
                && commentAdapter.getCount() >= pageSize &&
                !mListView.isRefreshing() && lastLoadedCount >= pageSize) {
            loadComments();
        }
    }

    /**
     * Kept across view recreation together with rootView, which is what the newHeader check in
     * onCreateView relies on.
     */
    private View headerView;

}
