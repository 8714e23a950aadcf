/*
 * Binds Fragment_Modify_Pwd_Unbind to its layout. Six required views are looked up by id and cast
 * into the fragment's fields, and the two show toggles and the submit view forward clicks to the
 * fragment's onClick. unbind clears the fields, removes the three listeners and then the target,
 * so it may run only once. A missing or wrongly typed view throws with the quoted field
 * description, which names the field and method that failed.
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

public class Fragment_Modify_Pwd_Unbind_ViewBinding<T extends Fragment_Modify_Pwd_Unbind> implements Unbinder {
  protected T target;

  private View oldShowView;

  private View newShowView;

  private View resetPwdView;

  @UiThread
  public Fragment_Modify_Pwd_Unbind_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.modify_pwd_unbind_actionbar, "field 'actionbar'", ActionBar.class);
    target.mOldPwdEt = Utils.findRequiredViewAsType(source, R.id.modify_pwd_old_pwd_et, "field 'mOldPwdEt'", EditText.class);
    // Fetched as a plain View because it both fills mOldShowTv and receives a click listener; the
    // new-password toggle and the submit view follow the same pattern.
    view = Utils.findRequiredView(source, R.id.modify_pwd_old_show_tv, "field 'mOldShowTv' and method 'onClick'");
    target.mOldShowTv = Utils.castView(view, R.id.modify_pwd_old_show_tv, "field 'mOldShowTv'", TextView.class);
    oldShowView = view;
    // Debouncing drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNewPwdEt = Utils.findRequiredViewAsType(source, R.id.modify_pwd_new_pwd_et, "field 'mNewPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.modify_pwd_new_show_tv, "field 'mNewShowTv' and method 'onClick'");
    target.mNewShowTv = Utils.castView(view, R.id.modify_pwd_new_show_tv, "field 'mNewShowTv'", TextView.class);
    newShowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_pwd_unbind_summit_tv, "field 'mResetPwdTv' and method 'onClick'");
    target.mResetPwdTv = Utils.castView(view, R.id.modify_pwd_unbind_summit_tv, "field 'mResetPwdTv'", TextView.class);
    resetPwdView = view;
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
    // Throws on a second call, because target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.mOldPwdEt = null;
    target.mOldShowTv = null;
    target.mNewPwdEt = null;
    target.mNewShowTv = null;
    target.mResetPwdTv = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    oldShowView.setOnClickListener(null);
    oldShowView = null;
    newShowView.setOnClickListener(null);
    newShowView = null;
    resetPwdView.setOnClickListener(null);
    resetPwdView = null;

    this.target = null;
  }
}
