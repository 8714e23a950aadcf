/*
 * Connects Fragment_UserInfo's annotated fields to the views of an inflated layout and routes
 * clicks on four rows to the fragment's onClick. The constructor looks up each view by id in the
 * source view and assigns it to the target. The string passed with each id names the field and
 * method for the error Utils reports when a required view is missing or has the wrong type. unbind
 * later undoes every assignment and listener in one pass.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_UserInfo_ViewBinding<T extends Fragment_UserInfo> implements Unbinder {
  protected T target;

  /**
   * The four clickable rows are kept so that unbind can detach their listeners.
   */
  private View nickClickView;

  private View sexClickView;

  private View birthdayClickView;

  private View unauthClickView;

  @UiThread
  public Fragment_UserInfo_ViewBinding(final T target, View source) {
    this.target = target;

    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.userinfo_nick_ll, "field 'mUserNickLL' and method 'onClick'");
    target.mUserNickLL = Utils.castView(view, R.id.userinfo_nick_ll, "field 'mUserNickLL'", LinearLayout.class);
    nickClickView = view;
    // Each row's listener is ButterKnife's debouncing wrapper, whose doClick forwards the view to
    // target.onClick, the method annotated with @OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_sex_ll, "field 'mUserSexLL' and method 'onClick'");
    target.mUserSexLL = Utils.castView(view, R.id.userinfo_sex_ll, "field 'mUserSexLL'", LinearLayout.class);
    sexClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_bir_ll, "field 'mUserBirLL' and method 'onClick'");
    target.mUserBirLL = Utils.castView(view, R.id.userinfo_bir_ll, "field 'mUserBirLL'", LinearLayout.class);
    birthdayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mAuthLL gets no click listener because its id is not listed in @OnClick.
    target.mAuthLL = Utils.findRequiredViewAsType(source, R.id.userinfo_auth_parent_ll, "field 'mAuthLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.userinfo_unauth_ll, "field 'mUnAuthLL' and method 'onClick'");
    target.mUnAuthLL = Utils.castView(view, R.id.userinfo_unauth_ll, "field 'mUnAuthLL'", LinearLayout.class);
    unauthClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mUserNickTv = Utils.findRequiredViewAsType(source, R.id.userinfo_nick_tv, "field 'mUserNickTv'", TextView.class);
    target.mUserSexTv = Utils.findRequiredViewAsType(source, R.id.userinfo_sex_tv, "field 'mUserSexTv'", TextView.class);
    target.mUserBirTv = Utils.findRequiredViewAsType(source, R.id.userinfo_bir_tv, "field 'mUserBirTv'", TextView.class);
    target.mAuthNameTv = Utils.findRequiredViewAsType(source, R.id.userinfo_realname_tv, "field 'mAuthNameTv'", TextView.class);
    target.mAuthIdTv = Utils.findRequiredViewAsType(source, R.id.userinfo_id_tv, "field 'mAuthIdTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.actionbar = null;
    target.mUserNickLL = null;
    target.mUserSexLL = null;
    target.mUserBirLL = null;
    target.mAuthLL = null;
    target.mUnAuthLL = null;
    target.mUserNickTv = null;
    target.mUserSexTv = null;
    target.mUserBirTv = null;
    target.mAuthNameTv = null;
    target.mAuthIdTv = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the fragment.
    nickClickView.setOnClickListener(null);
    nickClickView = null;
    sexClickView.setOnClickListener(null);
    sexClickView = null;
    birthdayClickView.setOnClickListener(null);
    birthdayClickView = null;
    unauthClickView.setOnClickListener(null);
    unauthClickView = null;

    this.target = null;
  }
}
