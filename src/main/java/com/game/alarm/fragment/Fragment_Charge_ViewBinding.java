/*
 * Wires the views of a Fragment_Charge layout into that fragment's fields and routes clicks from
 * nine of them to its onClick. The constructor looks up each view by id in the source tree and
 * casts it to the field's type. The clickable views are also kept in private fields so unbind can
 * later detach their listeners. unbind clears every field on the target, removes the nine click
 * listeners and then drops the target, so it can run only once per binding.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_Charge_ViewBinding<T extends Fragment_Charge> implements Unbinder {
  protected T target;

  /**
   * The nine private view fields exist only so unbind can reach the views that received click
   * listeners; each is set in the constructor alongside the matching target field.
   */
  private View viewAmount0;

  private View viewAmount1;

  private View viewAmount2;

  private View viewAmount3;

  private View viewAmount4;

  private View viewPay;

  private View viewPayAlipay;

  private View viewPayUniopay;

  private View viewPayWeixin;

  @UiThread
  public Fragment_Charge_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found once with findRequiredView, then cast for
    // the field, stored for unbind and given a listener.
    View view;
    target.etUid = Utils.findRequiredViewAsType(source, R.id.et_uid, "field 'etUid'", TextView.class);
    // findRequiredView throws IllegalStateException, naming the field and method from the
    // description string, when the id is absent from source.
    view = Utils.findRequiredView(source, R.id.bt_amount_0, "field 'btAmount0' and method 'onClick'");
    // castView checks the found view against TextView and throws if it is another type, so the
    // bt_amount views in the layout must be TextView-compatible.
    target.btAmount0 = Utils.castView(view, R.id.bt_amount_0, "field 'btAmount0'", TextView.class);
    viewAmount0 = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances, so a second tap
    // on any of these views before a posted runnable re-enables that flag is dropped. Accepted
    // taps go to target.onClick with the clicked view, which lets the buttons be told apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_amount_1, "field 'btAmount1' and method 'onClick'");
    target.btAmount1 = Utils.castView(view, R.id.bt_amount_1, "field 'btAmount1'", TextView.class);
    viewAmount1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_amount_2, "field 'btAmount2' and method 'onClick'");
    target.btAmount2 = Utils.castView(view, R.id.bt_amount_2, "field 'btAmount2'", TextView.class);
    viewAmount2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_amount_3, "field 'btAmount3' and method 'onClick'");
    target.btAmount3 = Utils.castView(view, R.id.bt_amount_3, "field 'btAmount3'", TextView.class);
    viewAmount3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_amount_4, "field 'btAmount4' and method 'onClick'");
    target.btAmount4 = Utils.castView(view, R.id.bt_amount_4, "field 'btAmount4'", TextView.class);
    viewAmount4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.et_amount, "field 'etAmount'", EditText.class);
    // mSpaceView is bound as a plain View with no type check.
    target.mSpaceView = Utils.findRequiredView(source, R.id.space_view, "field 'mSpaceView'");
    // The pay button takes the same path as the amount views and also reports to target.onClick.
    view = Utils.findRequiredView(source, R.id.bt_pay, "field 'btPay' and method 'onClick'");
    target.btPay = Utils.castView(view, R.id.bt_pay, "field 'btPay'", Button.class);
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
    view = Utils.findRequiredView(source, R.id.iv_pay_alipay, "field 'ivPayAlipay' and method 'onClick'");
    // The iv_pay_ views for the three pay methods are cast to TextView, not ImageView, so their
    // layout entries must be TextView-compatible.
    target.ivPayAlipay = Utils.castView(view, R.id.iv_pay_alipay, "field 'ivPayAlipay'", TextView.class);
    viewPayAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pay_uniopay, "field 'ivPayUniopay' and method 'onClick'");
    target.ivPayUniopay = Utils.castView(view, R.id.iv_pay_uniopay, "field 'ivPayUniopay'", TextView.class);
    viewPayUniopay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These fields get no listeners, so unbind only nulls them.
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.ivActy = Utils.findRequiredViewAsType(source, R.id.iv_acty, "field 'ivActy'", ImageView.class);
    target.tvActy = Utils.findRequiredViewAsType(source, R.id.tv_acty, "field 'tvActy'", TextView.class);
    target.ivSel0 = Utils.findRequiredViewAsType(source, R.id.iv_sel_0, "field 'ivSel0'", ImageView.class);
    target.ivSel1 = Utils.findRequiredViewAsType(source, R.id.iv_sel_1, "field 'ivSel1'", ImageView.class);
    target.ivSel2 = Utils.findRequiredViewAsType(source, R.id.iv_sel_2, "field 'ivSel2'", ImageView.class);
    target.ivSel3 = Utils.findRequiredViewAsType(source, R.id.iv_sel_3, "field 'ivSel3'", ImageView.class);
    target.ivSel4 = Utils.findRequiredViewAsType(source, R.id.iv_sel_4, "field 'ivSel4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_pay_weixin, "field 'ivPayWeixin' and method 'onClick'");
    target.ivPayWeixin = Utils.castView(view, R.id.iv_pay_weixin, "field 'ivPayWeixin'", TextView.class);
    viewPayWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivPay0 = Utils.findRequiredViewAsType(source, R.id.iv_pay_0, "field 'ivPay0'", ImageView.class);
    target.ivPay1 = Utils.findRequiredViewAsType(source, R.id.iv_pay_1, "field 'ivPay1'", ImageView.class);
    target.ivPay2 = Utils.findRequiredViewAsType(source, R.id.iv_pay_2, "field 'ivPay2'", ImageView.class);
    target.llPaySc = Utils.findRequiredViewAsType(source, R.id.ll_pay_sc, "field 'llPaySc'", LinearLayout.class);
    target.payMain = Utils.findRequiredViewAsType(source, R.id.pay_main, "field 'payMain'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag: after the first unbind it is null, and a second call
    // throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's fields lets the fragment drop its view references once its view is
    // gone.
    target.etUid = null;
    target.btAmount0 = null;
    target.btAmount1 = null;
    target.btAmount2 = null;
    target.btAmount3 = null;
    target.btAmount4 = null;
    target.etAmount = null;
    target.mSpaceView = null;
    target.btPay = null;
    target.actionbar = null;
    target.ivPayAlipay = null;
    target.ivPayUniopay = null;
    target.tvBalance = null;
    target.ivActy = null;
    target.tvActy = null;
    target.ivSel0 = null;
    target.ivSel1 = null;
    target.ivSel2 = null;
    target.ivSel3 = null;
    target.ivSel4 = null;
    target.ivPayWeixin = null;
    target.ivPay0 = null;
    target.ivPay1 = null;
    target.ivPay2 = null;
    target.llPaySc = null;
    target.payMain = null;

    // Listeners are removed before the view fields are nulled because these fields are the only
    // way left to reach the views; otherwise the views would keep holding listeners that reference
    // target.
    viewAmount0.setOnClickListener(null);
    viewAmount0 = null;
    viewAmount1.setOnClickListener(null);
    viewAmount1 = null;
    viewAmount2.setOnClickListener(null);
    viewAmount2 = null;
    viewAmount3.setOnClickListener(null);
    viewAmount3 = null;
    viewAmount4.setOnClickListener(null);
    viewAmount4 = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewPayAlipay.setOnClickListener(null);
    viewPayAlipay = null;
    viewPayUniopay.setOnClickListener(null);
    viewPayUniopay = null;
    viewPayWeixin.setOnClickListener(null);
    viewPayWeixin = null;

    this.target = null;
  }
}
