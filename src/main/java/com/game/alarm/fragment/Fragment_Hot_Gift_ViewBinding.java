/*
 * Binds the views of a Fragment_Hot_Gift layout into the fragment's fields and sends clicks on two
 * of them to the fragment's onClick, then undoes all of it in unbind. The constructor must run
 * first, on the UI thread; unbind may then be called once, after which the binding holds no
 * references.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class Fragment_Hot_Gift_ViewBinding<T extends Fragment_Hot_Gift> implements Unbinder {
  protected T target;

  private View viewMoreView;

  /**
   * Kept apart from target.llSearchView, which unbind sets to null first, so the listener can
   * still be detached afterwards.
   */
  private View llSearchView;

  @UiThread
  public Fragment_Hot_Gift_ViewBinding(final T target, View source) {
    this.target = target;

    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.frameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'frameView'", LoadingFrameView.class);
    target.gvGift = Utils.findRequiredViewAsType(source, R.id.pr_gridview, "field 'gvGift'", PullToRefreshGridView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.view_more, "field 'viewMore' and method 'onClick'");
    target.viewMore = Utils.castView(view, R.id.view_more, "field 'viewMore'", TextView.class);
    viewMoreView = view;
    // Both debounced listeners call the same target.onClick, so onClick must tell the views apart
    // by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearchView' and method 'onClick'");
    target.llSearchView = Utils.castView(view, R.id.ll_search, "field 'llSearchView'", LinearLayout.class);
    llSearchView = view;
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
    // A second unbind fails this check because the last step sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.frameView = null;
    target.gvGift = null;
    target.viewMore = null;
    target.llSearchView = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment, which
    // the view would otherwise keep.
    viewMoreView.setOnClickListener(null);
    viewMoreView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;

    this.target = null;
  }
}
