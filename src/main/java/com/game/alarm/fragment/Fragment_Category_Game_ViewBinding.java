/*
 * Assigns the category game fragment's three view fields by id from a root view, and sets them to
 * null again on unbind. Each required lookup throws if the view is missing or has a different
 * type, naming the field in the message.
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

public class Fragment_Category_Game_ViewBinding<T extends Fragment_Category_Game> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_Category_Game_ViewBinding(T target, View source) {
    this.target = target;

    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", LoadingFrameView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.prlv_listview, "field 'mListView'", PullToRefreshListView2.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Fragment_Category_Game target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFrameView = null;
    target.mListView = null;
    target.actionbar = null;

    this.target = null;
  }
}
