/*
 * Connects RegMobileActivity's fields and clicks to views found under a source view. The
 * constructor looks up each bound id and stores the typed view in the activity's field. For the
 * five clickable views it also installs a debouncing listener that forwards to target.onClick.
 * Those five views are kept in private fields so unbind can detach their listeners. unbind clears
 * everything and may run only once.
 */
package com.game.alarm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.CodeText;

public class RegMobileActivity_ViewBinding<T extends RegMobileActivity> implements Unbinder {
  /**
   * This is the activity being bound; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener; the activity's own fields are cleared separately.
   */
  private View titleLeftView;
  private View getCodeView;
  private View submitView;
  private View changeRegView;
  private View agreementView;

  @UiThread
  public RegMobileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.public_title_left_tv, "field 'mTitleLeftTv' and method 'onClick'");
    target.mTitleLeftTv = Utils.castView(view, R.id.public_title_left_tv, "field 'mTitleLeftTv'", TextView.class);
    titleLeftView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession before
    // forwarding one to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two input fields have no click method, so they are found and cast in one step and are
    // not kept for unbind.
    target.mMobileNumEt = Utils.findRequiredViewAsType(source, R.id.reg_mobile_num_et, "field 'mMobileNumEt'", EditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.reg_mobile_code_et, "field 'mCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reg_mobile_getcode_tv, "field 'mGetCodeTv' and method 'onClick'");
    target.mGetCodeTv = Utils.castView(view, R.id.reg_mobile_getcode_tv, "field 'mGetCodeTv'", CodeText.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_mobile_summit_tv, "field 'mSummitTv' and method 'onClick'");
    target.mSummitTv = Utils.castView(view, R.id.reg_mobile_summit_tv, "field 'mSummitTv'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_mobile_reg_by_username_tv, "field 'mChangeRegTv' and method 'onClick'");
    target.mChangeRegTv = Utils.castView(view, R.id.reg_mobile_reg_by_username_tv, "field 'mChangeRegTv'", TextView.class);
    changeRegView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_mobile_agreement_ll, "field 'mAgreementLL' and method 'onClick'");
    target.mAgreementLL = Utils.castView(view, R.id.reg_mobile_agreement_ll, "field 'mAgreementLL'", LinearLayout.class);
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleLeftTv = null;
    target.mMobileNumEt = null;
    target.mCodeEt = null;
    target.mGetCodeTv = null;
    target.mSummitTv = null;
    target.mChangeRegTv = null;
    target.mAgreementLL = null;

    // Each listener holds target, so removing it stops the views from keeping the activity
    // reachable.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    changeRegView.setOnClickListener(null);
    changeRegView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;

    // Cleared last; from now on this binding counts as released.
    this.target = null;
  }
}
