/*
 * Connects Fragment_changeusername to its inflated layout. The constructor looks up each view by
 * id and casts it into the fragment's field. For the five click targets it also installs a
 * listener that forwards to the fragment's onClick. unbind reverses this by nulling those fields
 * and detaching the listeners, and it can run only once per binding.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

/**
 * Keeps its own references to the clickable views so unbind can detach their listeners after the
 * fragment's fields are cleared.
 */
public class Fragment_changeusername_ViewBinding<T extends Fragment_changeusername> implements Unbinder {
    protected T target;

    private View viewActionbar;

    private View viewEtUserChangeusername;

    private View viewTvPhonecoed;

    private View viewSignBt;

    private View viewPwdShow;

    @UiThread
    public Fragment_changeusername_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the quoted description when the id is absent from the
        // layout, so a missing view fails at bind time rather than at first use.
        view = Utils.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
        target.actionbar = Utils.castView(view, R.id.actionbar, "field 'actionbar'", ActionBar.class);
        viewActionbar = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has re-enabled
        // it after the previous one, so a burst of taps reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The phone field also gets a forwarding listener; the switch in onClick decides what its
        // id does.
        view = Utils.findRequiredView(source, R.id.et_user_changeusername, "field 'etUserChangeusername' and method 'onClick'");
        target.etUserChangeusername = Utils.castView(view, R.id.et_user_changeusername, "field 'etUserChangeusername'", EditText.class);
        viewEtUserChangeusername = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views with no click handling use findRequiredViewAsType, which finds and casts in one
        // step and keeps no view reference in this class.
        target.evCode = Utils.findRequiredViewAsType(source, R.id.ev_code, "field 'evCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_phonecoed, "field 'tvPhonecoed' and method 'onClick'");
        target.tvPhonecoed = Utils.castView(view, R.id.tv_phonecoed, "field 'tvPhonecoed'", TextView.class);
        viewTvPhonecoed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.etNewname = Utils.findRequiredViewAsType(source, R.id.et_newname, "field 'etNewname'", EditText.class);
        view = Utils.findRequiredView(source, R.id.sign_bt, "field 'signBt' and method 'onClick'");
        target.signBt = Utils.castView(view, R.id.sign_bt, "field 'signBt'", TextView.class);
        viewSignBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvChangename = Utils.findRequiredViewAsType(source, R.id.tv_changename, "field 'tvChangename'", TextView.class);
        target.mBindPhoneParentLL = Utils.findRequiredViewAsType(source, R.id.bind_phone_ori_pwd_parent_ll, "field 'mBindPhoneParentLL'", LinearLayout.class);
        target.mBindPhoneOriPwdEt = Utils.findRequiredViewAsType(source, R.id.bind_phone_ori_pwd_et, "field 'mBindPhoneOriPwdEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.bind_phone_ori_pwd_show_tv, "field 'mBindPhoneOriPwdShowTv' and method 'onClick'");
        target.mBindPhoneOriPwdShowTv = Utils.castView(view, R.id.bind_phone_ori_pwd_show_tv, "field 'mBindPhoneOriPwdShowTv'", TextView.class);
        viewPwdShow = view;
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
        // target is cleared at the end of this method, so calling unbind a second time throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fragment's fields lets the view hierarchy be released while the fragment
        // instance lives on.
        target.actionbar = null;
        target.etUserChangeusername = null;
        target.evCode = null;
        target.tvPhonecoed = null;
        target.etNewname = null;
        target.signBt = null;
        target.tvChangename = null;
        target.mBindPhoneParentLL = null;
        target.mBindPhoneOriPwdEt = null;
        target.mBindPhoneOriPwdShowTv = null;

        // Each listener refers to the target, so the listeners are detached before the view
        // references are dropped.
        viewActionbar.setOnClickListener(null);
        viewActionbar = null;
        viewEtUserChangeusername.setOnClickListener(null);
        viewEtUserChangeusername = null;
        viewTvPhonecoed.setOnClickListener(null);
        viewTvPhonecoed = null;
        viewSignBt.setOnClickListener(null);
        viewSignBt = null;
        viewPwdShow.setOnClickListener(null);
        viewPwdShow = null;

        this.target = null;
    }
}
