/*
 * Binds the phone-binding layout's five views into Fragment_Mobile_Bind and wires the code and
 * submit views to its onClick through debounced listeners. unbind() nulls those fields, removes
 * both listeners through the two kept references, then clears target so a second unbind() throws.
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

public class Fragment_Mobile_Bind_ViewBinding<T extends Fragment_Mobile_Bind> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can remove this view's listener after mGetCodeTv has been nulled.
   */
  private View getCodeView;

  private View summitView;

  @UiThread
  public Fragment_Mobile_Bind_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.bind_actionbar, "field 'actionbar'", ActionBar.class);
    target.mBindMobileTv = Utils.findRequiredViewAsType(source, R.id.bind_mobile_et, "field 'mBindMobileTv'", EditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.bind_code_et, "field 'mCodeEt'", EditText.class);
    // A missing id, or a view that is not a CodeText, throws IllegalStateException naming the
    // field.
    view = Utils.findRequiredView(source, R.id.bind_code_tv, "field 'mGetCodeTv' and method 'onClick'");
    target.mGetCodeTv = Utils.castView(view, R.id.bind_code_tv, "field 'mGetCodeTv'", CodeText.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_summit_tv, "field 'mBindSummitTv' and method 'onClick'");
    target.mBindSummitTv = Utils.castView(view, R.id.bind_summit_tv, "field 'mBindSummitTv'", TextView.class);
    summitView = view;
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
    // target is null only after a previous unbind(), so unbinding twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.actionbar = null;
    target.mBindMobileTv = null;
    target.mCodeEt = null;
    target.mGetCodeTv = null;
    target.mBindSummitTv = null;

    // Removing the listeners drops their captured reference to the fragment.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    summitView.setOnClickListener(null);
    summitView = null;

    this.target = null;
  }
}
