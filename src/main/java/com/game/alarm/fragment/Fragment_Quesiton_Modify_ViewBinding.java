/*
 * Connects a Fragment_Quesiton_Modify to its layout: each view is looked up by id in source and
 * stored in the matching field, and clicks on the submit button are sent to the fragment's
 * onClick. A view that is missing or of the wrong type makes the lookup fail at once. unbind
 * reverses all of this and can run only once.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_Quesiton_Modify_ViewBinding<T extends Fragment_Quesiton_Modify> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the listener set on it.
   */
  private View submitView;

  @UiThread
  public Fragment_Quesiton_Modify_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", EditText.class);
    target.etGameName = Utils.findRequiredViewAsType(source, R.id.et_game_name, "field 'etGameName'", EditText.class);
    target.etArea = Utils.findRequiredViewAsType(source, R.id.et_area, "field 'etArea'", EditText.class);
    target.etRole = Utils.findRequiredViewAsType(source, R.id.et_role, "field 'etRole'", EditText.class);
    target.etLevel = Utils.findRequiredViewAsType(source, R.id.et_level, "field 'etLevel'", EditText.class);
    target.etQq = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'etQq'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_sumbit, "field 'btSumbit' and method 'onClick'");
    target.btSumbit = Utils.castView(view, R.id.bt_sumbit, "field 'btSumbit'", Button.class);
    submitView = view;
    // The debouncing listener ignores a click that comes in right behind another one, so a burst
    // of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails at once instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etAccount = null;
    target.etGameName = null;
    target.etArea = null;
    target.etRole = null;
    target.etLevel = null;
    target.etQq = null;
    target.etContent = null;
    target.btSumbit = null;
    target.actionbar = null;

    // Removing the listener drops its reference to the fragment, so the button no longer calls
    // into it.
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
