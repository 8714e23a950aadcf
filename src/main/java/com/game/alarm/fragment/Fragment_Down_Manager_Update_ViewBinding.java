/*
 * Binds the four @BindView fields of the update fragment to the views with those ids in the given
 * root view. unbind nulls the same fields so the fragment drops its view references; calling
 * unbind a second time throws IllegalStateException.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Down_Manager_Update_ViewBinding<T extends Fragment_Down_Manager_Update> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_Down_Manager_Update_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is absent or the view has
    // another type.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.prlv_listview_, "field 'mListview'", PullToRefreshListView2.class);
    target.fvFrame = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'fvFrame'", LoadingFrameView.class);
    target.updateAllLL = Utils.findRequiredViewAsType(source, R.id.update_all_game_ll, "field 'updateAllLL'", LinearLayout.class);
    target.mUpdateAllTv = Utils.findRequiredViewAsType(source, R.id.update_all_game_tv, "field 'mUpdateAllTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListview = null;
    target.fvFrame = null;
    target.updateAllLL = null;
    target.mUpdateAllTv = null;

    this.target = null;
  }
}
