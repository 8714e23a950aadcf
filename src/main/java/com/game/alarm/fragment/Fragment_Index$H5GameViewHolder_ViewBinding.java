/*
 * Looks up five required views inside one H5GameViewHolder item view and stores them in the
 * holder's fields; unbind nulls those fields and then the target, so a second unbind throws
 * IllegalStateException.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;

public class Fragment_Index$H5GameViewHolder_ViewBinding<T extends Fragment_Index.H5GameViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public Fragment_Index$H5GameViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field in its message, when
    // the id is absent or the view is not an ImageView.
    target.h5GameIconImg = Utils.findRequiredViewAsType(source, R.id.h5_game_icon_img, "field 'h5GameIconImg'", ImageView.class);
    target.h5GameTitleTv = Utils.findRequiredViewAsType(source, R.id.h5_game_title_tv, "field 'h5GameTitleTv'", TextView.class);
    target.h5GameCateNumTv = Utils.findRequiredViewAsType(source, R.id.h5_game_cate_num_tv, "field 'h5GameCateNumTv'", TextView.class);
    target.h5GameSpecTv = Utils.findRequiredViewAsType(source, R.id.h5_game_spec_tv, "field 'h5GameSpecTv'", TextView.class);
    target.h5GamePlayTv = Utils.findRequiredViewAsType(source, R.id.h5_game_play_tv, "field 'h5GamePlayTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeat call, since this.target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.h5GameIconImg = null;
    target.h5GameTitleTv = null;
    target.h5GameCateNumTv = null;
    target.h5GameSpecTv = null;
    target.h5GamePlayTv = null;

    this.target = null;
  }
}
