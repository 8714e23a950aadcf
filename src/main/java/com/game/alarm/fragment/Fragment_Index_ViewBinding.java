/*
 * Wires the Fragment_Index layout into the fragment: the constructor looks up each required view
 * by id, casts it into a fragment field, and for eleven of them also installs a debounced click
 * listener that forwards to the fragment's single onClick. Those eleven views are also kept in
 * private fields here, so unbind can remove the listeners after it has nulled the fragment's own
 * fields. The constructor must run on the UI thread before unbind, and unbind works only once.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.FourBoxLayout;
import com.game.alarm.widget.IndexADSpinView;

public class Fragment_Index_ViewBinding<T extends Fragment_Index> implements Unbinder {
  protected T target;

  /**
   * The eleven private View fields below hold the same views as the clickable target fields, so
   * unbind can still reach them after the target's references are set to null.
   */
  private View fiveSortLLView;

  private View fiveSignLLView;

  private View fiveH5LLView;

  private View fiveKfLLView;

  private View fiveChargeLLView;

  private View h5GameMoreTvView;

  private View afGameMoreTvView;

  private View hotGameMoreTvView;

  private View hotActMoreTvView;

  private View indexGiftImgView;

  private View indexTaskImgView;

  /**
   * target is final so the anonymous listeners below can capture it.
   */
  @UiThread
  public Fragment_Index_ViewBinding(final T target, View source) {
    this.target = target;

    // Any missing or mistyped view aborts the constructor with IllegalStateException after the
    // earlier fields are already set on target.
    target.mIndexADSpinner = Utils.findRequiredViewAsType(source, R.id.index_spinner_img_view, "field 'mIndexADSpinner'", IndexADSpinView.class);
    View view;
    // The description names both the field and the onClick method, so a failure message points at
    // both uses of this id.
    view = Utils.findRequiredView(source, R.id.index_five_sort_ll, "field 'mFiveSortLL' and method 'onClick'");
    // castView reuses the view already found instead of doing a second lookup, and fails if it is
    // not a LinearLayout.
    target.mFiveSortLL = Utils.castView(view, R.id.index_five_sort_ll, "field 'mFiveSortLL'", LinearLayout.class);
    // Saved for unbind; reassigning the local view below does not affect it.
    fiveSortLLView = view;
    // The debouncing listener ignores further clicks on any debounced view until a runnable posted
    // to the clicked view re-enables them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // v is the clicked view, the only argument onClick gets to tell the eleven sources apart.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_five_sign_ll, "field 'mFiveSignLL' and method 'onClick'");
    target.mFiveSignLL = Utils.castView(view, R.id.index_five_sign_ll, "field 'mFiveSignLL'", LinearLayout.class);
    fiveSignLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_five_h5_ll, "field 'mFiveH5LL' and method 'onClick'");
    target.mFiveH5LL = Utils.castView(view, R.id.index_five_h5_ll, "field 'mFiveH5LL'", LinearLayout.class);
    fiveH5LLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_five_kf_ll, "field 'mFiveKfLL' and method 'onClick'");
    target.mFiveKfLL = Utils.castView(view, R.id.index_five_kf_ll, "field 'mFiveKfLL'", LinearLayout.class);
    fiveKfLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_five_charge_ll, "field 'mFiveChargeLL' and method 'onClick'");
    target.mFiveChargeLL = Utils.castView(view, R.id.index_five_charge_ll, "field 'mFiveChargeLL'", LinearLayout.class);
    fiveChargeLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // fourBoxLayout, like the icon, name and list views below, gets no listener, so it has no
    // entry among the private fields.
    target.fourBoxLayout = Utils.findRequiredViewAsType(source, R.id.four_box, "field 'fourBoxLayout'", FourBoxLayout.class);
    // mH5GameMoreTv is cast to TextView; a different view type at this id fails here before the
    // listener is attached.
    view = Utils.findRequiredView(source, R.id.h5_game_more_tv, "field 'mH5GameMoreTv' and method 'onClick'");
    target.mH5GameMoreTv = Utils.castView(view, R.id.h5_game_more_tv, "field 'mH5GameMoreTv'", TextView.class);
    h5GameMoreTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These ten icon and name views have no listener, so unbind only nulls their fields.
    target.mFiveChargeIconImg = Utils.findRequiredViewAsType(source, R.id.index_five_charge_icon_img, "field 'mFiveChargeIconImg'", ImageView.class);
    target.mFiveSortIconImg = Utils.findRequiredViewAsType(source, R.id.index_five_sort_icon_img, "field 'mFiveSortIconImg'", ImageView.class);
    target.mFiveH5IconImg = Utils.findRequiredViewAsType(source, R.id.index_five_h5_icon_img, "field 'mFiveH5IconImg'", ImageView.class);
    target.mFiveSignIconImg = Utils.findRequiredViewAsType(source, R.id.index_five_sign_icon_img, "field 'mFiveSignIconImg'", ImageView.class);
    target.mFiveKfIconImg = Utils.findRequiredViewAsType(source, R.id.index_five_kf_icon_img, "field 'mFiveKfIconImg'", ImageView.class);
    target.mFiveChargeNameTv = Utils.findRequiredViewAsType(source, R.id.index_five_charge_name_tv, "field 'mFiveChargeNameTv'", TextView.class);
    target.mFiveSortNameTv = Utils.findRequiredViewAsType(source, R.id.index_five_sort_name_tv, "field 'mFiveSortNameTv'", TextView.class);
    target.mFiveH5NameTv = Utils.findRequiredViewAsType(source, R.id.index_five_h5_name_tv, "field 'mFiveH5NameTv'", TextView.class);
    target.mFiveSignNameTv = Utils.findRequiredViewAsType(source, R.id.index_five_sign_name_tv, "field 'mFiveSignNameTv'", TextView.class);
    target.mFiveKfNameTv = Utils.findRequiredViewAsType(source, R.id.index_five_kf_name_tv, "field 'mFiveKfNameTv'", TextView.class);
    // RecyclerView lookups only bind the fields; no adapter or layout manager is set by this
    // class.
    target.mTodayGameRecyclerView = Utils.findRequiredViewAsType(source, R.id.today_recommend_game_recyclerview, "field 'mTodayGameRecyclerView'", RecyclerView.class);
    target.mAfGameRecyclerView = Utils.findRequiredViewAsType(source, R.id.af_game_recyclerview, "field 'mAfGameRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.af_game_more_tv, "field 'mAfGameMoreTv' and method 'onClick'");
    target.mAfGameMoreTv = Utils.castView(view, R.id.af_game_more_tv, "field 'mAfGameMoreTv'", TextView.class);
    afGameMoreTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mHotGameRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_game_recyclerview, "field 'mHotGameRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.hot_game_more_tv, "field 'mHotGameMoreTv' and method 'onClick'");
    target.mHotGameMoreTv = Utils.castView(view, R.id.hot_game_more_tv, "field 'mHotGameMoreTv'", TextView.class);
    hotGameMoreTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mHotActRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_act_recyclerview, "field 'mHotActRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.hot_act_more_tv, "field 'mHotActMoreTv' and method 'onClick'");
    target.mHotActMoreTv = Utils.castView(view, R.id.hot_act_more_tv, "field 'mHotActMoreTv'", TextView.class);
    hotActMoreTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mWellCollectRecyclerView = Utils.findRequiredViewAsType(source, R.id.well_collect_recyclerview, "field 'mWellCollectRecyclerView'", RecyclerView.class);
    // Unlike the other 'more' texts, mWellCollectMoreTv is bound without a click listener, so it
    // has no private field and unbind only nulls it.
    target.mWellCollectMoreTv = Utils.findRequiredViewAsType(source, R.id.well_collect_more_tv, "field 'mWellCollectMoreTv'", TextView.class);
    target.mH5GameRecyclerView = Utils.findRequiredViewAsType(source, R.id.h5_game_recyclerview, "field 'mH5GameRecyclerView'", RecyclerView.class);
    // The last two clickable views are ImageViews; castView checks that type before the listener
    // is set.
    view = Utils.findRequiredView(source, R.id.index_gift_icon_img, "field 'mIndexGiftImg' and method 'onClick'");
    target.mIndexGiftImg = Utils.castView(view, R.id.index_gift_icon_img, "field 'mIndexGiftImg'", ImageView.class);
    indexGiftImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.index_task_icon_img, "field 'mIndexTaskImg' and method 'onClick'");
    target.mIndexTaskImg = Utils.castView(view, R.id.index_task_icon_img, "field 'mIndexTaskImg'", ImageView.class);
    indexTaskImgView = view;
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
    // target is null only after a completed unbind, so a second call throws here instead of
    // dereferencing the private fields, which are null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields on the fragment are cleared first; the private fields still hold the views, so the
    // listener removal below works.
    target.mIndexADSpinner = null;
    target.mFiveSortLL = null;
    target.mFiveSignLL = null;
    target.mFiveH5LL = null;
    target.mFiveKfLL = null;
    target.mFiveChargeLL = null;
    target.fourBoxLayout = null;
    target.mH5GameMoreTv = null;
    target.mFiveChargeIconImg = null;
    target.mFiveSortIconImg = null;
    target.mFiveH5IconImg = null;
    target.mFiveSignIconImg = null;
    target.mFiveKfIconImg = null;
    target.mFiveChargeNameTv = null;
    target.mFiveSortNameTv = null;
    target.mFiveH5NameTv = null;
    target.mFiveSignNameTv = null;
    target.mFiveKfNameTv = null;
    target.mTodayGameRecyclerView = null;
    target.mAfGameRecyclerView = null;
    target.mAfGameMoreTv = null;
    target.mHotGameRecyclerView = null;
    target.mHotGameMoreTv = null;
    target.mHotActRecyclerView = null;
    target.mHotActMoreTv = null;
    target.mWellCollectRecyclerView = null;
    target.mWellCollectMoreTv = null;
    target.mH5GameRecyclerView = null;
    target.mIndexGiftImg = null;
    target.mIndexTaskImg = null;

    // Setting each listener to null drops the anonymous class's captured reference to the
    // fragment, so the views no longer keep it reachable.
    fiveSortLLView.setOnClickListener(null);
    fiveSortLLView = null;
    fiveSignLLView.setOnClickListener(null);
    fiveSignLLView = null;
    fiveH5LLView.setOnClickListener(null);
    fiveH5LLView = null;
    fiveKfLLView.setOnClickListener(null);
    fiveKfLLView = null;
    fiveChargeLLView.setOnClickListener(null);
    fiveChargeLLView = null;
    h5GameMoreTvView.setOnClickListener(null);
    h5GameMoreTvView = null;
    afGameMoreTvView.setOnClickListener(null);
    afGameMoreTvView = null;
    hotGameMoreTvView.setOnClickListener(null);
    hotGameMoreTvView = null;
    hotActMoreTvView.setOnClickListener(null);
    hotActMoreTvView = null;
    indexGiftImgView.setOnClickListener(null);
    indexGiftImgView = null;
    indexTaskImgView.setOnClickListener(null);
    indexTaskImgView = null;

    // Nulling target last marks the binding as used up for the guard above.
    this.target = null;
  }
}
