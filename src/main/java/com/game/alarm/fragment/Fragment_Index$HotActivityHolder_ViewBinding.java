/*
 * Fills four fields of a HotActivityHolder from views found by id in its item view, with no click
 * handling, and clears them in unbind.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;

public class Fragment_Index$HotActivityHolder_ViewBinding<T extends Fragment_Index.HotActivityHolder> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_Index$HotActivityHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails fast with IllegalStateException if the layout lacks the id or holds a
    // different type, so the holder never receives a null field here.
    target.hotActyIv = Utils.findRequiredViewAsType(source, R.id.hot_acty_iv, "field 'hotActyIv'", ImageView.class);
    target.hotActyTvTitle = Utils.findRequiredViewAsType(source, R.id.hot_acty_tv_title, "field 'hotActyTvTitle'", TextView.class);
    target.hotActyTvEditor = Utils.findRequiredViewAsType(source, R.id.hot_acty_tv_editor, "field 'hotActyTvEditor'", TextView.class);
    target.hotActyTvDate = Utils.findRequiredViewAsType(source, R.id.hot_acty_tv_date, "field 'hotActyTvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hotActyIv = null;
    target.hotActyTvTitle = null;
    target.hotActyTvEditor = null;
    target.hotActyTvDate = null;

    // Clearing target last makes any later unbind throw instead of running again.
    this.target = null;
  }
}
