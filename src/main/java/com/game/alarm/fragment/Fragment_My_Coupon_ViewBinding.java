/*
 * Wires Fragment_My_Coupon's action bar, tab strip and view pager to the views of its layout. Only
 * the action bar gets a debouncing click listener that forwards to target.onClick, so only that
 * view is kept for unbind. unbind nulls the three fields, removes that listener and clears target,
 * and a second call throws IllegalStateException.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.PagerSlidingTabStrip;

public class Fragment_My_Coupon_ViewBinding<T extends Fragment_My_Coupon> implements Unbinder {
    protected T target;

    private View actionbarView;

    @UiThread
    public Fragment_My_Coupon_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
        target.actionbar = Utils.castView(view, R.id.actionbar, "field 'actionbar'", ActionBar.class);
        actionbarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Tabs and pager are fetched as typed views with no listener, so no private field is
        // needed to undo them.
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so this check stops a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.actionbar = null;
        target.tabs = null;
        target.viewPager = null;

        actionbarView.setOnClickListener(null);
        actionbarView = null;

        this.target = null;
    }
}
