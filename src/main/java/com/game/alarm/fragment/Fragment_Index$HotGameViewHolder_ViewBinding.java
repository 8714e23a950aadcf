/*
 * Binds six views of a HotGameViewHolder item, one ImageView, four TextViews and a ProgressBar,
 * into the holder's fields; unbind reverses this once, and a second call throws
 * IllegalStateException.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;

public class Fragment_Index$HotGameViewHolder_ViewBinding<T extends Fragment_Index.HotGameViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_Index$HotGameViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.hotGameIcon = Utils.findRequiredViewAsType(source, R.id.hot_game_icon, "field 'hotGameIcon'", ImageView.class);
    target.hotGameTvName = Utils.findRequiredViewAsType(source, R.id.hot_game_tv_name, "field 'hotGameTvName'", TextView.class);
    target.hotGameTvCategory = Utils.findRequiredViewAsType(source, R.id.hot_game_tv_category, "field 'hotGameTvCategory'", TextView.class);
    target.hotGameTvGameSize = Utils.findRequiredViewAsType(source, R.id.hot_game_tv_game_size, "field 'hotGameTvGameSize'", TextView.class);
    // hotGameBtnDownload is bound as a TextView, so the view at this id must be a TextView or a
    // subclass of it; a mismatch throws at bind time.
    target.hotGameBtnDownload = Utils.findRequiredViewAsType(source, R.id.hot_game_btn_download, "field 'hotGameBtnDownload'", TextView.class);
    // The id and the field name differ here, so error messages report 'hotGamePd' while the layout
    // id is hot_game_pd_download.
    target.hotGamePd = Utils.findRequiredViewAsType(source, R.id.hot_game_pd_download, "field 'hotGamePd'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if unbind already ran, because target is null then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.hotGameIcon = null;
    target.hotGameTvName = null;
    target.hotGameTvCategory = null;
    target.hotGameTvGameSize = null;
    target.hotGameBtnDownload = null;
    target.hotGamePd = null;

    this.target = null;
  }
}
