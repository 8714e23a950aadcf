/*
 * Connects GiftGetDialog's annotated fields to views in a layout and sends clicks on the close
 * icon, the use button and the download label to the dialog's onClick. The constructor looks up
 * each id in source, casts the view to the field's type and stores it on the target. unbind
 * reverses this by clearing the fields, the click listeners and the target, and it may run only
 * once per binding.
 */
package com.game.alarm.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;

/**
 * Holds the target and the clickable views so unbind can detach everything it attached.
 */
public class GiftGetDialog_ViewBinding<T extends GiftGetDialog> implements Unbinder {
  protected T target;

  /**
   * Kept separately from the target's fields so the listener can still be removed after those
   * fields are nulled.
   */
  private View viewBtnGiftUse;

  private View viewIvClose;

  private View viewTvDownload;

  @UiThread
  public GiftGetDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookup and cast happen in one step; the quoted text names the field in the error raised if
    // the view is absent.
    target.tvGiftCode = Utils.findRequiredViewAsType(source, R.id.tv_gift_code, "field 'tvGiftCode'", TextView.class);
    // Found once and used both for the field and for the click listener, which is why the message
    // names the field and the method.
    view = Utils.findRequiredView(source, R.id.btn_gift_use, "field 'btnGiftUse' and method 'onClick'");
    target.btnGiftUse = Utils.castView(view, R.id.btn_gift_use, "field 'btnGiftUse'", Button.class);
    viewBtnGiftUse = view;
    // The debouncing listener drops rapid repeat clicks before they reach the dialog's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvUseIntro = Utils.findRequiredViewAsType(source, R.id.tv_use_intro, "field 'tvUseIntro'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onClick'");
    target.tvDownload = Utils.castView(view, R.id.tv_download, "field 'tvDownload'", TextView.class);
    viewTvDownload = view;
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
    // A second call fails fast because target was cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvGiftCode = null;
    target.btnGiftUse = null;
    target.tvUseIntro = null;
    target.tvMsg = null;
    target.ivClose = null;
    target.progressbar = null;
    target.tvDownload = null;

    // Listeners are detached before the references are dropped, so the views no longer hold the
    // dialog.
    viewBtnGiftUse.setOnClickListener(null);
    viewBtnGiftUse = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewTvDownload.setOnClickListener(null);
    viewTvDownload = null;

    this.target = null;
  }
}
