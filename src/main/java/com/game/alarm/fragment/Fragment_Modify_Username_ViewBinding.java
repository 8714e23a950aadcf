/*
 * Wires Fragment_Modify_Username's bound fields and click handling to the views of its inflated
 * layout, and undoes that on unbind. The constructor looks up each required view by id, casts it
 * into the target's field, and gives the action bar and submit view a DebouncingOnClickListener
 * that forwards to target.onClick. Those two views are kept in private fields so unbind can remove
 * their listeners. unbind nulls every field and the target, so a second call throws.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_Modify_Username_ViewBinding<T extends Fragment_Modify_Username> implements Unbinder {
    protected T target;

    private View actionbarView;
    private View submitView;

    @UiThread
    public Fragment_Modify_Username_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.actionbar, "field 'actionbar' and method 'onClick'");
        target.actionbar = Utils.castView(view, R.id.actionbar, "field 'actionbar'", ActionBar.class);
        actionbarView = view;
        // ButterKnife's debouncing listener drops a click that comes right after another, so a
        // double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mNewNameEt = Utils.findRequiredViewAsType(source, R.id.modify_username_newname_et, "field 'mNewNameEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.modify_username_summit_tv, "field 'mSummitTv' and method 'onClick'");
        target.mSummitTv = Utils.castView(view, R.id.modify_username_summit_tv, "field 'mSummitTv'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, which makes this the guard against unbinding
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.actionbar = null;
        target.mNewNameEt = null;
        target.mSummitTv = null;

        actionbarView.setOnClickListener(null);
        actionbarView = null;
        submitView.setOnClickListener(null);
        submitView = null;

        this.target = null;
    }
}
