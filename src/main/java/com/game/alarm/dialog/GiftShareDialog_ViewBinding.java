/*
 * Connects GiftShareDialog's code text and follow checkbox to the layout, and sends clicks on
 * copy, close, open game and the four share icons to the activity's onClick. Only the two fields
 * are stored on the target. The seven clickable views are kept here only so their listeners can be
 * removed. The constructor requires every id to be present in source. unbind nulls the fields,
 * detaches each listener and clears the target, and it fails on a second call.
 */
package com.game.alarm.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;

/**
 * Ties one activity instance to its views until unbind is called.
 */
public class GiftShareDialog_ViewBinding<T extends GiftShareDialog> implements Unbinder {
  protected T target;

  /**
   * These views have no matching field on the activity, so these references are the only handles
   * unbind has on them.
   */
  private View viewTvCopy;

  private View viewBtClose;

  private View viewOpenGame;

  private View viewIvSico1;

  private View viewIvSico2;

  private View viewIvSico3;

  private View viewIvSico4;

  @UiThread
  public GiftShareDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The checkbox is looked up and cast in one step; the quoted text appears in the error if it
    // is missing or of another type.
    target.tvGiftCode = Utils.findRequiredViewAsType(source, R.id.tv_gift_code, "field 'tvGiftCode'", TextView.class);
    target.cbFollow = Utils.findRequiredViewAsType(source, R.id.cb_follow, "field 'cbFollow'", CheckBox.class);
    // The message names only the method because this view is not stored on the target.
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
    viewTvCopy = view;
    // Each debouncing listener drops rapid repeat clicks before calling the activity's shared
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'onClick'");
    viewBtClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_game, "method 'onClick'");
    viewOpenGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sico1, "method 'onClick'");
    viewIvSico1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sico2, "method 'onClick'");
    viewIvSico2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sico3, "method 'onClick'");
    viewIvSico3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sico4, "method 'onClick'");
    viewIvSico4 = view;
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
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvGiftCode = null;
    target.cbFollow = null;

    // Detaching every listener before dropping the references stops the views from calling into a
    // finished activity.
    viewTvCopy.setOnClickListener(null);
    viewTvCopy = null;
    viewBtClose.setOnClickListener(null);
    viewBtClose = null;
    viewOpenGame.setOnClickListener(null);
    viewOpenGame = null;
    viewIvSico1.setOnClickListener(null);
    viewIvSico1 = null;
    viewIvSico2.setOnClickListener(null);
    viewIvSico2 = null;
    viewIvSico3.setOnClickListener(null);
    viewIvSico3 = null;
    viewIvSico4.setOnClickListener(null);
    viewIvSico4 = null;

    this.target = null;
  }
}
