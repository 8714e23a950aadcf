/*
 * Connects Fragment_NumberManager's layout to its fields and click handlers. The constructor looks
 * each id up in source, casts it, and stores it in the target's field. For clickable rows it
 * installs a debouncing listener that forwards to target.onClick(View), or to the no-argument
 * onClick for the logout button. It keeps those clickable views here so unbind can detach their
 * listeners after nulling the target's fields; unbind works once and throws on a second call.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.CircleImageView;

public class Fragment_NumberManager_ViewBinding<T extends Fragment_NumberManager> implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, which treats null as a sign that the bindings
     * were already cleared.
     */
    protected T target;

    /**
     * Kept only so unbind can remove this view's listener; the same holds for the seven view
     * fields below.
     */
    private View rlUserNumbermanager1View;

    private View rlUserNumbermanager2View;

    private View rlUserNumbermanager3View;

    private View rlUserNumbermanager5View;

    private View accountInfoView;

    private View accountSmallView;

    private View accountThirdView;

    private View userInfoButtonView;

    /**
     * Every lookup is required: ButterKnife throws if an id is missing or the view has another
     * type, and the quoted description names the field or method that failed.
     */
    @UiThread
    public Fragment_NumberManager_ViewBinding(final T target, View source) {
        this.target = target;

        target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.rl_user_numbermanager1, "field 'rlUserNumbermanager1' and method 'onClick'");
        target.rlUserNumbermanager1 = Utils.castView(view, R.id.rl_user_numbermanager1, "field 'rlUserNumbermanager1'", RelativeLayout.class);
        rlUserNumbermanager1View = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one is reset, so
        // a quick double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the tapped view through, letting onClick switch on its id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_user_numbermanager2, "field 'rlUserNumbermanager2' and method 'onClick'");
        target.rlUserNumbermanager2 = Utils.castView(view, R.id.rl_user_numbermanager2, "field 'rlUserNumbermanager2'", RelativeLayout.class);
        rlUserNumbermanager2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_user_numbermanager3, "field 'rlUserNumbermanager3' and method 'onClick'");
        target.rlUserNumbermanager3 = Utils.castView(view, R.id.rl_user_numbermanager3, "field 'rlUserNumbermanager3'", RelativeLayout.class);
        rlUserNumbermanager3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_user_numbermanager5, "field 'rlUserNumbermanager5' and method 'onClick'");
        target.rlUserNumbermanager5 = Utils.castView(view, R.id.rl_user_numbermanager5, "field 'rlUserNumbermanager5'", RelativeLayout.class);
        rlUserNumbermanager5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_manage_info_rl, "field 'mAccountInfoRL' and method 'onClick'");
        target.mAccountInfoRL = Utils.castView(view, R.id.account_manage_info_rl, "field 'mAccountInfoRL'", RelativeLayout.class);
        accountInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.accout_manage_small_rl, "field 'mAccountSmallRL' and method 'onClick'");
        target.mAccountSmallRL = Utils.castView(view, R.id.accout_manage_small_rl, "field 'mAccountSmallRL'", RelativeLayout.class);
        accountSmallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.accout_manage_third_rl, "field 'mAccountThirdRL' and method 'onClick'");
        target.mAccountThirdRL = Utils.castView(view, R.id.accout_manage_third_rl, "field 'mAccountThirdRL'", RelativeLayout.class);
        accountThirdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These views get no listener, so a typed lookup is enough and no reference is kept here.
        target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", CircleImageView.class);
        target.tvUserNumbermanager = Utils.findRequiredViewAsType(source, R.id.tv_user_numbermanager, "field 'tvUserNumbermanager'", TextView.class);
        target.tv1UserNumbermanager = Utils.findRequiredViewAsType(source, R.id.tv1_user_numbermanager, "field 'tv1UserNumbermanager'", TextView.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
        target.ivUserNumbermanager = Utils.findRequiredViewAsType(source, R.id.iv_user_numbermanager, "field 'ivUserNumbermanager'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.userinfo_bt, "field 'userinfoBt' and method 'onClick'");
        target.userinfoBt = Utils.castView(view, R.id.userinfo_bt, "field 'userinfoBt'", TextView.class);
        userInfoButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The logout button goes to the no-argument onClick overload, which shows the
                // confirmation dialog.
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target's fields are nulled first so the fragment no longer holds views from this
        // layout.
        target.actionbar = null;
        target.rlUserNumbermanager1 = null;
        target.rlUserNumbermanager2 = null;
        target.rlUserNumbermanager3 = null;
        target.rlUserNumbermanager5 = null;
        target.mAccountInfoRL = null;
        target.mAccountSmallRL = null;
        target.mAccountThirdRL = null;
        target.ivUser = null;
        target.tvUserNumbermanager = null;
        target.tv1UserNumbermanager = null;
        target.mainLayout = null;
        target.ivUserNumbermanager = null;
        target.userinfoBt = null;

        // Each listener is removed before its view reference is dropped, since the listeners
        // capture target.
        rlUserNumbermanager1View.setOnClickListener(null);
        rlUserNumbermanager1View = null;
        rlUserNumbermanager2View.setOnClickListener(null);
        rlUserNumbermanager2View = null;
        rlUserNumbermanager3View.setOnClickListener(null);
        rlUserNumbermanager3View = null;
        rlUserNumbermanager5View.setOnClickListener(null);
        rlUserNumbermanager5View = null;
        accountInfoView.setOnClickListener(null);
        accountInfoView = null;
        accountSmallView.setOnClickListener(null);
        accountSmallView = null;
        accountThirdView.setOnClickListener(null);
        accountThirdView = null;
        userInfoButtonView.setOnClickListener(null);
        userInfoButtonView = null;

        // Marks the binding as cleared for the check at the top of unbind.
        this.target = null;
    }
}
