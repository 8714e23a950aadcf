/*
 * Wires Fragment_Game_Gift's three view fields from its layout and routes clicks on the source
 * root view to the fragment's onClick through a debouncing listener. unbind clears those fields
 * and that listener, and it may run only once.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.PTextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Game_Gift_ViewBinding<T extends Fragment_Game_Gift> implements Unbinder {
  protected T target;

  private View viewSource;

  @UiThread
  public Fragment_Game_Gift_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.prlv_listview, "field 'listView'", PullToRefreshListView2.class);
    target.frameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'frameView'", LoadingFrameView.class);
    target.mDownloadTv = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'mDownloadTv'", PTextView.class);
    view = source;
    viewSource = view;
    // Only the source view itself gets a listener here. The icon, follow and back views get theirs
    // from the fragment's own code.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.frameView = null;
    target.mDownloadTv = null;

    viewSource.setOnClickListener(null);
    viewSource = null;

    this.target = null;
  }
}
