/*
 * Binds the fragment's views and click handlers from an inflated layout, and releases them in
 * unbind. The constructor finds the list, frame, edit container and select-all box by id, failing
 * with the given field text when a view is missing. Clicks on select-all and delete go to
 * target.onClick through debouncing listeners. unbind clears the fields and listeners and drops
 * the target.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_UserGift_All_ViewBinding<T extends Fragment_UserGift_All> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach the listener from the select-all view.
   */
  private View allCheckView;

  private View deleteView;

  @UiThread
  public Fragment_UserGift_All_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.prlv_listview, "field 'listView'", PullToRefreshListView2.class);
    target.fvFrame = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'fvFrame'", LoadingFrameView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.edit_container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.all_check, "field 'allCheckBox' and method 'onClick'");
    target.allCheckBox = Utils.castView(view, R.id.all_check, "field 'allCheckBox'", CheckBox.class);
    allCheckView = view;
    // Both click listeners call the same onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'onClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.fvFrame = null;
    target.container = null;
    target.allCheckBox = null;

    allCheckView.setOnClickListener(null);
    allCheckView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;

    this.target = null;
  }
}
