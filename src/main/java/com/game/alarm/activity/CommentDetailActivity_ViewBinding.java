/*
 * ButterKnife binding for CommentDetailActivity. The constructor assigns five required views to
 * the activity's fields and routes clicks on the reply button to onClick through a
 * DebouncingOnClickListener. unbind nulls those fields, detaches the listener and drops the
 * target, so it can run only once; a second call throws IllegalStateException.
 */
package com.game.alarm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class CommentDetailActivity_ViewBinding<T extends CommentDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View footReplyBtnView;

  @UiThread
  public CommentDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", LoadingFrameView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.test_list, "field 'mListView'", PullToRefreshListView2.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.mFootReplyContentEt = Utils.findRequiredViewAsType(source, R.id.foot_reply_content_et, "field 'mFootReplyContentEt'", EditText.class);
    // findRequiredView throws if the id is absent from the layout. The string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.foot_reply_btn_tv, "field 'mFootReplyTv' and method 'onClick'");
    target.mFootReplyTv = Utils.castView(view, R.id.foot_reply_btn_tv, "field 'mFootReplyTv'", TextView.class);
    footReplyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFrameView = null;
    target.mListView = null;
    target.actionbar = null;
    target.mFootReplyContentEt = null;
    target.mFootReplyTv = null;

    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the activity.
    footReplyBtnView.setOnClickListener(null);
    footReplyBtnView = null;

    this.target = null;
  }
}
