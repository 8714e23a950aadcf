/*
 * Wires Fragment_My_FB's annotated fields and its click method to the views of the inflated
 * layout, and undoes that wiring on unbind. The constructor looks up each required view in source,
 * casts it to the field's type and stores it on the target. The actionbar and tv_my_pay views also
 * get a debouncing click listener that forwards to target.onClick, and they are kept in fields so
 * unbind can remove those listeners. unbind clears every bound field, and a second call throws
 * because target is already null.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_My_FB_ViewBinding<T extends Fragment_My_FB> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can detach the listener set on the action bar view.
   */
  private View viewActionbar;

  private View viewTvMyPay;

  @UiThread
  public Fragment_My_FB_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the layout lacks the id, so a missing
    // view is reported when binding rather than at first use.
    view = Utils.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
    target.actionbar = Utils.castView(view, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    viewActionbar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_pay, "field 'tvMyPay' and method 'onClick'");
    target.tvMyPay = Utils.castView(view, R.id.tv_my_pay, "field 'tvMyPay'", TextView.class);
    viewTvMyPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv1MyFb = Utils.findRequiredViewAsType(source, R.id.tv1_my_fb, "field 'tv1MyFb'", TextView.class);
    target.ivActy = Utils.findRequiredViewAsType(source, R.id.iv_acty, "field 'ivActy'", ImageView.class);
    target.tvActy = Utils.findRequiredViewAsType(source, R.id.tv_acty, "field 'tvActy'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.tvMyPay = null;
    target.tv1MyFb = null;
    target.ivActy = null;
    target.tvActy = null;

    viewActionbar.setOnClickListener(null);
    viewActionbar = null;
    viewTvMyPay.setOnClickListener(null);
    viewTvMyPay = null;

    this.target = null;
  }
}
