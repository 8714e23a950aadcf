/*
 * Wires the about-us fragment's views. The constructor looks up each required view in the inflated
 * layout and stores it into the fragment's fields. It also attaches debounced click listeners that
 * all forward to the fragment's single onClick, which must tell the views apart by id. The four
 * clickable views are kept in private fields so that unbind can later detach their listeners and
 * drop every reference. unbind may run only once, after the constructor.
 */
package com.game.alarm.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.game.alarm.R;
import com.game.alarm.widget.ActionBar;

public class Fragment_AboutUs_ViewBinding<T extends Fragment_AboutUs> implements Unbinder
{
	protected T target;
	private View businessCooperationView;
	private View officialWxView;
	private View versionView;
	/**
	 * The feedback row has no field on the fragment, so this is the only reference that lets
	 * unbind remove its listener.
	 */
	private View feedbackView;

	@UiThread
	public Fragment_AboutUs_ViewBinding(final T target, View source)
	{
		this.target = target;
		// A missing id or a view of another type makes the lookup throw IllegalStateException
		// quoting the description string, so the layout must contain every id used here.
		target.actionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionbar'", ActionBar.class);
		View view;
		view = Utils.findRequiredView(source, R.id.tv_user_businesscooperation, "field 'tvUserBusinesscooperation' and method 'onClick'");
		target.tvUserBusinesscooperation = Utils.castView(view, R.id.tv_user_businesscooperation, "field 'tvUserBusinesscooperation'", TextView.class);
		businessCooperationView = view;
		// The debouncing listener drops a tap that arrives while an earlier click is still being
		// handled, so a fast double tap reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_user_officialwx, "field 'tvUserOfficialwx' and method 'onClick'");
		target.tvUserOfficialwx = Utils.castView(view, R.id.tv_user_officialwx, "field 'tvUserOfficialwx'", TextView.class);
		officialWxView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClick(v);
			}
		});
		target.tvUserOfficialweb = Utils.findRequiredViewAsType(source, R.id.tv_user_officialweb, "field 'tvUserOfficialweb'", TextView.class);
		target.tvUserApkedition = Utils.findRequiredViewAsType(source, R.id.tv_user_apkedition, "field 'tvUserApkedition'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_user_version, "field 'tvUserVersion' and method 'onClick'");
		target.tvUserVersion = Utils.castView(view, R.id.tv_user_version, "field 'tvUserVersion'", TextView.class);
		versionView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClick(v);
			}
		});
		target.mAboutIconImg = Utils.findRequiredViewAsType(source, R.id.about_icon_img, "field 'mAboutIconImg'", ImageView.class);
		// The feedback row is looked up only to receive click forwarding; no fragment field is
		// filled for it.
		view = Utils.findRequiredView(source, R.id.rl_user_feedback, "method 'onClick'");
		feedbackView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClick(v);
			}
		});
	}

	@CallSuper
	@Override
	public void unbind()
	{
		T target = this.target;
		// A second call finds target already null and throws, so unbind is single-use.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		target.actionbar = null;
		target.tvUserBusinesscooperation = null;
		target.tvUserOfficialwx = null;
		target.tvUserOfficialweb = null;
		target.tvUserApkedition = null;
		target.tvUserVersion = null;
		target.mAboutIconImg = null;

		// Each anonymous listener captures the fragment, so removing them stops a view that
		// outlives the fragment from keeping it reachable.
		businessCooperationView.setOnClickListener(null);
		businessCooperationView = null;
		officialWxView.setOnClickListener(null);
		officialWxView = null;
		versionView.setOnClickListener(null);
		versionView = null;
		feedbackView.setOnClickListener(null);
		feedbackView = null;

		this.target = null;
	}
}
