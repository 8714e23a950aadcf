/*
 * Fills the fragment's frame, list and action bar fields from the inflated layout when ButterKnife
 * binds it, and nulls them again on unbind. Each lookup fails with an exception if the view id is
 * missing or has another type.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Collect_Detail_New_ViewBinding<T extends Fragment_Collect_Detail_New> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_Collect_Detail_New_ViewBinding(T target, View source) {
    this.target = target;

    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", LoadingFrameView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.prlv_listview, "field 'mListView'", PullToRefreshListView2.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFrameView = null;
    target.mListView = null;
    target.actionbar = null;

    this.target = null;
  }
}
