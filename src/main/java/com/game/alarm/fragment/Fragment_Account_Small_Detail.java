/*
 * Shows one small account's roles and lets the user rename a role. newInstance stores the chosen
 * account under the "detailBean" argument. onCreateView reads it back to fill detailList and build
 * the adapter and a header with the account's icon and name. A row tap records its index in
 * selectedIndex and prepares the nickname dialog. Confirming posts the new name, and on success
 * the handler writes it into detailList at selectedIndex and refreshes the adapter. selectedIndex
 * is thus shared between the tap and the later network response.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.AccountSmallDetailAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.BaseBean;
import com.game.alarm.beans.SmallAccountBean;
import com.game.alarm.dialog.ModifyNicknameDialog;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Account_Small_Detail extends BaseFragment
{

	@BindView(R.id.actionbar) ActionBar actionbar;
	@BindView(R.id.accout_small_list) PullToRefreshListView2 mListView;
	@BindView(R.id.accout_small_frame) LoadingFrameView mFrameView;

	private View headerView;
	ImageView headImage;
	TextView headNameText;

	private List<SmallAccountBean.SmallData.SmallDetail> detailList = new ArrayList<SmallAccountBean.SmallData.SmallDetail>();
	private AccountSmallDetailAdapter adapter;

	/**
	 * Index into detailList of the row being renamed; it is set on tap and read when the rename
	 * response arrives.
	 */
	private int selectedIndex = 0;

	/**
	 * @return 一个新的实例
	 */
	public static Fragment_Account_Small_Detail newInstance(SmallAccountBean.SmallData data)
	{
		Fragment_Account_Small_Detail fragment = new Fragment_Account_Small_Detail();
		final Bundle bundle = new Bundle();
		// Kept in the arguments so onCreateView can read it, including when the framework
		// recreates the fragment; the value must be Serializable to fit in the Bundle.
		bundle.putSerializable("detailBean", data);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_account_small_detail, container, false);
		ButterKnife.bind(this, view);

		SmallAccountBean.SmallData smallDetailBean = (SmallAccountBean.SmallData) getArguments().get("detailBean");
		// Without this argument the list gets no adapter and no header, and the screen stays
		// empty.
		if (smallDetailBean != null)
		{
			detailList.addAll(smallDetailBean.getRoles());
			// All roles arrive with the account, so the footer shows at once that there is nothing
			// more to load.
			mListView.setFooterShown(true);
			mListView.setFooterShowNoMore();
			adapter = new AccountSmallDetailAdapter(getActivity(), detailList, detailClickListener);
			mListView.setAdapter(adapter);

			headerView = getActivity().getLayoutInflater().inflate(R.layout.header_account_small_detail, null);
			mListView.getRefreshableView().addHeaderView(headerView);

			// Header views are found through headerView because they are not part of the bound
			// layout.
			headImage = (ImageView) headerView.findViewById(R.id.head_small_detail_head_img);
			ImageLoaderHelper.getInstance().displayImage(headImage, smallDetailBean.getIcon());

			headNameText = (TextView) headerView.findViewById(R.id.head_small_detail_name_tv);
			headNameText.setText(smallDetailBean.getName());
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initDetail();
		initActionBar();
	}

	private void initDetail()
	{
	}

	private void initActionBar()
	{
		actionbar.addLeftTextView(R.string.account_small_title, R.drawable.back);
		actionbar.setLeftViewListener(this);
		actionbar.setTitleViewVisibility(true);
	}

	@Override
	@OnClick({})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.actionbar_left_view_click:
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0)
				{
					getActivity().finish();
				}
				else
				{
					UtilsFragment.getInstance().popBackFragment(this.getActivity());
				}
				break;
		}
	}

	private View.OnClickListener detailClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The adapter must tag each clickable view with its Integer row index. Any other tag
			// type throws ClassCastException here, and an index outside detailList throws
			// IndexOutOfBoundsException.
			selectedIndex = (Integer) view.getTag();
			final SmallAccountBean.SmallData.SmallDetail bean = detailList.get(selectedIndex);

			showModifyNicknameDialog(bean);
		}

	};

	private void showModifyNicknameDialog(final SmallAccountBean.SmallData.SmallDetail bean)
	{
		final ModifyNicknameDialog dialog = new ModifyNicknameDialog(getActivity());
		dialog.setTitle(getString(R.string.account_small_modify_nick));
		dialog.setNickname(bean.getNickname());
		dialog.setHint(getString(R.string.account_small_modify_nick_hint));
		// Requests the soft keyboard for the dialog's edit field so typing can start at once.
		UtilsInputMethod.showSoftInput(dialog.getEditText());
		dialog.setOnConfirmListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty name keeps the dialog open with a toast; only a non-empty name is sent
				// and closes the dialog.
				if (TextUtils.isEmpty(dialog.getEditText().getText().toString()))
				{
					UtilsToast.showShortToast(R.string.dialog_nickname_is_empty);
				}
				else
				{
					updateNickname(bean.getId(), dialog.getEditText().getText().toString());
					dialog.dismiss();
				}
			}
		});
	}

	private void updateNickname(String id, final String nickname)
	{
		// One POST per map entry, the key being the URL and the value its sorted parameters, as in
		// the list screen.
		Map<String, TreeMap<String, String>> urlMap = UtilsUrl.getModifySmallNicknameParams(id, nickname);
		for (String url : urlMap.keySet())
		{
			HttpManager.postGson(url, urlMap.get(url), BaseBean.class, new SimpleRequestCallback(true, getActivity())
			{
				@Override
				public void onResponse(Object response)
				{
					handleBean((BaseBean) response);
				}

				@Override
				public void onErrorResponse(VolleyError error)
				{
					super.onErrorResponse(error);
					// On error detailList is left unchanged; only a lost connection is reported to
					// the user.
					if (!NetworkUtil.isNetworkAvailable(App.getAppContext()))
					{
						UtilsToast.showShortToast(R.string.network_failure);
					}
				}

				public void handleBean(BaseBean bean)
				{
					super.onResponse(bean);
					Logout.log(String.valueOf(bean));
					if (bean != null)
					{
						if (bean.getStatus() == 1)
						{
							// Updates the local row only after status 1, so the list shows the new
							// name without reloading. It uses selectedIndex as it stands when the
							// response arrives.
							detailList.get(selectedIndex).setNickname(nickname);
							adapter.notifyDataSetChanged();
						}
						else
						{
							UtilsToast.showShortToast(bean.getInfo());
						}
					}
					else
					{
						UtilsToast.showShortToast(R.string.network_failure);
					}
				}
			});
		}

	}

	@Override
	protected void loadData(boolean refresh)
	{

	}

	@Override
	public void onNavigate(int type, Bundle args)
	{

	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

}
