/*
 * Binds the three annotated view fields of Fragment_SingleGame_Activity to views found by id in a
 * source view, and clears them again on unbind.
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

public class Fragment_SingleGame_Activity_ViewBinding<T extends Fragment_SingleGame_Activity> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_SingleGame_Activity_ViewBinding(T target, View source) {
    this.target = target;

    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.prlvListview = Utils.findRequiredViewAsType(source, R.id.singlegame_list, "field 'prlvListview'", PullToRefreshListView2.class);
    target.fvFrame = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'fvFrame'", LoadingFrameView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.prlvListview = null;
    target.fvFrame = null;

    this.target = null;
  }
}
