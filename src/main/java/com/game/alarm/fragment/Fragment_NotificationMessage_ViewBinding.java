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
import com.game.alarm.widget.ViewPagerTitleTab;

public class Fragment_NotificationMessage_ViewBinding<T extends Fragment_NotificationMessage> implements Unbinder {
  protected T target;

  private View actionbarView;

  @UiThread
  public Fragment_NotificationMessage_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
    target.actionbar = Utils.castView(view, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    actionbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tabs = Utils.findRequiredViewAsType(source, R.id.notify_msg_tabs, "field 'tabs'", ViewPagerTitleTab.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.notify_msg_viewpage, "field 'mViewPager'", MyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.tabs = null;
    target.mViewPager = null;

    actionbarView.setOnClickListener(null);
    actionbarView = null;

    this.target = null;
  }
}
