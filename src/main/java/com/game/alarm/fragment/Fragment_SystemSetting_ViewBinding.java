/*
 * Connects Fragment_SystemSetting's annotated fields to views in its inflated layout and routes
 * clicks on seven of those views to its onClick. The constructor finds each required view, casts
 * it to the field's type and stores it on the target. For clickable views it also keeps a private
 * reference and attaches a debouncing listener. unbind reverses all of this: it nulls the target's
 * fields, detaches every listener and drops the held references. It may run only once.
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
import com.game.alarm.widget.ActionBar;

public class Fragment_SystemSetting_ViewBinding<T extends Fragment_SystemSetting> implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  protected T target;

  /**
   * These raw view references exist only so unbind can remove the click listeners set on them.
   */
  private View numberAndSafeView;

  private View delPackageView;

  private View quickInstallView;

  private View autoInstallView;

  private View checkUpdatesView;

  private View cleanCacheView;

  private View aboutUsView;

  @UiThread
  public Fragment_SystemSetting_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the quoted field if the id is missing from the layout or the
    // view has a different type.
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.tvUserCurrentversion = Utils.findRequiredViewAsType(source, R.id.tv_user_currentversion, "field 'tvUserCurrentversion'", TextView.class);
    // For a view that is both a field and a click source, it is looked up once, cast for the
    // field, kept for unbind and then given a listener.
    view = Utils.findRequiredView(source, R.id.rl_user_numberandsafe, "field 'rlUserNumberandsafe' and method 'onClick'");
    target.rlUserNumberandsafe = Utils.castView(view, R.id.rl_user_numberandsafe, "field 'rlUserNumberandsafe'", RelativeLayout.class);
    numberAndSafeView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession and passes the rest
    // to doClick. doClick forwards the clicked view so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_checkupdates, "field 'rlUserCheckupdates' and method 'onClick'");
    target.rlUserCheckupdates = Utils.castView(view, R.id.rl_user_checkupdates, "field 'rlUserCheckupdates'", RelativeLayout.class);
    checkUpdatesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_cleancache, "field 'rlUserCleancache' and method 'onClick'");
    target.rlUserCleancache = Utils.castView(view, R.id.rl_user_cleancache, "field 'rlUserCleancache'", RelativeLayout.class);
    cleanCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_aboutus, "field 'rlUserAboutus' and method 'onClick'");
    target.rlUserAboutus = Utils.castView(view, R.id.rl_user_aboutus, "field 'rlUserAboutus'", RelativeLayout.class);
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The three switch icons follow the same pattern; all seven listeners call the same onClick.
    view = Utils.findRequiredView(source, R.id.auto_install_icon_img, "field 'mAutoInstallImg' and method 'onClick'");
    target.mAutoInstallImg = Utils.castView(view, R.id.auto_install_icon_img, "field 'mAutoInstallImg'", ImageView.class);
    autoInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.quick_install_icon_img, "field 'mQuickInstallImg' and method 'onClick'");
    target.mQuickInstallImg = Utils.castView(view, R.id.quick_install_icon_img, "field 'mQuickInstallImg'", ImageView.class);
    quickInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_package_icon_img, "field 'mDelPackageImg' and method 'onClick'");
    target.mDelPackageImg = Utils.castView(view, R.id.del_package_icon_img, "field 'mDelPackageImg'", ImageView.class);
    delPackageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * CallSuper requires any subclass that overrides unbind to still run this clearing.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the fragment's references to the views of the layout being torn
    // down.
    target.actionbar = null;
    target.tvUserCurrentversion = null;
    target.rlUserNumberandsafe = null;
    target.rlUserCheckupdates = null;
    target.rlUserCleancache = null;
    target.rlUserAboutus = null;
    target.mAutoInstallImg = null;
    target.mQuickInstallImg = null;
    target.mDelPackageImg = null;

    // Each listener is detached while the view is still reachable, and only then is the reference
    // dropped.
    numberAndSafeView.setOnClickListener(null);
    numberAndSafeView = null;
    checkUpdatesView.setOnClickListener(null);
    checkUpdatesView = null;
    cleanCacheView.setOnClickListener(null);
    cleanCacheView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    autoInstallView.setOnClickListener(null);
    autoInstallView = null;
    quickInstallView.setOnClickListener(null);
    quickInstallView = null;
    delPackageView.setOnClickListener(null);
    delPackageView = null;

    // Cleared last, so the guard at the top rejects any later call.
    this.target = null;
  }
}
