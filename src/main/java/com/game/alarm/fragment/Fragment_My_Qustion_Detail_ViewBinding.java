/*
 * Connects the question detail fragment's fields to views in its inflated layout by id, and each
 * lookup fails if a view is missing or has the wrong type. The contact button is found first as a
 * plain View so it can be cast into its field, kept for unbinding and given a click listener that
 * forwards to the fragment's onClick. unbind nulls every field, detaches that listener and clears
 * the target, so it can succeed only once.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;

public class Fragment_My_Qustion_Detail_ViewBinding<T extends Fragment_My_Qustion_Detail> implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View contactView;

  @UiThread
  public Fragment_My_Qustion_Detail_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.fvFrame = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'fvFrame'", LoadingFrameView.class);
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvServiceName = Utils.findRequiredViewAsType(source, R.id.tv_service_name, "field 'tvServiceName'", TextView.class);
    target.tvHandleDate = Utils.findRequiredViewAsType(source, R.id.tv_handle_date, "field 'tvHandleDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_contact, "field 'btContact' and method 'onClick'");
    target.btContact = Utils.castView(view, R.id.bt_contact, "field 'btContact'", Button.class);
    contactView = view;
    // The debouncing listener ignores a tap that arrives while a previous tap is still being
    // handled, then forwards the clicked view to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvHandlePrompt = Utils.findRequiredViewAsType(source, R.id.tv_handle_prompt, "field 'tvHandlePrompt'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.llServerName = Utils.findRequiredViewAsType(source, R.id.ll_server_name, "field 'llServerName'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fvFrame = null;
    target.actionbar = null;
    target.tvDate = null;
    target.tvStatus = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvServiceName = null;
    target.tvHandleDate = null;
    target.btContact = null;
    target.tvHandlePrompt = null;
    target.line = null;
    target.llServerName = null;

    // Removing the listener drops the view's reference to the fragment before the fields are
    // released.
    contactView.setOnClickListener(null);
    contactView = null;

    this.target = null;
  }
}
