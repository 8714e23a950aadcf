/*
 * Wires Fragment_MyShare's action bar, pull-to-refresh list and loading frame to its layout.
 * Clicks on all three go through debouncing listeners to target.onClick. Each view is fetched as
 * required, cast, stored on the target, and kept in a private field so unbind can detach its
 * listener. unbind clears the target's fields, the listeners and then target, so calling it twice
 * throws IllegalStateException.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_MyShare_ViewBinding<T extends Fragment_MyShare> implements Unbinder {
    protected T target;

    private View actionbarView;
    private View listView;
    private View frameView;

    @UiThread
    public Fragment_MyShare_ViewBinding(final T target, View source) {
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
        // Setting a click listener also makes the list view clickable, though
        // Fragment_MyShare.onClick ignores this id.
        view = Utils.findRequiredView(source, R.id.prlv_listview, "field 'mListView' and method 'onClick'");
        target.mListView = Utils.castView(view, R.id.prlv_listview, "field 'mListView'", PullToRefreshListView2.class);
        listView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The frame view is bound the same way; its clicks also reach target.onClick and fall
        // through its switch.
        view = Utils.findRequiredView(source, R.id.fv_frame, "field 'mFrameView' and method 'onClick'");
        target.mFrameView = Utils.castView(view, R.id.fv_frame, "field 'mFrameView'", LoadingFrameView.class);
        frameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Order is target fields first, then listeners and kept views, then target; a later call fails
     * at the null check.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.actionbar = null;
        target.mListView = null;
        target.mFrameView = null;

        actionbarView.setOnClickListener(null);
        actionbarView = null;
        listView.setOnClickListener(null);
        listView = null;
        frameView.setOnClickListener(null);
        frameView = null;

        this.target = null;
    }
}
