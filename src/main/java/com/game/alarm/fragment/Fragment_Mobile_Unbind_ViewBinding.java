/*
 * Connects Fragment_Mobile_Unbind to its layout. The constructor looks up each required view by
 * id, casts it into the fragment's fields, and wires the code and submit views to the fragment's
 * onClick; unbind reverses all of it. A missing or wrongly typed view makes ButterKnife throw with
 * the quoted field description. The two clickable views are kept here only so their listeners can
 * be removed later.
 */
package com.game.alarm.fragment;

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

public class Fragment_Mobile_Unbind_ViewBinding<T extends Fragment_Mobile_Unbind> implements Unbinder {
  protected T target;

  private View getCodeView;

  private View summitView;

  @UiThread
  public Fragment_Mobile_Unbind_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.unbind_actionbar, "field 'actionbar'", ActionBar.class);
    target.mConfirmMobileTv = Utils.findRequiredViewAsType(source, R.id.unbind_confirm_mobile_tv, "field 'mConfirmMobileTv'", TextView.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.unbind_code_et, "field 'mCodeEt'", EditText.class);
    // Looked up as a plain View first because the same view both fills a field and gets a click
    // listener.
    view = Utils.findRequiredView(source, R.id.unbind_code_tv, "field 'mGetCodeTv' and method 'onClick'");
    target.mGetCodeTv = Utils.castView(view, R.id.unbind_code_tv, "field 'mGetCodeTv'", CodeText.class);
    getCodeView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.unbind_summit_tv, "field 'mSummitTv' and method 'onClick'");
    target.mSummitTv = Utils.castView(view, R.id.unbind_summit_tv, "field 'mSummitTv'", TextView.class);
    summitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.mConfirmMobileTv = null;
    target.mCodeEt = null;
    target.mGetCodeTv = null;
    target.mSummitTv = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
    summitView.setOnClickListener(null);
    summitView = null;

    this.target = null;
  }
}
