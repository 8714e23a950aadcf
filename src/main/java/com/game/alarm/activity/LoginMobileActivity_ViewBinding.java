/*
 * Binds the views of a mobile-number login screen into fields of a LoginMobileActivity and sends
 * clicks on eight of them to the activity's single onClick method. The constructor looks up each
 * view by id under the given root and stores it on the target. For each clickable view it also
 * keeps a reference of its own, so the listener can be removed later. unbind reverses this: it
 * nulls the target's fields, removes each stored listener and drops the references, and a second
 * call fails because target is already null.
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
import com.game.alarm.widget.CodeText;

/**
 * T is bounded by LoginMobileActivity so that any subclass of it can be bound by this same code.
 * target is the activity whose fields get filled.
 */
public class LoginMobileActivity_ViewBinding<T extends LoginMobileActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these eight View fields exists only so unbind can detach that view's click listener.
   * The two EditText views get no listener, so they have no slot here.
   */
  private View titleLeftView;

  private View titleRightView;

  private View getCodeView;

  private View loginView;

  private View changeLoginView;

  private View wxLoginView;

  private View qqLoginView;

  private View wbLoginView;

  /**
   * Runs on the main thread, after the layout is in place under source. A missing id or a view of
   * the wrong class throws during lookup, and the quoted text names the field in the error
   * message.
   */
  @UiThread
  public LoginMobileActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Lookup and cast are separate steps because the same View is then used to attach the
    // listener. The listener passes on the clicked view so onClick can switch on its id.
    view = Utils.findRequiredView(source, R.id.public_title_left_tv, "field 'mTitleLeftTv' and method 'onClick'");
    target.mTitleLeftTv = Utils.castView(view, R.id.public_title_left_tv, "field 'mTitleLeftTv'", TextView.class);
    titleLeftView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a fast double tap reaches onClick once.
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
    // The two input fields take no clicks, so the one-step typed lookup is enough and no View
    // reference is kept for them.
    target.mMobileNumEt = Utils.findRequiredViewAsType(source, R.id.login_mobile_num_et, "field 'mMobileNumEt'", EditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.login_mobile_code_et, "field 'mCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_mobile_getcode_tv, "field 'mGetCodeTv' and method 'onClick'");
    // This id is cast to CodeText, so a layout that puts a plain TextView under it fails here
    // rather than later.
    target.mGetCodeTv = Utils.castView(view, R.id.login_mobile_getcode_tv, "field 'mGetCodeTv'", CodeText.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mobile_summit_tv, "field 'mLoginTv' and method 'onClick'");
    target.mLoginTv = Utils.castView(view, R.id.login_mobile_summit_tv, "field 'mLoginTv'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mobile_by_username_tv, "field 'mChangeLoginTv' and method 'onClick'");
    target.mChangeLoginTv = Utils.castView(view, R.id.login_mobile_by_username_tv, "field 'mChangeLoginTv'", TextView.class);
    changeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mobile_third_wx_img, "field 'mWxLoginImg' and method 'onClick'");
    target.mWxLoginImg = Utils.castView(view, R.id.login_mobile_third_wx_img, "field 'mWxLoginImg'", ImageView.class);
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mobile_third_qq_img, "field 'mQqLoginImg' and method 'onClick'");
    target.mQqLoginImg = Utils.castView(view, R.id.login_mobile_third_qq_img, "field 'mQqLoginImg'", ImageView.class);
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_mobile_third_wb_img, "field 'mWbLoginImg' and method 'onClick'");
    target.mWbLoginImg = Utils.castView(view, R.id.login_mobile_third_wb_img, "field 'mWbLoginImg'", ImageView.class);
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
    // Guards against a second unbind: target is nulled at the very end, so a repeat call throws
    // instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleLeftTv = null;
    target.mTitleRightTv = null;
    target.mMobileNumEt = null;
    target.mCodeEt = null;
    target.mGetCodeTv = null;
    target.mLoginTv = null;
    target.mChangeLoginTv = null;
    target.mWxLoginImg = null;
    target.mQqLoginImg = null;
    target.mWbLoginImg = null;

    // Listeners are removed before the references are dropped. Each anonymous listener captures
    // target, so a view left with its listener would keep the activity reachable.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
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

    // Clearing target last is what arms the guard at the top of this method.
    this.target = null;
  }
}
