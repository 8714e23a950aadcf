/*
 * Fills the first-pay fragment's action bar, tab strip and view pager fields from the inflated
 * layout, failing on a missing or mistyped id.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.PagerSlidingTabStrip;

public class Fragment_FirstPay_ViewBinding<T extends Fragment_FirstPay> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_FirstPay_ViewBinding(T target, View source) {
    this.target = target;

    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.firstpay_tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.firstpay_viewpage, "field 'mViewPager'", MyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared after the three fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.tabs = null;
    target.mViewPager = null;

    this.target = null;
  }
}
