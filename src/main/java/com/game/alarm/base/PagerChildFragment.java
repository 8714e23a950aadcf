/*
 * Lazy-loading pager child: a page already marked selected loads its data once its view is ready,
 * then onInitData runs; other pages wait for the pager.
 */
package com.game.alarm.base;

public abstract class PagerChildFragment
        extends XFragment
        implements PagerFragment.OnLazyLoad {

    protected boolean selected;

    @Override
    public void loadData() {

    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    protected final void onViewReady() {
        if (selected)
            loadData();
        onInitData();
    }

    protected void onInitData() {

    }
}
