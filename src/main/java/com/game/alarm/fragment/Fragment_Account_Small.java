/*
 * Shows the user's small accounts in a pull-to-refresh list and opens a detail screen for the one
 * tapped. onActivityCreated sets up the action bar, then the list with its adapter and extra
 * header, then posts the request. That order matters because the response handler writes into the
 * adapter and frame view created earlier. Responses fill the shared dataList that backs the
 * adapter. A failure or empty result switches the frame view to an empty state whose tap repeats
 * the request. Tapping a row with at least one role pushes the detail fragment with that row's
 * data.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.AccountSmallAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.SmallAccountBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.pay.NetworkUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Account_Small extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2
{

	@BindView(R.id.actionbar) ActionBar actionbar;
	@BindView(R.id.accout_small_list) PullToRefreshListView2 mListView;
	@BindView(R.id.accout_small_frame) LoadingFrameView mFrameView;

	/**
	 * The adapter holds this same list, so adding here and calling notifyDataSetChanged is how
	 * rows appear. A repeated load appends to whatever is already present.
	 */
	private List<SmallAccountBean.SmallData> dataList = new ArrayList<SmallAccountBean.SmallData>();
	private AccountSmallAdapter adapter;
	private View headerView;

	/**
	 * @return 一个新的实例
	 */
	public static Fragment_Account_Small newInstance()
	{
		Fragment_Account_Small fragment = new Fragment_Account_Small();
		final Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_account_small, container, false);
		// ButterKnife.bind finds Fragment_Account_Small_ViewBinding by class name and fills the
		// three @BindView fields; they stay null until this call.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initActionBar();
		initListView();
		loadData();
	}

	private void initActionBar()
	{
		actionbar.addLeftTextView(R.string.account_small_title, R.drawable.back);
		actionbar.setLeftViewListener(this);
		actionbar.setTitleViewVisibility(true);
	}

	private void initListView()
	{
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		// The progress indicator stays up until a response either reveals the list or shows the
		// empty state.
		mFrameView.setProgressShown(true);
		mListView.setOnItemClickListener(this);
		adapter = new AccountSmallAdapter(getActivity(), dataList);
		mListView.setAdapter(adapter);

		headerView = getActivity().getLayoutInflater().inflate(R.layout.header_account_small, null);
		// The header goes on the inner ListView, so header rows shift the positions that
		// onItemClick receives.
		mListView.getRefreshableView().addHeaderView(headerView);
	}

	private void loadData()
	{
		// Each key of the returned map is a URL and its value the sorted form parameters to post
		// there; one request is sent per entry.
		Map<String, TreeMap<String, String>> urlMap = UtilsUrl.getSmallAccountListParams();
		for (String url : urlMap.keySet())
		{
			try
			{
				HttpManager.postGson(url, urlMap.get(url), SmallAccountBean.class, new SimpleRequestCallback(true, getActivity())
				{

					@Override
					public void onResponse(Object response)
					{
						handleBean((SmallAccountBean) response);
					}

					@Override
					public void onErrorResponse(VolleyError error)
					{
						super.onErrorResponse(error);
						// Only a lost connection gets a toast here; other errors get only the base
						// callback's handling before falling into the empty state.
						if (!NetworkUtil.isNetworkAvailable(App.getAppContext()))
						{
							UtilsToast.showShortToast(R.string.network_failure);
						}
						showEmptyState();
						mListView.onRefreshComplete();
					}

					public void handleBean(SmallAccountBean bean)
					{
						// Runs the base callback's own response handling before this screen's
						// checks.
						super.onResponse(bean);
						Logout.log(String.valueOf(bean));
						if (bean != null)
						{
							// Status 1 means success; any other status shows the server's info
							// text and the empty state.
							if (bean.getStatus() == 1)
							{
								if (bean.getData().size() > 0)
								{
									dataList.addAll(bean.getData());
									adapter.notifyDataSetChanged();
									mFrameView.delayShowContainer(true);
									mListView.setFooterShowNoMore();
								}
								else
								{
									showEmptyState();
								}
							}
							else
							{
								UtilsToast.showShortToast(bean.getInfo());
								showEmptyState();
							}
						}
						else
						{
							UtilsToast.showShortToast(R.string.network_failure);
							showEmptyState();
						}
						// Reached on every branch, so the refresh indicator stops whatever the
						// outcome.
						mListView.onRefreshComplete();
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void showEmptyState()
	{
		mFrameView.setEmptyInfo(R.string.account_small_no_data);
		mFrameView.setEmptyShown(true);
		// Tapping the empty view reruns loadData, which posts the request again.
		mFrameView.setEmptyListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadData();
			}
		});
	}

	@Override
	@OnClick({})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.actionbar_left_view_click:
				// With no back-stack entry this fragment is the activity's only screen, so closing
				// the activity is the back action. Otherwise popping returns to the previous
				// fragment.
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView)
	{

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView)
	{

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
	{
		// the first two rows are list headers
		if (position >= 2 && position <= adapter.getCount() + 1)
		{
			// Positions map to adapter indexes by subtracting 2. With 3 items, positions 2, 3 and
			// 4 pick indexes 0, 1 and 2, while position 5 fails the range check.
			SmallAccountBean.SmallData data = adapter.getSmallData(position - 2);
			// A row with no roles has nothing to show in the detail screen, so the tap is ignored.
			if (data.getRoles() != null && data.getRoles().size() > 0)
			{
				UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Account_Small_Detail.newInstance(data), true);
			}
		}
	}
}
