/*
 * Binds the views of ModifyPwdBindPwdActivity to its fields and wires the show-password toggle and
 * submit clicks, in the form ButterKnife.bind uses for that activity. The constructor finds each
 * view by id, failing if it is missing or of the wrong type, and gives the two clickable views
 * debouncing listeners that forward to target.onClick. unbind clears the fields and listeners and
 * can run only once.
 */
package com.game.alarm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class ModifyPwdBindPwdActivity_ViewBinding<T extends ModifyPwdBindPwdActivity> implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept so unbind can remove the toggle's listener.
   */
  private View showPwdView;

  private View submitView;

  @UiThread
  public ModifyPwdBindPwdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view is not an ActionBar.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.modify_pwd_bind_2_actionbar, "field 'actionbar'", ActionBar.class);
    target.mNewPwdEt = Utils.findRequiredViewAsType(source, R.id.modify_pwd_new_pwd_2_et, "field 'mNewPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.modify_pwd_new_show_2_tv, "field 'mNewShowTv' and method 'onClick'");
    target.mNewShowTv = Utils.castView(view, R.id.modify_pwd_new_show_2_tv, "field 'mNewShowTv'", TextView.class);
    showPwdView = view;
    // Rapid repeated taps are ignored before the click reaches the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_pwd_bind_summit_tv, "field 'mResetPwdTv' and method 'onClick'");
    target.mResetPwdTv = Utils.castView(view, R.id.modify_pwd_bind_summit_tv, "field 'mResetPwdTv'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.mNewPwdEt = null;
    target.mNewShowTv = null;
    target.mResetPwdTv = null;

    // Listeners are removed so the views no longer reference the activity.
    showPwdView.setOnClickListener(null);
    showPwdView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
