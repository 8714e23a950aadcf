/*
 * Fills the small-account list fragment's action bar, frame view and list fields from its layout
 * when ButterKnife.bind runs, and nulls them again on unbind, which may run only once.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

public class Fragment_Account_Small_ViewBinding<T extends Fragment_Account_Small> implements Unbinder
{
	protected T target;

	@UiThread
	public Fragment_Account_Small_ViewBinding(T target, View source)
	{
		this.target = target;
		target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
		// A missing id or wrong view type here throws IllegalStateException, so the layout must
		// define all three ids.
		target.mFrameView = Utils.findRequiredViewAsType(source, R.id.accout_small_frame, "field 'mFrameView'", LoadingFrameView.class);
		target.mListView = Utils.findRequiredViewAsType(source, R.id.accout_small_list, "field 'mListView'", PullToRefreshListView2.class);
	}

	@CallSuper
	@Override
	public void unbind()
	{
		T target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// No listeners were attached here, so unbinding only clears the fields.
		target.actionbar = null;
		target.mFrameView = null;
		target.mListView = null;

		this.target = null;
	}
}
