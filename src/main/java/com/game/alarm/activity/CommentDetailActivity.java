/*
 * Shows one comment from a topic as a list header and pages through its replies, which are fetched
 * with CyanSdk and sorted by support count. onCreate reads the topic id and the serialized Comment
 * from the Intent, starts the first reply load and then fills the header. Pull-down reloads page
 * 1, and pull-up asks for the next page only after a full page has arrived. Comment ids the user
 * has already liked are kept in supportedIds, filled from SupportRecordDao before the adapter is
 * first created and added to after each successful like. Sending a reply from the footer box
 * reloads the list from page 1.
 */
package com.game.alarm.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.game.alarm.R;
import com.game.alarm.adapter.CommentDetailAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseActivity;
import com.game.alarm.beans.SupportRecord;
import com.game.alarm.dao.SupportRecordDao;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * @Description 評論詳情頁
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

	@BindView(R.id.fv_frame)
	LoadingFrameView mFrameView;

	@BindView(R.id.test_list)
	PullToRefreshListView2 mListView;

	@BindView(R.id.actionbar)
	ActionBar actionbar;

	@BindView(R.id.foot_reply_content_et)
	EditText mFootReplyContentEt;
	@BindView(R.id.foot_reply_btn_tv)
	TextView mFootReplyTv;

	/**
	 * headerView is inflated in onCreate and added as the list header. lineView is looked up
	 * inside it by bindHeader, and handleReplies shows it only when there are replies.
	 */
	private View headerView;
	private View lineView;

	CommentDetailAdapter adapter;

	public long topicId;
	private long commentId;
	/**
	 * The next reply page to request. It is reset to 1 for a pull-down, a first load or a sent
	 * reply, and increases only after a full page arrives.
	 */
	private int page = 1;
	private final int pageSize = 10; // 每次拉取的评论数
	/**
	 * Size of the last non-empty page received. onPullUpToRefresh uses it to decide whether
	 * another page may exist.
	 */
	private int loadedCount = 0; // 当前获取的评论数

	private SupportRecordDao supportRecordDao;
	/**
	 * Holds comment ids as Long. contains(v.getTag()) matches because the tag is set from
	 * comment_id as a boxed Long.
	 */
	HashSet<Long> supportedIds = new HashSet<Long>(); // 本地存储的当前用户对评论的态度

	private List<Comment> comments = new ArrayList<Comment>();

	private Drawable likeDrawable;
	private Drawable likedDrawable;

	/**
	 * Used only to delay finish() by 100 ms after the keyboard is hidden.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment_detail);
		ButterKnife.bind(this);
		headerView = LayoutInflater.from(this).inflate(R.layout.adapter_more_comment, null);

		likedDrawable = getResources().getDrawable(R.drawable.detail_btn_like_sel);
		likeDrawable = getResources().getDrawable(R.drawable.detail_btn_like);

		initActionBar();
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mFrameView.setProgressShown(true);
		mListView.setFooterShown(true);

		// Any touch on the list moves focus to the reply box and hides the keyboard. Returning
		// false lets the list still handle the touch and scroll.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mFootReplyContentEt.requestFocus();
				UtilsInputMethod.hideSoftInput(mFootReplyContentEt);
				return false;
			}
		});

		// Falls back to 0 when the extra is missing.
		topicId = getIntent().getLongExtra("topicId", 0);
		mListView.getRefreshableView().addHeaderView(headerView);

		// 头部：当前的评论详情
		Comment comment = (Comment) getIntent().getSerializableExtra("comment");

		// The Intent must carry a non-null comment extra, because its passport is read here before
		// bindHeader.
		mFootReplyContentEt.setHint("回复\"" + UtilsApp.maskTail(comment.passport.nickname) + "\"");

		commentId = comment.comment_id;

		supportRecordDao = new SupportRecordDao(this);
		// 首次获取评论
		page = 1;
		// loadReplies runs first because on its first call it fills supportedIds synchronously
		// from the DAO, and bindHeader then checks that set to pick the like icon.
		loadReplies();
		bindHeader(comment);
	}

	private void initActionBar() {
		actionbar.setTitleViewVisibility(true);
		actionbar.addLeftImageView(R.drawable.ico_back);
		actionbar.setLeftViewListener(this);
		actionbar.addTitleView(R.string.comment_title_detail);
	}

	private void bindHeader(final Comment comment) {
			if (comment != null) {
				ImageView commentImg = (ImageView) headerView.findViewById(R.id.all_comment_img);
				TextView commentName = (TextView) headerView.findViewById(R.id.all_comment_name_tv);
				final TextView commentContent = (TextView) headerView.findViewById(R.id.all_comment_content_tv);
				TextView commentTime = (TextView) headerView.findViewById(R.id.all_comment_time_tv);
				final TextView praise = (TextView) headerView.findViewById(R.id.all_comment_prise_tv);
				TextView replyNum = (TextView) headerView.findViewById(R.id.all_reply_num_tv);
				lineView = headerView.findViewById(R.id.all_comment_line_view);

				ImageLoaderHelper.getInstance().displayImage(commentImg, comment.passport.img_url);
				commentName.setText(UtilsApp.maskTail(comment.passport.nickname));
				commentContent.setText(comment.content);
				commentContent.setSingleLine(false);//设置可以显示多行
				commentContent.setMovementMethod(new ScrollingMovementMethod());//设置为可滚动文本
				commentTime.setText(UtilsDate.formatDateTimeMinute(comment.create_time));
				praise.setText(String.valueOf(comment.support_count));
				// A reply count of 0 shows an empty label instead of "0".
				replyNum.setText(comment.reply_count == 0 ? "" : String.valueOf(comment.reply_count
						));
				replyNum.setOnClickListener(this);

				// A comment that is already liked gets the filled icon and no listener. Otherwise
				// the tag carries its id for supportComment.
				if (supportedIds.contains(comment.comment_id)) {
					praise.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
					praise.setOnClickListener(null);
				} else {
					praise.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
					praise.setTag(comment.comment_id);
					praise.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This is checked again at click time so that a like recorded after
							// binding shows a toast. isClickable is false while a like request is
							// pending, which stops a second request.
							if (!supportedIds.contains(v.getTag())) {
								if (v.isClickable()) {
									supportComment((TextView) v);
								}
							} else {
								UtilsToast.showShortToast(R.string.game_support);
							}
						}
					});
				}

			}
	}

	private void supportComment(final TextView view) {
		// Stays unclickable until the request either succeeds or fails.
		view.setClickable(false);
		try {
			CyanSdk.getInstance(this).commentAction(topicId, (Long) view.getTag(), CyanSdk.CommentActionType.DING, new CyanRequestListener<CommentActionResp>() {
				@Override
				public void onRequestSucceeded(CommentActionResp resp) {
					handleActionResult(resp);
				}

				@Override
				public void onRequestFailed(CyanException e) {
					view.setClickable(true);
					UtilsToast.showShortToast(e.error_msg);
					e.printStackTrace();
				}

				public void handleActionResult(CommentActionResp resp) {
					view.setClickable(true);
					view.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
					// The count returned by the server replaces the number shown.
					view.setText(String.valueOf(resp.count));
					supportedIds.add((Long) view.getTag());
					// Stored with value 1 under the current uid, so the next loadReplies finds the
					// like through queryByUserId.
					SupportRecord supportRecord = new SupportRecord(getCommentUserId(), ((Long) view.getTag()).longValue(), 1);
					supportRecordDao.insert(supportRecord);
				}
			});

		} catch (CyanException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 评论回复
	 */
	public void loadReplies() {
		// This runs only on the first call: it fills supportedIds and attaches an adapter backed
		// by the comments list.
		if (adapter == null) {
			List<SupportRecord> records = supportRecordDao.queryByUserId(getCommentUserId());
			if (records != null && records.size() > 0) {
				for (SupportRecord supportRecord : records) {
					supportedIds.add(supportRecord.comment_id);
				}
			}
			adapter = new CommentDetailAdapter(this, comments);
			mListView.setAdapter(adapter);
		}
		// Requests 10 replies for the current page, the same size as pageSize, ordered by
		// "support_count desc".
		CyanSdk.getInstance(this).commentReplies(topicId, commentId, 10, page, "support_count desc", new CyanRequestListener<CommentReplyResp>() {

			@Override
			public void onRequestSucceeded(CommentReplyResp resp) {
				handleReplies(resp);
			}

			@Override
			public void onRequestFailed(CyanException e) {
				if (lineView != null) {
					lineView.setVisibility(View.GONE);
				}
				mListView.onRefreshComplete();
			}

			public void handleReplies(CommentReplyResp resp) {
				// The divider is hidden first, then shown again if this page or the adapter has
				// any replies.
				lineView.setVisibility(View.GONE);
				if (resp.comments.size() > 0) {
					lineView.setVisibility(View.VISIBLE);
					loadedCount = resp.comments.size();
					// Page 1 replaces the list, which covers refresh and sent replies. Later pages
					// are appended.
					if (page == 1) {
						adapter.setComments(resp.comments);
					} else {
						adapter.appendComments(resp.comments);
					}
					mFrameView.delayShowContainer(true);

					// For example, 10 replies on page 1 move page to 2 and allow a pull-up. 7
					// replies leave page at 1 and show the "no more" footer.
					if (loadedCount >= pageSize) {
						page++;
					} else {
						mListView.setFooterShowNoMore();
					}
				} else if (adapter != null && !adapter.isEmpty()) {
					mListView.setFooterShowNoMore();
				} else {
					mFrameView.delayShowContainer(true);
					mListView.setFooterShowNoMore();
				}

				if (adapter != null && adapter.getCount() > 0) {
					lineView.setVisibility(View.VISIBLE);
				}
			

				// Reached on every success path, so the pull indicator always stops.
				mListView.onRefreshComplete();
			}
			
		});
	}
	
	/**
	 * The user's uid, used as the key for stored like records.
	 */
	private String getCommentUserId() {
        return App.getUserInfo().getUid();
    }
	
	@OnClick({ R.id.foot_reply_btn_tv })
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.all_reply_num_tv:
			mFootReplyContentEt.requestFocus();
			UtilsInputMethod.showSoftInput(mFootReplyContentEt);
			break;
		case R.id.actionbar_left_view_click://返回
			UtilsInputMethod.hideSoftInput(this);
			// The 100 ms delay gives the keyboard time to close before the activity finishes.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 100);
			break;
		case R.id.foot_reply_btn_tv:
			submitReply();
			break;
		default:
			break;
		}
	}

	private void submitReply() {
		String content = mFootReplyContentEt.getText().toString();
		// Whitespace-only input is rejected with a toast.
		if ("".equals(content.trim())) {
			UtilsToast.showShortToast("请输入评论内容");
			return;
		} else {
			try {
				// Sends only when checkSignedIn returns true. The button then stays disabled until
				// submitListener answers or an exception is thrown.
				if (App.checkSignedIn(this, true)) {
					mFootReplyTv.setEnabled(false);
					// commentId is passed so the new text is posted as a reply to the header
					// comment.
					CyanSdk.getInstance(this).submitComment(topicId, content, commentId,
							"", 0x2a, 0, "metadata", submitListener);
				}
			} catch (CyanException e) {
				mFootReplyTv.setEnabled(true);
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		page = 1;
		loadReplies();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// No request is made while a refresh is running, when the list is empty or shorter than
		// pageSize, or when the last page was short. For example, with 10 listed and a last page
		// of 10, it loads page 2.
		if (null == adapter || adapter.isEmpty() || adapter.getCount() < pageSize || mListView.isRefreshing() || loadedCount < pageSize) {
		} else {
			loadReplies();
		}
	}

	/**
	 * Shared by every submitReply call. On success it re-enables the button, clears the box and
	 * reloads from page 1.
	 */
	CyanRequestListener<SubmitResp> submitListener = new CyanRequestListener<SubmitResp>() {

		@Override
		public void onRequestSucceeded(SubmitResp resp) {
			handleSubmitResult(resp);
		}

		public void handleSubmitResult(SubmitResp result) {
			mFootReplyTv.setEnabled(true);
			UtilsToast.showShortToast(R.string.game_comment_sc);
			UtilsInputMethod.hideSoftInput(CommentDetailActivity.this);
			mFootReplyContentEt.setText("");
			page = 1;
			loadReplies();
		}

		@Override
		public void onRequestFailed(CyanException e) {
			mFootReplyTv.setEnabled(true);
			UtilsToast.showShortToast(e.error_msg);
		}
	};
}
