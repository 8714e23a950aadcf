/*
 * Binds the views of ModifyPwdBindCodeActivity to its fields and wires its clicks, in the form
 * ButterKnife.bind uses for that activity. The constructor finds each view by id, failing if it is
 * missing or of the wrong type, and gives the get-code and next views debouncing listeners that
 * forward to target.onClick. unbind clears the fields and listeners and can run only once.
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
import com.game.alarm.widget.CodeText;

public class ModifyPwdBindCodeActivity_ViewBinding<T extends ModifyPwdBindCodeActivity> implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the listener set on this view.
   */
  private View getCodeView;

  private View nextView;

  @UiThread
  public ModifyPwdBindCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or not an ActionBar; the string names the field in that error.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.modify_pwd_bind_actionbar, "field 'actionbar'", ActionBar.class);
    target.mConfirmMobileTv = Utils.findRequiredViewAsType(source, R.id.modify_pwd_confirm_mobile_tv, "field 'mConfirmMobileTv'", TextView.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.modify_pwd_bind_1_code_et, "field 'mCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.modify_pwd_bind_1_get_code_tv, "field 'mGetCodeTv' and method 'onClick'");
    target.mGetCodeTv = Utils.castView(view, R.id.modify_pwd_bind_1_get_code_tv, "field 'mGetCodeTv'", CodeText.class);
    getCodeView = view;
    // The debouncing listener ignores rapid repeated taps before forwarding the click to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_pwd_bind_1_next_tv, "field 'mNextTv' and method 'onClick'");
    target.mNextTv = Utils.castView(view, R.id.modify_pwd_bind_1_next_tv, "field 'mNextTv'", TextView.class);
    nextView = view;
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
    // A second call throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.mConfirmMobileTv = null;
    target.mCodeEt = null;
    target.mGetCodeTv = null;
    target.mNextTv = null;

    // Listeners are detached so the views no longer hold a path back to the activity.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
