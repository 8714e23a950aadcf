/*
 * Connects a FragmentWeb to its inflated layout. The constructor finds each required view by id,
 * casts it to the field's type and stores it in the fragment. It also wires the back, close and
 * settings views to the fragment's onClick. unbind reverses this and may run only once per
 * binding, since a second call throws.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.github.lzyzsd.jsbridge.BridgeWebView;

public class FragmentWeb_ViewBinding<T extends FragmentWeb> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here as plain Views so unbind can still detach their listeners
   * after the fragment's own fields are nulled.
   */
  private View viewTitleBackImg;

  private View viewTitleCloseTv;

  private View viewTitleSetImg;

  @UiThread
  public FragmentWeb_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source has no view with this id; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.web_title_back_img, "field 'mTitleBackImg' and method 'onClick'");
    target.mTitleBackImg = Utils.castView(view, R.id.web_title_back_img, "field 'mTitleBackImg'", ImageView.class);
    viewTitleBackImg = view;
    // The debouncing listener forwards each accepted click to the fragment's single onClick, which
    // tells the three views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_title_close_tv, "field 'mTitleCloseTv' and method 'onClick'");
    target.mTitleCloseTv = Utils.castView(view, R.id.web_title_close_tv, "field 'mTitleCloseTv'", TextView.class);
    viewTitleCloseTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The title text view gets no click handler, so it is not kept for unbinding.
    target.mTitleMidTv = Utils.findRequiredViewAsType(source, R.id.web_title_mid_tv, "field 'mTitleMidTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.web_title_set_img, "field 'mTitleSetImg' and method 'onClick'");
    target.mTitleSetImg = Utils.castView(view, R.id.web_title_set_img, "field 'mTitleSetImg'", ImageView.class);
    viewTitleSetImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.webview = Utils.findRequiredViewAsType(source, R.id.wap_web, "field 'webview'", BridgeWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.fvFrame = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'fvFrame'", LoadingFrameView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null only after a completed unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBackImg = null;
    target.mTitleCloseTv = null;
    target.mTitleMidTv = null;
    target.mTitleSetImg = null;
    target.webview = null;
    target.progressBar = null;
    target.fvFrame = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the fragment.
    viewTitleBackImg.setOnClickListener(null);
    viewTitleBackImg = null;
    viewTitleCloseTv.setOnClickListener(null);
    viewTitleCloseTv = null;
    viewTitleSetImg.setOnClickListener(null);
    viewTitleSetImg = null;

    this.target = null;
  }
}
