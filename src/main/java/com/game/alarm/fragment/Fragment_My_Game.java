/*
 * Shows the user's games: entries from a MineMyGameBean (passed in as an argument, or fetched
 * again on pull-down refresh) are split into installed and uninstalled groups, and finished local
 * downloads that are not already on the list are placed ahead of them. onCreateView reads the
 * finished downloads and builds gameList2 with a parallel loginTimes list, but the adapter is only
 * created once loadData reports the fragment visible. Download callbacks find the bound row by
 * game id and redraw its action button. installedPosition and uninstalledPosition mark which rows
 * carry a group header, and -1 means no header.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonDownloadAdapter;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.MineMyGameBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.game.alarm.utils.UtilsFirstPay;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_My_Game extends BaseFragmentDownload implements PullToRefreshBase.OnRefreshListener2 {

	@BindView(R.id.actionbar)
	ActionBar actionbar;
	@BindView(R.id.prlv_listview)
	PullToRefreshListView2 prlvListview;
	@BindView(R.id.fv_frame)
	LoadingFrameView fvFrame;
	/**
	 * Null until the fragment first becomes visible; refreshOpenButton skips row updates while it
	 * is null.
	 */
	private CommonDownloadAdapter<GameNewList> adapter;
	private List<MineMyGameBean.MyGame> myGames = new ArrayList<MineMyGameBean.MyGame>();

	private List<GameNewList> gameList2 = new ArrayList<GameNewList>();

	/**
	 * Rebuilt by loadDownloadInfos with only completed downloads whose file still exists on disk.
	 */
	private List<DownloadInfo> downloadedInfos;    // 下载完成
	/**
	 * Index-aligned with gameList2: the row at position reads loginTimes.get(position). Values are
	 * Unix seconds as strings, and "" or "0" means the game was never logged into.
	 */
	private List<String> loginTimes = new ArrayList<>();// 记录上次游玩时间戳

	private int installedPosition = -1;// 已安装标题的位置
	private int uninstalledPosition = -1;// 未安装标题的位置

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_mygame, null);
		ButterKnife.bind(this, view);
		initActionBar();
		prlvListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		prlvListview.setFooterShown(false);
		prlvListview.setOnRefreshListener(this);
		// Must run before showMyGames, which merges downloadedInfos into the list it builds.
		loadDownloadInfos();
		showMyGames((MineMyGameBean) getArguments().get("myGames"));
		return view;
	}

	private void loadDownloadInfos() {
		downloadedInfos = new ArrayList<>();
		List<DownloadInfo> list = DownloadService.getDownloadManager().getDownloadInfoList();
		for (DownloadInfo downloadInfo : list) {
			if (downloadInfo.isCompleted()) {// 完成
				// 判断文件是否存在
				if (DownloadManager.fileExists(getActivity(), downloadInfo.getFilePath())) {
					downloadedInfos.add(downloadInfo);
				} else {
					// A completed record whose file is gone is removed from the download manager,
					// so it is not listed again.
					DownloadService.getDownloadManager().removeDownload(downloadInfo.getDownloadUrl());
				}
			}
		}
	}

	/**
	 * 整理游戏列表数据
	 */
	private void showMyGames(MineMyGameBean myGameBean) {
		// Everything is reset because this runs again on every refresh, not only at creation.
		gameList2.clear();
		loginTimes.clear();
		installedPosition = -1;
		uninstalledPosition = -1;
		// Holds times in server order; sortByInstalled regroups them into loginTimes to match the
		// sorted games.
		List<String> loginTimes2 = new ArrayList<>();//记录每个游戏对应的时间戳

		if (myGameBean != null && myGameBean.getData() != null) {
			myGames = myGameBean.getData();
			for (int i = 0; i < myGames.size(); i++) {
				// Entries without game data are skipped in both lists, so games and times keep the
				// same indices.
				if (myGames.get(i).getData() == null) {
					continue;
				}
				gameList2.add(myGames.get(i).getData());
				loginTimes2.add(myGames.get(i).getLogin_time());
			}
			gameList2 = sortByInstalled(gameList2, loginTimes2);
		}
		if (downloadedInfos != null && downloadedInfos.size() > 0) {

			List<String> gameIds = new ArrayList<String>();
			if (gameList2 != null && gameList2.size() > 0) {
				for (int i = 0; i < gameList2.size(); i++) {
					gameIds.add(gameList2.get(i).getId());
				}
			}

			// Walking from last to first while inserting at index 0 keeps the original download
			// order at the top. For example, unlisted downloads A and B give B first, then A in
			// front of it: A, B, then the server games.
			for (int i = downloadedInfos.size() - 1; i >= 0; i--) {
				// Matched by game id, so a download already on the server list is not added twice.
				if (!gameIds.contains(downloadedInfos.get(i).getGameId())) {
					GameNewList gameNewList = new GameNewList();
					gameNewList.setName(downloadedInfos.get(i).getName());
					gameNewList.setCover(downloadedInfos.get(i).getCover());
					gameNewList.setId(downloadedInfos.get(i).getGameId());
					gameNewList.setDown_url(downloadedInfos.get(i).getDownloadUrl());
					gameNewList.setPackage_name(downloadedInfos.get(i).getPackageName());
					updateBeanState(gameNewList);
					gameList2.add(0, gameNewList);
					loginTimes.add(0, "");// 本地下载的游戏没有游玩时间
					// Each front insertion moves an existing header row down by one, for example
					// an uninstalled header at 3 becomes 4. A marker that is still -1 stays -1.
					installedPosition = installedPosition < 0 ? -1 : installedPosition + 1;
					uninstalledPosition = uninstalledPosition < 0 ? -1 : uninstalledPosition + 1;
				}
			}
		}
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		actionbar.addLeftTextView(R.string.my_game, R.drawable.back);
		actionbar.setLeftViewListener(this);
		actionbar.setTitleViewVisibility(true);
	}

	public static Fragment_My_Game newInstance() {
		Fragment_My_Game newInstance = new Fragment_My_Game();
		return newInstance;
	}

	/**
	 * 取出已安装应用，放在最前面
	 */
	private List<GameNewList> sortByInstalled(List<GameNewList> gamesList, List<String> loginTimes2) {
		loginTimes.clear();
		List<String> loginTimes3 = new ArrayList<>();//记录每个未安装的游戏对应的时间戳
		List<GameNewList> gameInstalledList = new ArrayList<GameNewList>();// 记录 已安装软件
		List<GameNewList> gameNoInstallList = new ArrayList<GameNewList>();// 记录  未安装软件


		// The installed package names come back as one String, and String.contains checks each
		// game's package name against it.
		String packageNameList = UtilsApp.getInstalledPackageNames(getActivity());
		for (int i = 0; i < gamesList.size(); i++) {
			// A game counts as installed if its bean flag says so or if its non-empty package name
			// is found among the device packages.
			if (gamesList.get(i).isanzhuang() || (!TextUtils.isEmpty(gamesList.get(i).getPackage_name()) && packageNameList.contains(gamesList.get(i).getPackage_name()))) {// 本地已安装的包名也算已安装
				gameInstalledList.add(gamesList.get(i));
				loginTimes.add(loginTimes2.get(i));
			} else {
				gameNoInstallList.add(gamesList.get(i));
				loginTimes3.add(loginTimes2.get(i));
			}
		}
		// Installed times first, then uninstalled times, in the same order the games are rebuilt
		// below.
		loginTimes.addAll(loginTimes3);


		if (gameInstalledList.size() > 0) {
			installedPosition = 0;
		}

		if (gameNoInstallList.size() > 0) {
			// Example: 3 installed and 2 uninstalled games put headers at rows 0 and 3.
			uninstalledPosition = gameInstalledList.size();
		}

		// Reorders the caller's list in place and returns that same instance.
		gamesList.clear();
		gamesList.addAll(gameInstalledList);
		gamesList.addAll(gameNoInstallList);
		return gamesList;
	}

	@Override
	protected void loadData(boolean isVisibleToUser) {
		// Built lazily on the first visible load; a refresh calls initAdapter directly to rebind
		// new data.
		if (isVisibleToUser && adapter == null) {
			initAdapter();
		}
	}

	private void initAdapter() {
		if (adapter == null) {
			adapter = new CommonDownloadAdapter<GameNewList>(getActivity(), R.layout.item_mine_mygame) {

				@Override
				public void bindViewHolder(ViewHolderDownload holder, final GameNewList item) {
					final ImageView iv = (ImageView) holder.getView(R.id.gamenew_item_iv);
					TextView tvName = (TextView) holder.getView(R.id.item_name);
					final ProgressBar pbState = (ProgressBar) holder.getView(R.id.gamenew_item_bar);
					final TextView tvAction = (TextView) holder.getView(R.id.gamenew_item_tv);
					TextView item_gift = (TextView) holder.getView(R.id.item_gift);
					TextView item_acty = (TextView) holder.getView(R.id.item_acty);
					TextView item_area = (TextView) holder.getView(R.id.item_area);
					final TextView game_data_tv = (TextView) holder.getView(R.id.game_data_tv);
					LinearLayout top_parent_ll = (LinearLayout) holder.getView(R.id.top_parent_ll);
					View top_line_view = holder.getView(R.id.top_line_view);
					TextView mine_mygame_title_tv = (TextView) holder.getView(R.id.mine_mygame_title_tv);

					// A row shows the installed or uninstalled title when its position matches a
					// stored header marker. The divider line is hidden only on row 0.
					int position = holder.getPosition();
					if (holder.getPosition() == installedPosition) {
						top_parent_ll.setVisibility(View.VISIBLE);
						mine_mygame_title_tv.setText("已安装");
					} else if (uninstalledPosition == holder.getPosition()) {
						top_parent_ll.setVisibility(View.VISIBLE);
						mine_mygame_title_tv.setText("未安装");
					} else {
						top_parent_ll.setVisibility(View.GONE);
					}
					if (holder.getPosition() == 0) {
						top_line_view.setVisibility(View.GONE);
					} else {
						top_line_view.setVisibility(View.VISIBLE);
					}

					// 首充标识
					ImageView gamenew_first_coupon_img = (ImageView) holder.getView(R.id.gamenew_first_coupon_img);
					UtilsFirstPay.updateCouponVisibility(item.getFirstpay(), item.getFirstpay_left_num(), gamenew_first_coupon_img);

					ImageLoaderHelper.getInstance().displayImage(iv, item.getCover());
					// The name's character limit starts at 12 and drops by 2 for each visible
					// badge. Example: gift and server badges shown and activity hidden gives 12 -
					// 2 - 2 = 8.
					int length = 12;
					if ("0".equals(item.getGame_gift())) {
						item_gift.setVisibility(View.GONE);
					} else {
						length = length - 2;
						item_gift.setVisibility(View.VISIBLE);
					}
					if ("0".equals(item.getGame_activity())) {
						item_acty.setVisibility(View.GONE);
					} else {
						length = length - 2;
						item_acty.setVisibility(View.VISIBLE);
					}
					if ("0".equals(item.getGame_server())) {
						item_area.setVisibility(View.GONE);
					} else {
						length = length - 2;
						item_area.setVisibility(View.VISIBLE);
					}
					tvName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});

					tvName.setText(item.getName());

					if (loginTimes != null && loginTimes.size() >= position) {
						if (TextUtils.isEmpty(loginTimes.get(position)) || loginTimes.get(position).equals("0")) {
							game_data_tv.setText("未登录过");
						} else {
							// The stored time is in seconds and is multiplied by 1000 for
							// milliseconds, so "1500000000" becomes 1500000000000.
							game_data_tv.setText(UtilsDate.formatDate(Long.parseLong(loginTimes.get(position)) * 1000) + "玩过");
						}
					}

					// A full one-of-one bar is the default. The branches below keep it, clear it
					// (download label, followed game) or let updateOpenButton redraw it.
					pbState.setMax(1);
					pbState.setProgress(1);

					// Items for which isExpect returns true show a follow count and a follow or
					// unfollow label that opens a web page. Other items get the live download
					// button when canDownload allows it, otherwise a static download label with no
					// click handler.
					if (!isExpect(item)) {
						if (canDownload(item)) {
							ViewHolderDownloadItem.getInstance().updateOpenButton(item, pbState, tvAction);
							tvAction.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ViewHolderDownloadItem.getInstance().handleButtonClick(getActivity(), item, pbState, tvAction);
								}
							});
						} else {
							pbState.setProgress(0);
							tvAction.setText(R.string.xiazai);
							tvAction.setOnClickListener(null);
						}
					} else {
						// 关注
						holder.setText(R.id.gamenew_item_tvinfo, App.getStringFormatted(R.string.gamenewlist_tv2, new Object[]{item.getFollow_count() + ""}));
						boolean isFoucus = "1".equals(item.getFollow());
						tvAction.setText(isFoucus ? R.string.game_cancel_concern : R.string.game_concern);
						pbState.setMax(1);
						pbState.setProgress(isFoucus ? 0 : 1);
						tvAction.setBackgroundDrawable(null);
						tvAction.setTextColor(App.getColorById(R.color.c_ffffff));
						tvAction.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								FragmentWeb newInstance = FragmentWeb.newInstanceWithIcon(item.getDown_url(), "", item.getId(), item.getName(), iv);
								UtilsFragment.getInstance().addFragment(getActivity(), newInstance, true);
							}
						});
					}
				}
			};
			// 点击条目进入游戏详情
			prlvListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The list's positions are offset by one from the adapter's, so position - 1
					// maps back to the data item, and position count + 1 is ignored.
					if (position != (adapter.getCount() + 1)) {
						GameNewList itemBean = adapter.getDataItem(position - 1);
						Bundle bundle = new Bundle();
						bundle.putString("game_id", itemBean.getId());
						Logout.log(getLogTag(), itemBean.getId());
						bundle.putSerializable("infoBean", convertAppBean(itemBean));
						// The detail page receives both the game id and an AppBeasBean converted
						// from the row's item.
						UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
					}
				}
			});
		}
		// Runs on every call, so a refresh pushes the rebuilt gameList2 into the existing adapter.
		// An empty list shows the no-games placeholder.
		adapter.setItems(gameList2);
		prlvListview.setAdapter(adapter);
		if (gameList2 == null || gameList2.size() == 0) {
			fvFrame.setEmptyInfo(R.string.my_game_no_more);
			fvFrame.setEmptyShown(true);
		}
	}

	@Override
	public void onNavigate(int function, Bundle extras) {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	@OnClick(R.id.actionbar)
	public void onClick(View v) {
		UtilsInputMethod.hideSoftInput(getActivity());
		switch (v.getId()) {
			case R.id.actionbar_left_view_click:
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
					getActivity().finish();// 回退栈为空时直接关闭页面
				} else {
					UtilsFragment.getInstance().popBackFragment(getActivity());
				}
				break;
		}

	}

	@Override
	public void onLoading(DownloadInfo downloadInfo) {
		refreshOpenButton(downloadInfo);
	}

	@Override
	public void onSuccess(DownloadInfo downloadInfo) {
		// The host activity is attached again before the button is redrawn after a finished
		// download.
		attachActivity(getActivity());
		refreshOpenButton(downloadInfo);
	}

	@Override
	public void onFailure(DownloadInfo downloadInfo, String info, Exception exception) {
		// A failure message, when present, is shown as a toast; the button is redrawn either way.
		if (info != null) {
			UtilsToast.showShortToast(info);
		}
		refreshOpenButton(downloadInfo);
	}

	@Override
	public void onStarted(DownloadInfo downloadInfo) {

	}

	@Override
	public void onCancelled(DownloadInfo downloadInfo) {
		refreshOpenButton(downloadInfo);
	}

	@Override
	public void onRemove(DownloadInfo downloadInfo) {
		Logout.log(getLogTag(), "onRemove");
	}

	/**
	 * 请求我的游戏
	 */
	private void requestMyGames() {
		// One request is built for each URL key returned for the current set of installed
		// packages; each response rebuilds the whole list.
		Map<String, TreeMap<String, String>> postParams = UtilsUrl.buildMyGameRequest(UtilsApp.getInstalledPackageNames(getActivity()));
		Iterator<String> postIt = postParams.keySet().iterator();
		while (postIt.hasNext()) {
			String key = postIt.next();
			cancelRequest();
			HttpManager.postGson(key, postParams.get(key), MineMyGameBean.class, new SimpleRequestCallback(false, this) {

				@Override
				public void onResponse(Object response) {
					MineMyGameBean myGameBean = (MineMyGameBean) response;
					super.onResponse(myGameBean);
					// The refresh spinner is stopped before the isGone check, so it stops even
					// when the result is then ignored.
					prlvListview.onRefreshComplete();
					if (isGone()) {
						return;
					}
					// Only status 1 with data replaces the list; any other response leaves the
					// current rows unchanged.
					if (myGameBean != null && myGameBean.getStatus() == 1 && myGameBean.getData() != null) {
						for (int i = 0; i < myGameBean.getData().size(); i++) {
							GameNewList gameBean = myGameBean.getData().get(i).getData();

							if (gameBean != null) {
								// Each game's download state is filled in before the list is
								// regrouped, so the buttons start correct.
								updateBeanState(gameBean);
								myGameBean.getData().get(i).setData(gameBean);
							}
						}
						showMyGames(myGameBean);
						initAdapter();
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// On error the spinner stops and the current list stays as it was.
					prlvListview.onRefreshComplete();
					if (isGone()) {
						return;
					}
				}
			});
		}
	}

	/**
	 * 刷新下载按钮状态
	 *
	 * @param downloadInfo : 刷新下载按钮上的状态
	 */
	private void refreshOpenButton(DownloadInfo downloadInfo) {
		// Rows are found by game id. A game with no bound row returns null and is skipped, and its
		// state is applied when that row is next bound.
		String gameId = downloadInfo.getGameId();
		if (gameId != null && adapter != null) {
			ViewHolderDownload viewHolderDownload = adapter.findViewHolderById(gameId);
			if (viewHolderDownload != null && viewHolderDownload.getAppBean() != null) {
				AppBeasBean appBeasBean = viewHolderDownload.getAppBean();
				Logout.log(getLogTag(), "按钮改变的游戏:" + appBeasBean.getName());
				appBeasBean.setInfo(downloadInfo);
				ViewHolderDownloadItem.getInstance().updateOpenButton(appBeasBean, (ProgressBar) viewHolderDownload.getView(R.id.gamenew_item_bar),
						(TextView) viewHolderDownload.getView(R.id.gamenew_item_tv));
			}
		}
		// Checked after each download event so an adapter with no items still shows the
		// placeholder.
		if (adapter != null && adapter.isEmpty()) {
			fvFrame.setEmptyInfo(R.string.my_game_no_more);
			fvFrame.setEmptyShown(true);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
		requestMyGames();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

	}

}
