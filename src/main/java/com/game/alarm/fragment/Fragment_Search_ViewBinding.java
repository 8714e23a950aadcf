/*
 * Binds Fragment_Search's views from its layout into the fragment's fields. Four clickable views
 * (back, search, top clear image, clear text) get debounced click listeners that all forward to
 * the fragment's single onClick, so that method must tell them apart by the view it receives. The
 * binder keeps its own references to those four views, because unbind needs them to detach the
 * listeners after the fragment's fields have been nulled. The constructor must run before the
 * fragment uses any bound field, and unbind may run only once.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.PagerSlidingTabStrip;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class Fragment_Search_ViewBinding<T extends Fragment_Search> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the listener; the fragment's own field is nulled first.
     */
    private View ivBackView;
    private View ivSearchView;
    private View topClearImgView;
    private View tvClearView;

    /**
     * Each findRequired call throws if the id is missing from the layout, so a layout lacking any
     * of these views fails here rather than later with a null field.
     */
    @UiThread
    public Fragment_Search_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.frameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'frameView'", LoadingFrameView.class);
        target.gvGift = Utils.findRequiredViewAsType(source, R.id.pr_gridview, "field 'gvGift'", PullToRefreshGridView.class);
        // The view is looked up once and then cast, so the same instance serves as the field, the
        // stored reference and the click source.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // Butter Knife's debouncing listener ignores further clicks on any bound view until its
        // posted re-enable runs, which stops double taps firing onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The listener captures target, which is why unbind detaches it from the view.
                target.onClick(p0);
            }
        });
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onClick'");
        target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        ivSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_clear_img, "field 'mTopClearImg' and method 'onClick'");
        target.mTopClearImg = Utils.castView(view, R.id.top_clear_img, "field 'mTopClearImg'", ImageView.class);
        topClearImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.ll_search_view, "field 'contentView'", LinearLayout.class);
        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onClick'");
        target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
        tvClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
        target.mHisGridview = Utils.findRequiredViewAsType(source, R.id.search_his_gridview, "field 'mHisGridview'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of failing later on the nulled click views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.frameView = null;
        target.gvGift = null;
        target.ivBack = null;
        target.etSearch = null;
        target.ivSearch = null;
        target.mTopClearImg = null;
        target.tabs = null;
        target.viewPager = null;
        target.contentView = null;
        target.tvHeader = null;
        target.tvClear = null;
        target.llHistory = null;
        target.mHisGridview = null;
        // Removing each listener drops the captured fragment reference from views that may outlive
        // it; the stored references are then cleared as well.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivSearchView.setOnClickListener(null);
        ivSearchView = null;
        topClearImgView.setOnClickListener(null);
        topClearImgView = null;
        tvClearView.setOnClickListener(null);
        tvClearView = null;
        this.target = null;
    }
}
