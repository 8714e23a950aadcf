/*
 * Base fragment that fixes the view lifecycle and exposes hooks. onCreateView stores the context,
 * builds the view through createContentView, then calls onViewReady before returning the view.
 * onDestroyView calls onViewDestroyed after the superclass. Both lifecycle methods are final, so
 * subclasses customise only through these hooks.
 */
package com.game.alarm.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class XFragment extends Fragment {

    protected Context context;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        View view = createContentView(inflater,container,savedInstanceState);
        onViewReady();
        return view;
    }

    protected abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        onViewDestroyed();
    }

    protected  void onViewReady(){

    }

    protected void onViewDestroyed(){

    }

}
