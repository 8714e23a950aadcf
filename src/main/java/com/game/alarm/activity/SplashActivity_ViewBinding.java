/*
 * Wires SplashActivity's views: the constructor looks up each required view in source, stores it
 * in the activity's matching field, and routes clicks on the image, button and skip label to the
 * activity's onClick through a debouncing listener. unbind reverses this by clearing the fields
 * and listeners, and works only once.
 */
package com.game.alarm.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.GuideVp;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
    protected T target;

    private View welconeIvView;
    private View welconeBtView;
    private View tvJumpView;

    /**
     * A missing view or a view of the wrong type makes the lookup helpers throw here, before any
     * later listener is set.
     */
    @UiThread
    public SplashActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.welcone_iv, "field 'welcone_iv' and method 'onClick'");
        target.welcone_iv = Utils.castView(view, R.id.welcone_iv, "field 'welcone_iv'", ImageView.class);
        welconeIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.welcone_bt, "field 'welcone_bt' and method 'onClick'");
        target.welcone_bt = view;
        welconeBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The pager only gets a field and no click listener, so unbind has no listener to clear
        // for it.
        target.mSplashVp = Utils.findRequiredViewAsType(source, R.id.welcome_splash_vp, "field 'mSplashVp'", GuideVp.class);
        view = Utils.findRequiredView(source, R.id.tv_jump, "field 'tvJump' and method 'onClick'");
        target.tvJump = Utils.castView(view, R.id.tv_jump, "field 'tvJump'", TextView.class);
        tvJumpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws, so each binding is released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.welcone_iv = null;
        target.welcone_bt = null;
        target.mSplashVp = null;
        target.tvJump = null;

        // The views are kept in their own fields so their listeners can still be removed after the
        // activity's fields are nulled above.
        welconeIvView.setOnClickListener(null);
        welconeIvView = null;
        welconeBtView.setOnClickListener(null);
        welconeBtView = null;
        tvJumpView.setOnClickListener(null);
        tvJumpView = null;

        this.target = null;
    }
}
