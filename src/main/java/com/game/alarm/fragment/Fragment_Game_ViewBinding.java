/*
 * Binds Fragment_Game's four clickable header views plus its pager and tab strip from the layout,
 * sending each click through a debouncing listener to the fragment's onClick. Each clickable view
 * is kept in its own field so unbind can detach exactly the listeners it set. unbind then nulls
 * every bound field and the target, so a second call throws.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.MyViewPager;
import com.game.alarm.widget.PagerSlidingTabStrip;

public class Fragment_Game_ViewBinding<T extends Fragment_Game> implements Unbinder {
  protected T target;

  private View viewIvDownload;

  private View viewIvUser;

  private View viewEtSearch;

  private View viewIvCode;

  @UiThread
  public Fragment_Game_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout and names the field and method
    // in its message. castView then checks the view's type before assigning it.
    view = Utils.findRequiredView(source, R.id.iv_user, "field 'ivUser' and method 'onClick'");
    target.ivUser = Utils.castView(view, R.id.iv_user, "field 'ivUser'", ImageView.class);
    viewIvUser = view;
    // Debouncing drops extra clicks that arrive in quick succession, so a fast double tap triggers
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onClick'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", TextView.class);
    viewEtSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'ivCode' and method 'onClick'");
    target.ivCode = Utils.castView(view, R.id.iv_code, "field 'ivCode'", ImageView.class);
    viewIvCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'mTitleDownImg' and method 'onClick'");
    target.mTitleDownImg = Utils.castView(view, R.id.iv_download, "field 'mTitleDownImg'", ImageView.class);
    viewIvDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The pager and tab strip are only assigned to fields, with no listeners, so unbind keeps no
    // view references for them.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.mvp, "field 'viewPager'", MyViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUser = null;
    target.etSearch = null;
    target.ivCode = null;
    target.mTitleDownImg = null;
    target.viewPager = null;
    target.tabs = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // at the target fragment.
    viewIvUser.setOnClickListener(null);
    viewIvUser = null;
    viewEtSearch.setOnClickListener(null);
    viewEtSearch = null;
    viewIvCode.setOnClickListener(null);
    viewIvCode = null;
    viewIvDownload.setOnClickListener(null);
    viewIvDownload = null;

    this.target = null;
  }
}
