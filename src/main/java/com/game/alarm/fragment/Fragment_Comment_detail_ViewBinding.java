/*
 * Connects Fragment_Comment_detail's views to its fields and the send button's click to its
 * onClick, then disconnects them on unbind. The constructor looks up each view by ID in the given
 * root and fails if one is missing or has the wrong type. The send button gets a listener that
 * forwards to target.onClick. unbind nulls every bound field and detaches that listener, and a
 * second call throws because target is already null.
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
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Comment_detail_ViewBinding<T extends Fragment_Comment_detail> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the same view it was set on.
     */
    private View clickView;

    @UiThread
    public Fragment_Comment_detail_ViewBinding(final T target, View source) {
        this.target = target;

        target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", LoadingFrameView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.prlv_listview, "field 'mListView'", PullToRefreshListView2.class);
        target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
        target.mFootReplyContentEt = Utils.findRequiredViewAsType(source, R.id.foot_reply_content_et, "field 'mFootReplyContentEt'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.foot_reply_btn_tv, "field 'mFootReplyTv' and method 'onClick'");
        target.mFootReplyTv = Utils.castView(view, R.id.foot_reply_btn_tv, "field 'mFootReplyTv'", TextView.class);
        clickView = view;
        // ButterKnife's debouncing listener drops a click that comes straight after another, so a
        // double tap on send submits once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mFrameView = null;
        target.mListView = null;
        target.actionbar = null;
        target.mFootReplyContentEt = null;
        target.mFootReplyTv = null;
        clickView.setOnClickListener(null);
        clickView = null;
        this.target = null;
    }
}
