/*
 * Binds the task center fragment's views from an inflated layout into its fields and sends clicks
 * on the back and detail text views to the fragment's single onClick handler. The constructor does
 * every lookup at once. unbind reverses it: it clears the fragment's fields, detaches both click
 * listeners and drops the target, so a second unbind fails.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.CircleImageView;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Task_Center_ViewBinding<T extends Fragment_Task_Center> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener; the target's tvBack field is nulled separately.
   */
  private View viewTvBack;

  private View viewTvDetail;

  @UiThread
  public Fragment_Task_Center_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", LoadingFrameView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.prlv_listview, "field 'mListView'", PullToRefreshListView2.class);
    // The view is looked up once, then cast into the field and given a listener, because it serves
    // both a field and a method.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    viewTvBack = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail, "field 'tvDetail' and method 'onClick'");
    target.tvDetail = Utils.castView(view, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    viewTvDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.taskCount = Utils.findRequiredViewAsType(source, R.id.task_count, "field 'taskCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFrameView = null;
    target.mListView = null;
    target.tvBack = null;
    target.tvDetail = null;
    target.ivIcon = null;
    target.tvName = null;
    target.tvScore = null;
    target.taskCount = null;

    // Removing the listeners lets go of the anonymous classes that hold a reference to the target.
    viewTvBack.setOnClickListener(null);
    viewTvBack = null;
    viewTvDetail.setOnClickListener(null);
    viewTvDetail = null;

    this.target = null;
  }
}
