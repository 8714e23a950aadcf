/*
 * Binds the detail fragment's four view fields from a view tree. The constructor looks each one up
 * by id and type with findRequiredViewAsType. unbind later sets those fields and the target back
 * to null.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.PTextView;

public class Fragment_Gift_Detail_ViewBinding<T extends Fragment_Gift_Detail> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_Gift_Detail_ViewBinding(T target, View source) {
    this.target = target;

    target.fvFrame = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'fvFrame'", LoadingFrameView.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tvDownload'", PTextView.class);
    target.giftGet = Utils.findRequiredViewAsType(source, R.id.gift_get, "field 'giftGet'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fvFrame = null;
    target.actionbar = null;
    target.tvDownload = null;
    target.giftGet = null;

    this.target = null;
  }
}
