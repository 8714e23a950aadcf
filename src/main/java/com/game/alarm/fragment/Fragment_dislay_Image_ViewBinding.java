/*
 * Binds Fragment_dislay_Image's single AdsShowView field from the layout and clears it again on
 * unbind.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.AdsShowView;

public class Fragment_dislay_Image_ViewBinding<T extends Fragment_dislay_Image> implements Unbinder {
    protected T target;

    @UiThread
    public Fragment_dislay_Image_ViewBinding(T target, View source) {
        this.target = target;

        target.adsshouview = Utils.findRequiredViewAsType(source, R.id.adsshouview, "field 'adsshouview'", AdsShowView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.adsshouview = null;

        this.target = null;
    }
}
