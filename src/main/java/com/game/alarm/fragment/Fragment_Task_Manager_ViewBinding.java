/*
 * Binds the task manager fragment's action bar, tab strip and pager from its layout, and sends
 * debounced action bar clicks to the fragment's onClick. unbind nulls those fields, detaches the
 * action bar listener and clears the target, and it throws if called a second time.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.PagerSlidingTabStrip;

public class Fragment_Task_Manager_ViewBinding<T extends Fragment_Task_Manager> implements Unbinder {
  protected T target;

  private View viewActionbar;

  @UiThread
  public Fragment_Task_Manager_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
    target.actionbar = Utils.castView(view, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    // Kept only so unbind can remove the listener from this view.
    viewActionbar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both lookups throw if the layout lacks the id or the view has a different type.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.down_manager_tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.down_manager_viewpage, "field 'mViewPager'", MyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.tabs = null;
    target.mViewPager = null;

    viewActionbar.setOnClickListener(null);
    viewActionbar = null;

    this.target = null;
  }
}
