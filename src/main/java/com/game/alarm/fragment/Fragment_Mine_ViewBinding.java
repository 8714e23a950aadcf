/*
 * Connects the views of the "mine" layout to fields of a Fragment_Mine and sends taps on fifteen
 * of them to the fragment's single onClick(View). The constructor looks up each view by id in the
 * given root view, casts it and stores it in the target's field. For each clickable view it also
 * keeps its own reference and attaches a debounced listener. unbind() undoes this in order: it
 * nulls the target's fields, removes each listener through the kept references, then clears target
 * so the binding cannot be reused. Construction runs on the UI thread with an already inflated
 * root.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class Fragment_Mine_ViewBinding<T extends Fragment_Mine> implements Unbinder {
  /**
   * Fragment that receives the views. It is null after unbind(), which is how a second unbind() is
   * detected.
   */
  protected T target;

  /**
   * Each private View field holds a clickable view only so unbind() can remove its listener after
   * the target's matching field has already been set to null.
   */
  private View rlLoginView;

  private View myGameParentView;

  private View myExceptParentView;

  private View h5GameView;

  private View taskCenterView;

  private View notifyMsgView;

  private View kfView;

  private View shareParentView;

  private View systemSettingView;

  private View userinfoBtView;

  private View fbView;

  private View couponView;

  private View giftView;

  private View scoreView;

  private View downloadView;

  /**
   * target is final because every anonymous listener below captures it. A required id missing from
   * source, or a view of the wrong class, makes the ButterKnife lookup throw IllegalStateException
   * with the quoted field description, so binding fails at once instead of leaving a null field.
   */
  @UiThread
  public Fragment_Mine_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, then cast into the target field, saved
    // privately and given a listener.
    View view;
    // Non-clickable views are found and cast in one call, and the binding keeps no reference to
    // them.
    target.mHeadImg = Utils.findRequiredViewAsType(source, R.id.mine_head_img, "field 'mHeadImg'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_fm, "field 'rlLogin' and method 'onClick'");
    target.rlLogin = Utils.castView(view, R.id.rl_fm, "field 'rlLogin'", RelativeLayout.class);
    rlLoginView = view;
    // DebouncingOnClickListener ignores a repeat click until clicks are re-enabled on the main
    // thread, so a quick double tap does not run onClick twice. Every listener calls the same
    // target.onClick(v), which must tell the views apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_my_game_parent_ll, "field 'mMyGameParentLL' and method 'onClick'");
    target.mMyGameParentLL = Utils.castView(view, R.id.userinfo_my_game_parent_ll, "field 'mMyGameParentLL'", LinearLayout.class);
    myGameParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_my_except_parent_ll, "field 'mMyExceptParentLL' and method 'onClick'");
    target.mMyExceptParentLL = Utils.castView(view, R.id.userinfo_my_except_parent_ll, "field 'mMyExceptParentLL'", LinearLayout.class);
    myExceptParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_h5_game_parent_ll, "field 'userinfoH5Game' and method 'onClick'");
    target.userinfoH5Game = Utils.castView(view, R.id.userinfo_h5_game_parent_ll, "field 'userinfoH5Game'", LinearLayout.class);
    h5GameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_task_center_ll, "field 'mTaskCenterLL' and method 'onClick'");
    target.mTaskCenterLL = Utils.castView(view, R.id.userinfo_task_center_ll, "field 'mTaskCenterLL'", LinearLayout.class);
    taskCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_notify_msg_rl, "field 'mNotifyMsgRL' and method 'onClick'");
    target.mNotifyMsgRL = Utils.castView(view, R.id.userinfo_notify_msg_rl, "field 'mNotifyMsgRL'", RelativeLayout.class);
    notifyMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_kf_rl, "field 'mUserInfoKF_RL' and method 'onClick'");
    target.mUserInfoKF_RL = Utils.castView(view, R.id.userinfo_kf_rl, "field 'mUserInfoKF_RL'", RelativeLayout.class);
    kfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_share_parent_rl, "field 'mShareParentRL' and method 'onClick'");
    target.mShareParentRL = Utils.castView(view, R.id.userinfo_share_parent_rl, "field 'mShareParentRL'", RelativeLayout.class);
    shareParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_system_setting_ll, "field 'mSystemSettingLL' and method 'onClick'");
    target.mSystemSettingLL = Utils.castView(view, R.id.userinfo_system_setting_ll, "field 'mSystemSettingLL'", LinearLayout.class);
    systemSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // userinfoBt is bound as a TextView rather than a layout, yet it is wired to onClick like the
    // rows above.
    view = Utils.findRequiredView(source, R.id.userinfo_bt, "field 'userinfoBt' and method 'onClick'");
    target.userinfoBt = Utils.castView(view, R.id.userinfo_bt, "field 'userinfoBt'", TextView.class);
    userinfoBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Labels and icons with no listener; they get no private reference because unbind() needs
    // those only to remove listeners.
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.iv1Mini = Utils.findRequiredViewAsType(source, R.id.iv1_mini, "field 'iv1Mini'", ImageView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.iv2Mini = Utils.findRequiredViewAsType(source, R.id.iv2_mini, "field 'iv2Mini'", ImageView.class);
    target.tvGift = Utils.findRequiredViewAsType(source, R.id.tv_gift, "field 'tvGift'", TextView.class);
    target.iv3Mini = Utils.findRequiredViewAsType(source, R.id.iv3_mini, "field 'iv3Mini'", ImageView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_my_coupon, "field 'tvCoupon'", TextView.class);
    // ll_fb, ll_coupon, ll_gift and ll_score each take clicks, while the ll_my_* layout bound
    // right after each of them has no listener.
    view = Utils.findRequiredView(source, R.id.ll_fb, "field 'llFb' and method 'onClick'");
    target.llFb = Utils.castView(view, R.id.ll_fb, "field 'llFb'", LinearLayout.class);
    fbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llMyFb = Utils.findRequiredViewAsType(source, R.id.ll_my_f_money, "field 'llMyFb'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_coupon, "field 'llCoupon' and method 'onClick'");
    target.llCoupon = Utils.castView(view, R.id.ll_coupon, "field 'llCoupon'", LinearLayout.class);
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llMyCoupon = Utils.findRequiredViewAsType(source, R.id.ll_my_coupon, "field 'llMyCoupon'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_gift, "field 'llGift' and method 'onClick'");
    target.llGift = Utils.castView(view, R.id.ll_gift, "field 'llGift'", LinearLayout.class);
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llMyGift = Utils.findRequiredViewAsType(source, R.id.ll_my_gift, "field 'llMyGift'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_score, "field 'llScore' and method 'onClick'");
    target.llScore = Utils.castView(view, R.id.ll_score, "field 'llScore'", LinearLayout.class);
    scoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llMyScore = Utils.findRequiredViewAsType(source, R.id.ll_my_score, "field 'llMyScore'", LinearLayout.class);
    // An ImageView takes the same click routing as the layouts; only the cast type differs, and
    // the field keeps its underscore name as declared in Fragment_Mine.
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'iv_download' and method 'onClick'");
    target.iv_download = Utils.castView(view, R.id.iv_download, "field 'iv_download'", ImageView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivMsg = Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'ivMsg'", ImageView.class);
    target.tvMine = Utils.findRequiredViewAsType(source, R.id.tv_mine, "field 'tvMine'", TextView.class);
    target.tvMsgTip = Utils.findRequiredViewAsType(source, R.id.tv_msg_tip, "field 'tvMsgTip'", TextView.class);
    target.ivScore = Utils.findRequiredViewAsType(source, R.id.iv_score, "field 'ivScore'", ImageView.class);
    target.tvMyScore = Utils.findRequiredViewAsType(source, R.id.tv_my_score, "field 'tvMyScore'", TextView.class);
    // PullToRefreshScrollView comes from the handmark pull-to-refresh library; the cast fails if
    // the layout has a different view class for this id.
    target.prScrollView = Utils.findRequiredViewAsType(source, R.id.pr_scroll_view, "field 'prScrollView'", PullToRefreshScrollView.class);
    // Only the reference is set here; no adapter or layout manager is attached to the RecyclerView
    // in this class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mine_mygame_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the guard and the nulling below work on one reference even though
    // this.target is cleared at the end.
    T target = this.target;
    // A second call fails loudly instead of calling setOnClickListener on views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling every bound field lets the fragment outlive its view without keeping the old view
    // tree reachable.
    target.mHeadImg = null;
    target.rlLogin = null;
    target.mMyGameParentLL = null;
    target.mMyExceptParentLL = null;
    target.userinfoH5Game = null;
    target.mTaskCenterLL = null;
    target.mNotifyMsgRL = null;
    target.mUserInfoKF_RL = null;
    target.mShareParentRL = null;
    target.mSystemSettingLL = null;
    target.userinfoBt = null;
    target.tvLogin = null;
    target.tvPhone = null;
    target.iv1Mini = null;
    target.tvMoney = null;
    target.iv2Mini = null;
    target.tvGift = null;
    target.iv3Mini = null;
    target.tvCoupon = null;
    target.llFb = null;
    target.llMyFb = null;
    target.llCoupon = null;
    target.llMyCoupon = null;
    target.llGift = null;
    target.llMyGift = null;
    target.llScore = null;
    target.llMyScore = null;
    target.iv_download = null;
    target.ivMsg = null;
    target.tvMine = null;
    target.tvMsgTip = null;
    target.ivScore = null;
    target.tvMyScore = null;
    target.prScrollView = null;
    target.mRecyclerView = null;

    // Each listener captures target, so removing it stops the view from keeping the fragment
    // reachable. The private references are used here because the target fields were nulled above.
    rlLoginView.setOnClickListener(null);
    rlLoginView = null;
    myGameParentView.setOnClickListener(null);
    myGameParentView = null;
    myExceptParentView.setOnClickListener(null);
    myExceptParentView = null;
    h5GameView.setOnClickListener(null);
    h5GameView = null;
    taskCenterView.setOnClickListener(null);
    taskCenterView = null;
    notifyMsgView.setOnClickListener(null);
    notifyMsgView = null;
    kfView.setOnClickListener(null);
    kfView = null;
    shareParentView.setOnClickListener(null);
    shareParentView = null;
    systemSettingView.setOnClickListener(null);
    systemSettingView = null;
    userinfoBtView.setOnClickListener(null);
    userinfoBtView = null;
    fbView.setOnClickListener(null);
    fbView = null;
    couponView.setOnClickListener(null);
    couponView = null;
    giftView.setOnClickListener(null);
    giftView = null;
    scoreView.setOnClickListener(null);
    scoreView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;

    // Cleared last, which marks the binding as used up for the guard at the top.
    this.target = null;
  }
}
