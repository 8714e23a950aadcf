/*
 * Connects the fragment's annotated fields and its click handler to the inflated layout. The
 * constructor looks up each required view by id and casts it into the matching field. For nine of
 * those views it installs a debouncing listener that forwards to target.onClick, and it keeps them
 * in private fields so that unbind can later detach the listeners and clear every reference.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;

public class Fragment_registernewnumber_ViewBinding<T extends Fragment_registernewnumber> implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which marks the binding as cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the other view fields below follow the same
   * pattern.
   */
  private View viewTvTopNorma2;

  private View viewEtInputPhone;

  private View viewEtPasswordNew;

  private View viewEtChecknumber;

  private View viewSignPasswordBt;

  private View viewBtLogn;

  private View viewTvNewnumber;

  private View viewTvForgetPassword;

  private View viewLl;

  /**
   * Must run on the UI thread with the inflated root as source. A missing id or a wrong view type
   * makes the ButterKnife lookup throw, and the description string names the field involved.
   */
  @UiThread
  public Fragment_registernewnumber_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Bound without a listener, as signMain is below; the fragment sets signMain's touch handling
    // itself.
    target.tbTopNormal = Utils.findRequiredViewAsType(source, R.id.tb_top_normal, "field 'tbTopNormal'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.tv_top_norma2, "field 'tvTopNorma2' and method 'onClick'");
    target.tvTopNorma2 = Utils.castView(view, R.id.tv_top_norma2, "field 'tvTopNorma2'", TextView.class);
    viewTvTopNorma2 = view;
    // DebouncingOnClickListener drops repeated clicks until it re-enables itself on a later
    // main-thread post, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_input_phone, "field 'etInputPhone' and method 'onClick'");
    target.etInputPhone = Utils.castView(view, R.id.et_input_phone, "field 'etInputPhone'", EditText.class);
    viewEtInputPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_password_new, "field 'etPasswordNew' and method 'onClick'");
    target.etPasswordNew = Utils.castView(view, R.id.et_password_new, "field 'etPasswordNew'", EditText.class);
    viewEtPasswordNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_checknumber, "field 'etChecknumber' and method 'onClick'");
    target.etChecknumber = Utils.castView(view, R.id.et_checknumber, "field 'etChecknumber'", EditText.class);
    viewEtChecknumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_password_bt, "field 'signPasswordBt' and method 'onClick'");
    target.signPasswordBt = Utils.castView(view, R.id.sign_password_bt, "field 'signPasswordBt'", TextView.class);
    viewSignPasswordBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_logn, "field 'btLogn' and method 'onClick'");
    target.btLogn = Utils.castView(view, R.id.bt_logn, "field 'btLogn'", Button.class);
    viewBtLogn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_newnumber, "field 'tvNewnumber' and method 'onClick'");
    target.tvNewnumber = Utils.castView(view, R.id.tv_newnumber, "field 'tvNewnumber'", TextView.class);
    viewTvNewnumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onClick'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    viewTvForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.signMain = Utils.findRequiredViewAsType(source, R.id.sign_main, "field 'signMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll, "field 'll' and method 'onClick'");
    target.ll = Utils.castView(view, R.id.ll, "field 'll'", LinearLayout.class);
    viewLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call super. A second call throws because target is already
   * null. After clearing the fields it detaches each stored listener, so the views no longer hold
   * references back to the fragment.
   */
  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbTopNormal = null;
    target.tvTopNorma2 = null;
    target.etInputPhone = null;
    target.etPasswordNew = null;
    target.etChecknumber = null;
    target.signPasswordBt = null;
    target.btLogn = null;
    target.tvNewnumber = null;
    target.tvForgetPassword = null;
    target.signMain = null;
    target.ll = null;

    viewTvTopNorma2.setOnClickListener(null);
    viewTvTopNorma2 = null;
    viewEtInputPhone.setOnClickListener(null);
    viewEtInputPhone = null;
    viewEtPasswordNew.setOnClickListener(null);
    viewEtPasswordNew = null;
    viewEtChecknumber.setOnClickListener(null);
    viewEtChecknumber = null;
    viewSignPasswordBt.setOnClickListener(null);
    viewSignPasswordBt = null;
    viewBtLogn.setOnClickListener(null);
    viewBtLogn = null;
    viewTvNewnumber.setOnClickListener(null);
    viewTvNewnumber = null;
    viewTvForgetPassword.setOnClickListener(null);
    viewTvForgetPassword = null;
    viewLl.setOnClickListener(null);
    viewLl = null;

    // Clearing target last makes any later unbind call hit the IllegalStateException above.
    this.target = null;
  }
}
