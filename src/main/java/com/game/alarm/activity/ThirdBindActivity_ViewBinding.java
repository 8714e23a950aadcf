/*
 * Connects ThirdBindActivity's fields to views found in a source view and sends clicks on the
 * three login rows to the activity's onClick. The constructor looks up each required view by id,
 * casts it to the field's type, and keeps each row view so unbind can detach its listener. unbind
 * clears every field and listener; a second call throws IllegalStateException because target is
 * already null.
 */
package com.game.alarm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class ThirdBindActivity_ViewBinding<T extends ThirdBindActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor.
   */
  private View qqLoginView;

  private View wxLoginView;

  private View wbLoginView;

  @UiThread
  public ThirdBindActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout; the description string names
    // the field in that error.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    view = Utils.findRequiredView(source, R.id.qq_login_ll, "field 'mQQLoginLL' and method 'onClick'");
    target.mQQLoginLL = Utils.castView(view, R.id.qq_login_ll, "field 'mQQLoginLL'", LinearLayout.class);
    qqLoginView = view;
    // The debouncing wrapper drops repeated taps that arrive too close together before calling the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_login_ll, "field 'mWXLoginLL' and method 'onClick'");
    target.mWXLoginLL = Utils.castView(view, R.id.wx_login_ll, "field 'mWXLoginLL'", LinearLayout.class);
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wb_login_ll, "field 'mWBLoginLL' and method 'onClick'");
    target.mWBLoginLL = Utils.castView(view, R.id.wb_login_ll, "field 'mWBLoginLL'", LinearLayout.class);
    wbLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mWxBindTv = Utils.findRequiredViewAsType(source, R.id.wx_bind_tv, "field 'mWxBindTv'", TextView.class);
    target.mQqBindTv = Utils.findRequiredViewAsType(source, R.id.qq_bind_tv, "field 'mQqBindTv'", TextView.class);
    target.mWbBindTv = Utils.findRequiredViewAsType(source, R.id.wb_bind_tv, "field 'mWbBindTv'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.mQQLoginLL = null;
    target.mWXLoginLL = null;
    target.mWBLoginLL = null;
    target.mWxBindTv = null;
    target.mQqBindTv = null;
    target.mWbBindTv = null;

    // Listeners are removed so the row views stop holding a reference to the activity.
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
    wbLoginView.setOnClickListener(null);
    wbLoginView = null;

    this.target = null;
  }
}
