/*
 * Assigns the category grid fragment's three view fields by id from a root view, and sets them to
 * null again on unbind. Each required lookup throws if the view is missing or has a different
 * type, naming the field.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class Fragment_Category_New_ViewBinding<T extends Fragment_Category_New> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_Category_New_ViewBinding(T target, View source) {
    this.target = target;

    target.fvFrame = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'fvFrame'", LoadingFrameView.class);
    target.mPullGridView = Utils.findRequiredViewAsType(source, R.id.pull_grid, "field 'mPullGridView'", PullToRefreshGridView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.my_grid, "field 'mGridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Fragment_Category_New target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fvFrame = null;
    target.mPullGridView = null;
    target.mGridView = null;

    this.target = null;
  }
}
