/*
 * Binds the coupon detail fragment's views from its inflated layout, wires the download and claim
 * TextViews to its onClick, and releases them all again in unbind. The constructor fills each view
 * field and fails if an id is missing or has the wrong type. unbind nulls the fields, detaches
 * both click listeners and can run only once.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_FirstPay_QuanDetail_ViewBinding<T extends Fragment_FirstPay_QuanDetail> implements Unbinder {
  protected T target;

  /**
   * The raw download view is kept so unbind can detach its click listener after the typed field
   * has been nulled.
   */
  private View downloadTvView;

  /**
   * Kept for the same reason as the download view, for the claim button.
   */
  private View nowGetTvView;

  @UiThread
  public Fragment_FirstPay_QuanDetail_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.quandetail_actionbar, "field 'actionbar'", ActionBar.class);
    target.mGamenameTv = Utils.findRequiredViewAsType(source, R.id.quandetail_gamename_tv, "field 'mGamenameTv'", TextView.class);
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.quandetail_head_img, "field 'mHeadImg'", ImageView.class);
    target.mValueTv = Utils.findRequiredViewAsType(source, R.id.quandetail_value_tv, "field 'mValueTv'", TextView.class);
    target.mUseDateTv = Utils.findRequiredViewAsType(source, R.id.firstpay_usedate_tv, "field 'mUseDateTv'", TextView.class);
    target.mFitGameTv = Utils.findRequiredViewAsType(source, R.id.firstpay_fitgame_tv, "field 'mFitGameTv'", TextView.class);
    target.mQuanTypeTv = Utils.findRequiredViewAsType(source, R.id.firstpay_quantype_tv, "field 'mQuanTypeTv'", TextView.class);
    target.mUseWayTv = Utils.findRequiredViewAsType(source, R.id.firstpay_useway_tv, "field 'mUseWayTv'", TextView.class);
    // findRequiredView and then castView keep the untyped View for the listener while the typed
    // field is assigned.
    view = Utils.findRequiredView(source, R.id.quandetail_download_tv, "field 'mDownloadTv' and method 'onClick'");
    target.mDownloadTv = Utils.castView(view, R.id.quandetail_download_tv, "field 'mDownloadTv'", TextView.class);
    downloadTvView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding to the fragment's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDownloadParentRl = Utils.findRequiredViewAsType(source, R.id.quandetail_download_parent_rl, "field 'mDownloadParentRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.quandetail_nowget_tv, "field 'mNowGetTv' and method 'onClick'");
    target.mNowGetTv = Utils.castView(view, R.id.quandetail_nowget_tv, "field 'mNowGetTv'", TextView.class);
    nowGetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.firstpay_detail_pb, "field 'progressbar'", ProgressBar.class);
    target.mBottomParentLL = Utils.findRequiredViewAsType(source, R.id.bottom_parent_rl, "field 'mBottomParentLL'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.mGamenameTv = null;
    target.mHeadImg = null;
    target.mValueTv = null;
    target.mUseDateTv = null;
    target.mFitGameTv = null;
    target.mQuanTypeTv = null;
    target.mUseWayTv = null;
    target.mDownloadTv = null;
    target.mDownloadParentRl = null;
    target.mNowGetTv = null;
    target.progressbar = null;
    target.mBottomParentLL = null;

    // Listeners are removed so the views no longer hold the fragment through the anonymous
    // listener classes.
    downloadTvView.setOnClickListener(null);
    downloadTvView = null;
    nowGetTvView.setOnClickListener(null);
    nowGetTvView = null;

    this.target = null;
  }
}
