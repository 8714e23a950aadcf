package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class Fragment_NotifiMesDetails_web_ViewBinding<T extends Fragment_NotifiMesDetails_web> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_NotifiMesDetails_web_ViewBinding(T target, View source) {
    this.target = target;

    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.wap_web, "field 'webview'", BridgeWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.webview = null;
    target.progressBar = null;

    this.target = null;
  }
}
