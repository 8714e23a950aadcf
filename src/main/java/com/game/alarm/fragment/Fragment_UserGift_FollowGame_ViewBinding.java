/*
 * Assigns the list and loading-frame views of Fragment_UserGift_FollowGame from an inflated
 * layout, and later clears them so the fragment no longer holds those views.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_UserGift_FollowGame_ViewBinding<T extends Fragment_UserGift_FollowGame> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_UserGift_FollowGame_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or the view has the wrong
    // type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.prlv_listview, "field 'listView'", PullToRefreshListView2.class);
    target.fvFrame = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'fvFrame'", LoadingFrameView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding is one-shot: a second call throws because the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.fvFrame = null;

    // Clearing the target marks this binding as released.
    this.target = null;
  }
}
