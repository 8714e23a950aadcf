/*
 * Connects a Fragment_RealName_Auth's action bar, save button and two text fields to the views
 * found in source, and sends clicks on the save view to the fragment's onClick through a
 * debouncing listener. unbind clears those fields and the listener, and calling it a second time
 * throws IllegalStateException.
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

public class Fragment_RealName_Auth_ViewBinding<T extends Fragment_RealName_Auth> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the save view.
   */
  private View saveView;

  @UiThread
  public Fragment_RealName_Auth_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    view = Utils.findRequiredView(source, R.id.realname_auth_save_tv, "field 'mAuthSaveTv' and method 'onClick'");
    target.mAuthSaveTv = Utils.castView(view, R.id.realname_auth_save_tv, "field 'mAuthSaveTv'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mAuthNameEt = Utils.findRequiredViewAsType(source, R.id.realname_auth_name_et, "field 'mAuthNameEt'", EditText.class);
    target.mAuthIdEt = Utils.findRequiredViewAsType(source, R.id.realname_auth_id_et, "field 'mAuthIdEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.mAuthSaveTv = null;
    target.mAuthNameEt = null;
    target.mAuthIdEt = null;

    // Detaching the listener drops its reference to the fragment, so the save view stops calling
    // onClick.
    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
