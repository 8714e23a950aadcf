/*
 * Lists the user's download tasks in a list view as two sections: a top header with the
 * auto-install tip and a task label, the unfinished downloads, a second header with a clear-all
 * button, then the finished downloads. setDownloads splits a given list into the two sections by
 * state, markFinished moves one entry to the finished section, removeFinished drops one, and each
 * change calls notifyDataSetChanged. getView picks a header or a task row by position. Each task
 * row is a ViewHolderDownload recorded in downloadHolders, so findViewHolderByKey can find the row
 * showing a given download URL. Deletes go to DownloadService's manager first, then to the local
 * lists, then to the DeleteListener.
 */
package com.game.alarm.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.activity.AutoInstallTipActivity;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadService;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.listener.DeleteListener;
import com.game.alarm.utils.ApkUtils;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的游戏Adapter
 * 
 */
public class MyGameAdapter extends BaseAdapter {

	private BaseFragmentDownload fragment;
	private FragmentActivity activity;

	/**
	 * Holds the tip from the most recently built top header, so refreshAutoInstallTip can update
	 * it later; it stays null until that header is built.
	 */
	private RelativeLayout autoInstallLayout;// 自动安装小贴士

	private List<DownloadInfo> allDownloads;// 全部下载列表
	private List<DownloadInfo> unfinishedDownloads;// 未完成下载列表
	private List<DownloadInfo> finishedDownloads;// 完成下载列表
	/**
	 * Passed unchanged to every ViewHolderDownload this adapter creates or reuses.
	 */
	private final int viewType;
	private DeleteListener deleteListener;
	/**
	 * Keyed by the string in each row view's tag2, so a holder whose view keeps the same tag
	 * replaces its earlier entry instead of adding a new one.
	 */
	public Map<String, ViewHolderDownload> downloadHolders = new HashMap<String, ViewHolderDownload>();
	public MyGameAdapter (BaseFragmentDownload fragment, int viewtype, DeleteListener deleteListener) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		allDownloads = new ArrayList<DownloadInfo>();
		unfinishedDownloads = new ArrayList<DownloadInfo>();
		finishedDownloads = new ArrayList<DownloadInfo>();
		this.viewType = viewtype;
		this.deleteListener = deleteListener;
	}


	@Override
	public int getCount() {
		// The two headers are always counted, so the list never reports fewer than 2 items. For
		// example, 2 unfinished and 3 finished entries give 7.
		return (finishedDownloads.size() + unfinishedDownloads.size()) + 2;
	}

	@Override
	public Object getItem(int position) {
		return getDownloadInfo(position);
	}
	
	/**
	 * Positions map as: 0 is the top header, 1 to U are unfinished, U+1 is the finished header,
	 * and U+2 to U+1+F are finished, where U and F are the two list sizes. With U=2 and F=3,
	 * position 5 reads finishedDownloads.get(1); header positions return null.
	 */
	public DownloadInfo getDownloadInfo(int position){
		DownloadInfo downloadInfo = null;
		if(position != 0){
			if(position > 0 && position < unfinishedDownloads.size() + 1){
				downloadInfo = unfinishedDownloads.get(position - 1);
			} else if(position != unfinishedDownloads.size() + 1 && position > unfinishedDownloads.size() + 1 && position < unfinishedDownloads.size() + 2 + finishedDownloads.size()){
				downloadInfo = finishedDownloads.get(position - (unfinishedDownloads.size() + 2));
			}
		}
		return downloadInfo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		Logout.log(getClass().getSimpleName(), "当前位置："+position);
		// Headers are inflated fresh on every call and keep no tag, so when the list later
		// recycles one into a task position, the tag check below builds a new holder instead of
		// reusing it.
		if (position == 0) {
			view = activity.getLayoutInflater().inflate(
					R.layout.adapter_mygame_task_header, null);

			autoInstallLayout = (RelativeLayout) view
					.findViewById(R.id.auto_install_rl);
			TextView autoAutoTV = (TextView) view
					.findViewById(R.id.auto_open_auto_tv);
			TextView autoCloseTV = (TextView) view
					.findViewById(R.id.auto_close_tv);
			TextView downTaskTV = (TextView) view
					.findViewById(R.id.down_task_tv);
			TextView nodataTV = (TextView) view.findViewById(R.id.down_nodata_tv);
			// A count of 2 means both lists are empty, so the no-task text replaces the task
			// label.
			if (getCount() == 2) { // 暂无任务
				downTaskTV.setVisibility(View.GONE);
				nodataTV.setVisibility(View.VISIBLE);
			} else {
				if (unfinishedDownloads.size() > 0) { // 下载任务Header
					downTaskTV.setVisibility(View.VISIBLE);
					nodataTV.setVisibility(View.GONE);
				} else {
					downTaskTV.setVisibility(View.GONE);
					nodataTV.setVisibility(View.GONE);
				}

			}

			// The tip shows only while the user has not closed it and the auto-install
			// accessibility service is off; refreshAutoInstallTip repeats this same test.
			if (!UtilsShared.isAutoInstallClose()
					&& !ApkUtils.isAutoInstallServiceEnabled(activity)) { // 显示自动安装小贴士
				autoInstallLayout.setVisibility(View.VISIBLE);
			} else {
				autoInstallLayout.setVisibility(View.GONE);
			}

			autoAutoTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the system accessibility settings, then starts the tip activity 300 ms
					// later, so the tip is started second.
					Intent accessibleIntent = new Intent(
							Settings.ACTION_ACCESSIBILITY_SETTINGS);
					activity.startActivity(accessibleIntent);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(activity,
									AutoInstallTipActivity.class);
							activity.startActivity(intent);
						}
					}, 300);

				}
			});

			autoCloseTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Stored in shared settings, so later headers and refreshAutoInstallTip keep
					// the tip hidden.
					UtilsShared.setAutoInstallClose(true);
					autoInstallLayout.setVisibility(View.GONE);
				}
			});
		} else if (position == unfinishedDownloads.size() + 1) {
			// The finished-section header sits at position U+1, right after the last unfinished
			// row.
			view = activity.getLayoutInflater().inflate(
					R.layout.adapter_mygame_finish_header, null);
			TextView hasFinishTV = (TextView) view
					.findViewById(R.id.down_has_finish_tv);
			// With both lists empty the finished label is hidden as well.
			if (getCount() == 2) {
				hasFinishTV.setVisibility(View.GONE);
			} else {
				if (finishedDownloads.size() > 0) {
					hasFinishTV.setVisibility(View.VISIBLE);
				} else {
					hasFinishTV.setVisibility(View.GONE);
				}
			}

			// 清空下载记录按钮
			if (finishedDownloads.size() == 0) {
				((TextView) view.findViewById(R.id.tv_cls_record))
						.setVisibility(View.GONE);
			} else {
				((TextView) view.findViewById(R.id.tv_cls_record))
						.setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.tv_cls_record))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (activity != null) {
									AlertDialog.Builder builder = new AlertDialog.Builder( activity);
									builder.setMessage(R.string.delall_download_task)
											.setPositiveButton(R.string.del_task, new DialogInterface.OnClickListener() {
														public void onClick( DialogInterface dialog,int id) {
															// The adapter's own finishedDownloads list is handed
															// to the manager first; the local list is cleared,
															// the view refreshed and the listener told only when
															// fragment.isGone() returns false.
															DownloadService
																	.getDownloadManager()
																	.removeDownloads(finishedDownloads);// 删除本地任务
															if (!fragment.isGone()) {
																finishedDownloads
																		.clear();
																notifyDataSetChanged();// 更新视图
																UtilsToast
																		.showShortToast(R.string.cls_down_record);
																deleteListener
																		.onDelete();
															}
														}
													})
											.setNegativeButton(R.string.quxiao,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
														}
													});
									// 创建对话框
									builder.show();
								}
							}
						});
			}

		} else {
			// Not null here, because every non-header position falls inside one of the two row
			// ranges.
			final DownloadInfo downloadInfo = getDownloadInfo(position);
			ViewHolderDownload holder;
			// A holder is created when there is no recycled view, or when the recycled view has no
			// tag because it was a header.
			if (convertView == null || convertView.getTag() == null){
				holder = new ViewHolderDownload(activity, parent, viewType, position);
			}else{
				holder = reuseViewHolder(position, convertView, parent);
			}
			//文件列表布局
			ImageView gameIconImg = (ImageView) holder.getView(R.id.gamenew_item_iv);
			TextView gameNameTv = (TextView) holder.getView(R.id.gamenew_item_name);
			TextView downloadSizeTV = (TextView) holder.getView(R.id.mygame_item_downsize);
			TextView totalSizeTV = (TextView) holder.getView(R.id.mygame_item_totalsize);
			ProgressBar downloadProgress = (ProgressBar) holder.getView(R.id.progress_bar);
			TextView stateTV = (TextView) holder.getView(R.id.mygame_item_state);
			ImageView btnDeleteDownload = (ImageView) holder.getView(R.id.gamenew_item_delete);
			TextView btnDownloadAction = (TextView) holder.getView(R.id.hot_game_btn_download);
			
			ImageLoaderHelper.getInstance().displayImage(gameIconImg, downloadInfo.getCover());
			gameNameTv.setText(downloadInfo.getName());
			downloadSizeTV.setText(UtilsFormat.formatSize(downloadInfo.getProgress()));
			totalSizeTV.setText("/"+ UtilsFormat.formatSize(downloadInfo.getFileLength()));
			
			// The reused holder is given its current row position.
			holder.setPosition(position);
			
			btnDeleteDownload.setVisibility(View.VISIBLE);
			// A new handler is set on each bind and captures this row's downloadInfo, so deleting
			// always acts on the entry the row now shows.
			btnDeleteDownload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activity != null) {
								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								builder.setMessage(R.string.del_download_task)
										.setPositiveButton(R.string.del_task,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														// The task is removed from the manager by its URL,
														// then from whichever local list holds it, found
														// through equals, before the list is redrawn.
														DownloadService.getDownloadManager().removeDownload(downloadInfo.getDownloadUrl());
														if (unfinishedDownloads
																.contains(downloadInfo)) {
															unfinishedDownloads
																	.remove(downloadInfo);
														}

														if (finishedDownloads
																.contains(downloadInfo)) {
															finishedDownloads
																	.remove(downloadInfo);
														}

														notifyDataSetChanged();
														dialog.cancel();
														deleteListener.onDelete();

													}
												})
										.setNegativeButton(R.string.quxiao,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
													}
												});
								// 创建对话框
								builder.show();
							}
						}
					});
			
			//初始化下载状态
			ViewHolderDownloadItem.getInstance().updateDownloadStatus(downloadInfo, downloadProgress,btnDownloadAction, downloadSizeTV,totalSizeTV,stateTV);
			
			//进行下载操作
			btnDownloadAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click is handled for this row's captured downloadInfo rather than one
					// looked up again by position.
					ViewHolderDownloadItem.getInstance().handleInfoClick(activity,downloadInfo);
				}
			});
			
			// Stores the entry on the holder so findViewHolderByKey can match it by download URL.
			holder.setDownloadInfo(downloadInfo);

			downloadHolders.put(holder.getItemView().getTag(R.id.tag2).toString(), holder);
			view = holder.getItemView();
		}

		return view;
	}
	
	// 刷新自动安装小贴士显示
	public void refreshAutoInstallTip() {
		// Does nothing until the top header has been built at least once.
		if (autoInstallLayout != null) {
			if (!UtilsShared.isAutoInstallClose()
					&& !ApkUtils.isAutoInstallServiceEnabled(activity)) { // 显示自动安装小贴士
				autoInstallLayout.setVisibility(View.VISIBLE);
			} else {
				autoInstallLayout.setVisibility(View.GONE);
			}
		}
	}

	private ViewHolderDownload reuseViewHolder(int position, View convertView,ViewGroup parent) {
		// ViewHolderDownload.obtain receives the recycled view together with the current position
		// and view type.
		return ViewHolderDownload.obtain(activity, convertView, parent,viewType, position);
	}
	

	/** 设置/更新下载列表 */
	public void setDownloads(List<DownloadInfo> downloads) {
		// All three lists are cleared together before refilling, so the sections are rebuilt from
		// the new list alone.
		if (!allDownloads.isEmpty()) {
			allDownloads.clear();
			unfinishedDownloads.clear();
			finishedDownloads.clear();
		}

		// Entries are copied into this adapter's own list, so later changes to the caller's list
		// do not reach the sections.
		allDownloads.addAll(downloads);

		for (DownloadInfo download : allDownloads) {
			// Only entries whose state is exactly 4 go to finishedDownloads; every other state
			// goes to unfinishedDownloads, keeping the input order within each section.
			if (download.getState() != 4) {
				unfinishedDownloads.add(download);
			} else {
				finishedDownloads.add(download);
			}
		}

		notifyDataSetChanged();
	}
	/** 标记完成 */
	public void markFinished(DownloadInfo download) {
		// The entry moves from unfinished to finished, and the contains check keeps it from being
		// listed twice in the finished section.
		if (unfinishedDownloads.contains(download)) {
			unfinishedDownloads.remove(download);
		}

		if (!finishedDownloads.contains(download)) {
			finishedDownloads.add(download);
		}

		notifyDataSetChanged();
	}
	/** 标记删除 */
	public void removeFinished(DownloadInfo download) {
		// Only the finished section is touched; an entry still in unfinishedDownloads stays there.
		if (finishedDownloads.contains(download)) {
			finishedDownloads.remove(download);
		}

		notifyDataSetChanged();
	}
	
	/** 查找ViewHolder */
	public ViewHolderDownload findViewHolderByKey(String key){
		// Scans every recorded holder and returns the first whose entry has a download URL equal
		// to key, or null when none matches; HashMap order is unspecified, so if two holders share
		// a URL either may be returned.
		ViewHolderDownload holder = null;
		for(String objKey : downloadHolders.keySet()){
			ViewHolderDownload h = downloadHolders.get(objKey);
			if(h != null && h.getDownloadInfo() != null && h.getDownloadInfo().getDownloadUrl() != null && h.getDownloadInfo().getDownloadUrl().equals(key)){
				holder = h;
				break;
			}
		}
		
		return holder;
	}

}
