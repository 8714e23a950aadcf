/*
 * Binds Fragment_ALL_Gift's action bar, search field, search button, list and loading frame from
 * the inflated view. It routes search-button clicks to the fragment's onClick. Only the search
 * button gets a listener, so it alone is kept in viewSearch for unbind to clear.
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
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_ALL_Gift_ViewBinding<T extends Fragment_ALL_Gift> implements Unbinder {
  protected T target;

  private View viewSearch;

  @UiThread
  public Fragment_ALL_Gift_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.etSearchGameName = Utils.findRequiredViewAsType(source, R.id.et_search_game_name, "field 'etSearchGameName'", EditText.class);
    // The search view is fetched as a plain View first because it serves both as the typed field
    // and as the click source.
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'onClick'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", Button.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.prlvListview = Utils.findRequiredViewAsType(source, R.id.prlv_listview, "field 'prlvListview'", PullToRefreshListView2.class);
    target.fvFrame = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'fvFrame'", LoadingFrameView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here, since the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.etSearchGameName = null;
    target.search = null;
    target.prlvListview = null;
    target.fvFrame = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the fragment.
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    this.target = null;
  }
}
