/*
 * Binds Fragment_My_Game's views from an inflated layout: it looks up the action bar, list and
 * loading frame by id, casts them to their types and stores them in the fragment's fields. It also
 * routes action bar clicks to the fragment's onClick. unbind clears those fields and the listener
 * and may be called only once.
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

public class Fragment_My_Game_ViewBinding<T extends Fragment_My_Game> implements Unbinder {
    protected T target;
    private View sourceView;

    @UiThread
    public Fragment_My_Game_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
        target.actionbar = Utils.castView(view, R.id.actionbar, "field 'actionbar'", ActionBar.class);
        sourceView = view;
        // Clicks go through a debouncing listener so rapid repeat taps trigger the fragment's
        // onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // findRequiredViewAsType fails at bind time if the layout lacks the id or the view has
        // another type.
        target.prlvListview = Utils.findRequiredViewAsType(source, R.id.prlv_listview, "field 'prlvListview'", PullToRefreshListView2.class);
        target.fvFrame = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'fvFrame'", LoadingFrameView.class);
    }


    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.actionbar = null;
        target.prlvListview = null;
        target.fvFrame = null;

        // The listener is removed so the view no longer refers to the fragment after unbinding.
        sourceView.setOnClickListener(null);
        sourceView = null;

        this.target = null;
    }
}
