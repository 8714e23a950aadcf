/*
 * Connects Fragment_Sign's annotated fields and click handler to its inflated layout. The
 * constructor finds each required view by id in the source view, casts it to the field's type and
 * writes it into the target fragment. For the seven clickable views it also installs a listener
 * that forwards to target.onClick, and keeps the view so unbind can detach it later. unbind undoes
 * all of this: it clears every target field, removes those listeners and drops the target, and it
 * may run only once.
 */
package com.game.alarm.fragment;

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
import com.game.alarm.widget.ActionBar;

public class Fragment_Sign_ViewBinding<T extends Fragment_Sign> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind checks it to catch a second call.
   */
  protected T target;

  /**
   * This and the six View fields below hold the clickable views only so unbind can remove their
   * listeners.
   */
  private View signPasswordBtView;

  private View signCoedView;

  private View signBtView;

  private View regAgreementTvView;

  private View signBt2View;

  private View signForgetTvView;

  private View changePwdShowTvView;

  @UiThread
  public Fragment_Sign_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.signPhoneTv = Utils.findRequiredViewAsType(source, R.id.sign_phone_tv, "field 'signPhoneTv'", EditText.class);
    target.signPasswordTv = Utils.findRequiredViewAsType(source, R.id.sign_password_tv, "field 'signPasswordTv'", EditText.class);
    // Each clickable view is looked up once, then cast for its field and reused for its listener.
    view = Utils.findRequiredView(source, R.id.sign_password_bt, "field 'signPasswordBt' and method 'onClick'");
    target.signPasswordBt = Utils.castView(view, R.id.sign_password_bt, "field 'signPasswordBt'", TextView.class);
    signPasswordBtView = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a fast double
    // tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.signCodeTv = Utils.findRequiredViewAsType(source, R.id.sign_code_tv, "field 'signCodeTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sign_coed, "field 'signCoed' and method 'onClick'");
    target.signCoed = Utils.castView(view, R.id.sign_coed, "field 'signCoed'", TextView.class);
    signCoedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.signL = Utils.findRequiredViewAsType(source, R.id.sign_l, "field 'signL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sign_bt, "field 'signBt' and method 'onClick'");
    target.signBt = Utils.castView(view, R.id.sign_bt, "field 'signBt'", TextView.class);
    signBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The agreement container is only bound, while its text view also gets a click listener.
    target.mRegAgrrmentLL = Utils.findRequiredViewAsType(source, R.id.register_agreement_ll, "field 'mRegAgrrmentLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.register_agreement_tv, "field 'mRegAgrrmentTv' and method 'onClick'");
    target.mRegAgrrmentTv = Utils.castView(view, R.id.register_agreement_tv, "field 'mRegAgrrmentTv'", TextView.class);
    regAgreementTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_bt2, "field 'signBt2' and method 'onClick'");
    target.signBt2 = Utils.castView(view, R.id.sign_bt2, "field 'signBt2'", TextView.class);
    signBt2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_forget_tv, "field 'signForgetTv' and method 'onClick'");
    target.signForgetTv = Utils.castView(view, R.id.sign_forget_tv, "field 'signForgetTv'", TextView.class);
    signForgetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Of the original-password views, the container and the field are only bound, while the
    // show/hide label also gets a listener.
    target.mChangePwdParentLL = Utils.findRequiredViewAsType(source, R.id.ori_password_parent_ll, "field 'mChangePwdParentLL'", LinearLayout.class);
    target.mChangeOriPwdEt = Utils.findRequiredViewAsType(source, R.id.ori_sign_password_et, "field 'mChangeOriPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ori_sign_password_show_tv, "field 'mChangePwdShowTv' and method 'onClick'");
    target.mChangePwdShowTv = Utils.castView(view, R.id.ori_sign_password_show_tv, "field 'mChangePwdShowTv'", TextView.class);
    changePwdShowTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // signMain and actionbar are bound without click listeners; the fragment sets their listeners
    // itself.
    target.signMain = Utils.findRequiredViewAsType(source, R.id.sign_main, "field 'signMain'", LinearLayout.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws IllegalStateException, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, the fragment's bound fields are null, which the null check in updateCodeButton
    // handles.
    target.signPhoneTv = null;
    target.signPasswordTv = null;
    target.signPasswordBt = null;
    target.signCodeTv = null;
    target.signCoed = null;
    target.signL = null;
    target.signBt = null;
    target.mRegAgrrmentLL = null;
    target.mRegAgrrmentTv = null;
    target.signBt2 = null;
    target.signForgetTv = null;
    target.mChangePwdParentLL = null;
    target.mChangeOriPwdEt = null;
    target.mChangePwdShowTv = null;
    target.signMain = null;
    target.actionbar = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the fragment.
    signPasswordBtView.setOnClickListener(null);
    signPasswordBtView = null;
    signCoedView.setOnClickListener(null);
    signCoedView = null;
    signBtView.setOnClickListener(null);
    signBtView = null;
    regAgreementTvView.setOnClickListener(null);
    regAgreementTvView = null;
    signBt2View.setOnClickListener(null);
    signBt2View = null;
    signForgetTvView.setOnClickListener(null);
    signForgetTvView = null;
    changePwdShowTvView.setOnClickListener(null);
    changePwdShowTvView = null;

    // Cleared last, so any later call fails the check at the top.
    this.target = null;
  }
}
