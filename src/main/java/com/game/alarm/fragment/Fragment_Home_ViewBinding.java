/*
 * Binds views for Fragment_Home. The constructor looks up each annotated view by id in the
 * inflated layout, assigns it to the fragment's field, and wires both popup controls to the
 * fragment's onClick. unbind reverses every step, clearing the fields and listeners so the
 * fragment and the views no longer reference each other.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.TabNavigationBar;

public class Fragment_Home_ViewBinding<T extends Fragment_Home> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener installed on it.
   */
  private View popCloseView;

  private View popGetView;

  @UiThread
  public Fragment_Home_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired* call throws IllegalStateException with the quoted description when the id
    // is absent, so a layout lacking any of these views fails at bind time.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.mvp, "field 'viewPager'", MyViewPager.class);
    target.tabNavigationBar = Utils.findRequiredViewAsType(source, R.id.tb_main, "field 'tabNavigationBar'", TabNavigationBar.class);
    target.mPopJuanRl = Utils.findRequiredViewAsType(source, R.id.pop_juan_parent_rl, "field 'mPopJuanRl'", RelativeLayout.class);
    // This view is both a field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.pop_close_img_rl, "field 'mPopCloseRl' and method 'onClick'");
    target.mPopCloseRl = Utils.castView(view, R.id.pop_close_img_rl, "field 'mPopCloseRl'", RelativeLayout.class);
    popCloseView = view;
    // DebouncingOnClickListener ignores a click that follows another before the main thread has
    // run again, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pop_gift_get_img, "field 'mPopgetImg' and method 'onClick'");
    target.mPopgetImg = Utils.castView(view, R.id.pop_gift_get_img, "field 'mPopgetImg'", ImageView.class);
    popGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPopGiftSpecTv = Utils.findRequiredViewAsType(source, R.id.pop_gift_spec_tv, "field 'mPopGiftSpecTv'", TextView.class);
    target.mPopGiftNameTv = Utils.findRequiredViewAsType(source, R.id.pop_gift_name_tv, "field 'mPopGiftNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because this.target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.tabNavigationBar = null;
    target.mPopJuanRl = null;
    target.mPopCloseRl = null;
    target.mPopgetImg = null;
    target.mPopGiftSpecTv = null;
    target.mPopGiftNameTv = null;

    popCloseView.setOnClickListener(null);
    popCloseView = null;
    popGetView.setOnClickListener(null);
    popGetView = null;

    this.target = null;
  }
}
