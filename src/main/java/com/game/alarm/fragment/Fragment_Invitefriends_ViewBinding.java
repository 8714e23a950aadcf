/*
 * Binds the invite fragment's seven views and their click handling. The constructor looks up each
 * required view in the inflated layout, casts it into the matching target field and attaches a
 * debouncing listener that forwards taps to target.onClick. unbind reverses this by nulling the
 * fields, detaching the listeners and dropping the target, so a second unbind call throws.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_Invitefriends_ViewBinding<T extends Fragment_Invitefriends> implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each view is kept in its own field so unbind can detach its listener after the target's field
   * has been nulled.
   */
  private View actionbarView;

  private View ivUserInvitefriendsView;

  private View tvItem1View;

  private View tvItem2View;

  private View tvItem3View;

  private View tvItem4View;

  private View tvItem5View;

  @UiThread
  public Fragment_Invitefriends_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and castView throws if the
    // view is not the field's type; the message text names the field in the error.
    view = Utils.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
    target.actionbar = Utils.castView(view, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    actionbarView = view;
    // DebouncingOnClickListener drops a tap that arrives too soon after the previous one, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_invitefriends, "field 'ivUserInvitefriends' and method 'onClick'");
    target.ivUserInvitefriends = Utils.castView(view, R.id.iv_user_invitefriends, "field 'ivUserInvitefriends'", ImageView.class);
    ivUserInvitefriendsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item1, "field 'tvItem1' and method 'onClick'");
    target.tvItem1 = Utils.castView(view, R.id.tv_item1, "field 'tvItem1'", LinearLayout.class);
    tvItem1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item2, "field 'tvItem2' and method 'onClick'");
    target.tvItem2 = Utils.castView(view, R.id.tv_item2, "field 'tvItem2'", LinearLayout.class);
    tvItem2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item3, "field 'tvItem3' and method 'onClick'");
    target.tvItem3 = Utils.castView(view, R.id.tv_item3, "field 'tvItem3'", LinearLayout.class);
    tvItem3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item4, "field 'tvItem4' and method 'onClick'");
    target.tvItem4 = Utils.castView(view, R.id.tv_item4, "field 'tvItem4'", LinearLayout.class);
    tvItem4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item5, "field 'tvItem5' and method 'onClick'");
    target.tvItem5 = Utils.castView(view, R.id.tv_item5, "field 'tvItem5'", LinearLayout.class);
    tvItem5View = view;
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
    // Guards against a second unbind, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.ivUserInvitefriends = null;
    target.tvItem1 = null;
    target.tvItem2 = null;
    target.tvItem3 = null;
    target.tvItem4 = null;
    target.tvItem5 = null;

    // Clearing the listeners stops them from holding the fragment through views that may outlive
    // this binding.
    actionbarView.setOnClickListener(null);
    actionbarView = null;
    ivUserInvitefriendsView.setOnClickListener(null);
    ivUserInvitefriendsView = null;
    tvItem1View.setOnClickListener(null);
    tvItem1View = null;
    tvItem2View.setOnClickListener(null);
    tvItem2View = null;
    tvItem3View.setOnClickListener(null);
    tvItem3View = null;
    tvItem4View.setOnClickListener(null);
    tvItem4View = null;
    tvItem5View.setOnClickListener(null);
    tvItem5View = null;

    // Nulling target last makes any later unbind call fail the check above.
    this.target = null;
  }
}
