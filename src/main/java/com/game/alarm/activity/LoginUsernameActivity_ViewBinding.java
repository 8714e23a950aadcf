/*
 * Binds the views of a username login screen into fields of a LoginUsernameActivity and sends
 * clicks on eight of them, including forgot-password, to the activity's onClick. The constructor
 * looks up each view by id under the given root and assigns it to the target. For each clickable
 * view it keeps its own reference and attaches a listener. unbind nulls the target's fields,
 * removes those listeners and drops every reference. It then clears target, so a second unbind
 * throws.
 */
package com.game.alarm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;

/**
 * T is bounded by LoginUsernameActivity so that any subclass of it can be bound here. target is
 * the activity that receives the views and the clicks.
 */
public class LoginUsernameActivity_ViewBinding<T extends LoginUsernameActivity> implements Unbinder {
  protected T target;

  /**
   * These eight View fields are kept only so unbind can remove each click listener. The username
   * and password fields have no listener and no slot here.
   */
  private View titleLeftView;

  private View titleRightView;

  private View forgetView;

  private View loginView;

  private View changeLoginView;

  private View wxLoginView;

  private View qqLoginView;

  private View wbLoginView;

  /**
   * Must run on the main thread after the layout exists under source. A missing id or a view of
   * the wrong class throws, and the quoted text names the field in the message.
   */
  @UiThread
  public LoginUsernameActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // The view is fetched once and used both for the typed field and for the listener. The clicked
    // view is passed on so onClick can branch on its id.
    view = Utils.findRequiredView(source, R.id.public_title_left_tv, "field 'mTitleLeftTv' and method 'onClick'");
    target.mTitleLeftTv = Utils.castView(view, R.id.public_title_left_tv, "field 'mTitleLeftTv'", TextView.class);
    titleLeftView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.public_title_right_set_tv, "field 'mTitleRightTv' and method 'onClick'");
    target.mTitleRightTv = Utils.castView(view, R.id.public_title_right_set_tv, "field 'mTitleRightTv'", TextView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The input fields take no clicks, so the typed lookup alone is enough and no reference is
    // kept for them.
    target.mUsernameEt = Utils.findRequiredViewAsType(source, R.id.login_username_num_et, "field 'mUsernameEt'", EditText.class);
    target.mPwdEt = Utils.findRequiredViewAsType(source, R.id.login_username_pwd_et, "field 'mPwdEt'", EditText.class);
    // The forgot-password text is a click target in this screen only, so it adds the forgetView
    // slot that the mobile binding does not have.
    view = Utils.findRequiredView(source, R.id.login_username_forget_tv, "field 'mForgetTv' and method 'onClick'");
    target.mForgetTv = Utils.castView(view, R.id.login_username_forget_tv, "field 'mForgetTv'", TextView.class);
    forgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_username_summit_tv, "field 'mLoginTv' and method 'onClick'");
    target.mLoginTv = Utils.castView(view, R.id.login_username_summit_tv, "field 'mLoginTv'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_username_by_mobile_tv, "field 'mChangeLoginTv' and method 'onClick'");
    target.mChangeLoginTv = Utils.castView(view, R.id.login_username_by_mobile_tv, "field 'mChangeLoginTv'", TextView.class);
    changeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_username_third_wx_img, "field 'mWxLoginImg' and method 'onClick'");
    target.mWxLoginImg = Utils.castView(view, R.id.login_username_third_wx_img, "field 'mWxLoginImg'", ImageView.class);
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_username_third_qq_img, "field 'mQqLoginImg' and method 'onClick'");
    target.mQqLoginImg = Utils.castView(view, R.id.login_username_third_qq_img, "field 'mQqLoginImg'", ImageView.class);
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_username_third_wb_img, "field 'mWbLoginImg' and method 'onClick'");
    target.mWbLoginImg = Utils.castView(view, R.id.login_username_third_wb_img, "field 'mWbLoginImg'", ImageView.class);
    wbLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled only at the end of a successful unbind, so this check turns a repeat call
    // into an error instead of a null dereference further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleLeftTv = null;
    target.mTitleRightTv = null;
    target.mUsernameEt = null;
    target.mPwdEt = null;
    target.mForgetTv = null;
    target.mLoginTv = null;
    target.mChangeLoginTv = null;
    target.mWxLoginImg = null;
    target.mQqLoginImg = null;
    target.mWbLoginImg = null;

    // Each listener is detached before its reference is dropped. The anonymous listeners capture
    // target and would otherwise keep the activity reachable from its views.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    changeLoginView.setOnClickListener(null);
    changeLoginView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    wbLoginView.setOnClickListener(null);
    wbLoginView = null;

    // Clearing target last arms the guard at the top of unbind.
    this.target = null;
  }
}
