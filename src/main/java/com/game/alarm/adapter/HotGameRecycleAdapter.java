/*
 * Shows today's games in a RecyclerView, one row per game with a cover image, name, category,
 * formatted size and a download button. onCreateViewHolder inflates a row and caches its views in
 * ItemViewHolder, and onBindViewHolder hands each row to bindItem. bindItem fills the row and
 * picks the button's behaviour: an expected game goes to the page's OnExpectBindListener when one
 * is set, a downloadable game is wired to ViewHolderDownloadItem, and any other game gets an inert
 * button. The game list is held by reference, and setGames swaps it and rebinds every row.
 */
package com.game.alarm.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsUrl;

import java.util.ArrayList;
import java.util.List;

public class HotGameRecycleAdapter extends RecyclerView.Adapter {

	private FragmentActivity activity;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this list with the caller's reference, which may be null;
	 * getItemCount treats null as empty, so bindItem is then never called.
	 */
	private List<IndexBean.IndexInfo.TodayGameBean> games = new ArrayList<>();
	private OnItemClickListener itemClickListener;
	private OnExpectBindListener expectBindListener;

	public HotGameRecycleAdapter(FragmentActivity activity, List<IndexBean.IndexInfo.TodayGameBean> games) {
		super();
		this.activity = activity;
		this.games = games;
		inflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getItemCount() {
		return games == null ? 0 : games.size();
	}

	/** item点击事件接口 */
	public static interface OnItemClickListener {
		/**
		 * The position passed here is read from the holder at click time, so it matches the row's
		 * current place even after items move.
		 */
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/** 预约游戏的按钮交给页面（关注/已关注） */
	public static interface OnExpectBindListener {
		/**
		 * The page receives the row's own progress bar and button so it can draw the follow state
		 * itself; in that case the adapter sets no click handler on the button.
		 */
		void onExpectBind(ProgressBar progressBar, TextView button, IndexBean.IndexInfo.TodayGameBean game);
	}

	public void setOnExpectBindListener(OnExpectBindListener expectBindListener) {
		this.expectBindListener = expectBindListener;
	}

	public void setGames(List<IndexBean.IndexInfo.TodayGameBean> games) {
		// The new list is kept by reference, not copied; notifyDataSetChanged rebinds every
		// visible row against it.
		this.games = games;
		notifyDataSetChanged();
	}

	/** 封装ViewHolder */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		private ImageView iconImage;
		private TextView nameText;
		private TextView categoryText;
		private TextView sizeText;
		private TextView downloadButton;
		private ProgressBar downloadProgress;

		/**
		 * Views are looked up once per inflated row, so later binds only set values on them.
		 */
		public ItemViewHolder(View itemView) {
			super(itemView);
			iconImage = (ImageView) itemView.findViewById(R.id.hot_game_icon);
			nameText = (TextView) itemView.findViewById(R.id.hot_game_tv_name);
			categoryText = (TextView) itemView.findViewById(R.id.hot_game_tv_category);
			sizeText = (TextView) itemView.findViewById(R.id.hot_game_tv_game_size);
			downloadButton = (TextView) itemView.findViewById(R.id.hot_game_btn_download);
			downloadProgress = (ProgressBar) itemView.findViewById(R.id.hot_game_pd_download);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final int index = position;
		bindItem((ItemViewHolder) viewHolder, index);
	}

	/**
	 * 绑定信息
	 * 
	 * @param holder
	 * @param index
	 */
	@SuppressLint("NewApi")
	public void bindItem(final ItemViewHolder holder, final int index) {
		// The index is always below getItemCount, because RecyclerView binds only positions it was
		// told exist.
		final IndexBean.IndexInfo.TodayGameBean game = games.get(index);
		ImageLoaderHelper.getInstance().displayImage(holder.iconImage, game.getCover());
		holder.nameText.setText(game.getName());
		holder.categoryText.setText(game.getCategory_name());
		holder.sizeText.setText(UtilsFormat.formatSize(Long.valueOf(game.getFilesize()).longValue()));
		// The tag is replaced on every bind, so a recycled row's button never keeps the previous
		// game.
		holder.downloadButton.setTag(game);
		// 游戏是否可以下载
		if ("1".equals(game.getIs_expect()) && expectBindListener != null) {
			// "1".equals keeps a null flag from throwing. Without a listener an expected game is
			// judged like any other by isDownloadable.
			expectBindListener.onExpectBind(holder.downloadProgress, holder.downloadButton, game);
		} else if (isDownloadable(game)) {
			//初始化下载状态
			ViewHolderDownloadItem.getInstance().updateGrayButton(game, holder.downloadProgress, holder.downloadButton);
			// A new handler is set on each bind and captures this row's game, replacing the
			// handler left by the game the holder showed before.
			holder.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolderDownloadItem.getInstance().handleButtonClick(activity, game, holder.downloadProgress, holder.downloadButton);
				}
			});
		} else {
			// Reset because the holder may be recycled from a downloadable row; clearing the
			// handler stops a tap from acting on that earlier game.
			holder.downloadProgress.setProgress(0);
			holder.downloadButton.setText(R.string.xiazai);
			holder.downloadButton.setOnClickListener(null);
		}
		// hasOnClickListeners stops a second set of handlers on rebinds; since both handlers read
		// the position when clicked, one set stays correct for every game the holder later shows.
		if (itemClickListener != null && !holder.itemView.hasOnClickListeners()) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = holder.getPosition();
					itemClickListener.onItemClick(v, position);
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int position = holder.getPosition();
					itemClickListener.onItemLongClick(v, position);
					// Returning true consumes the long press, so the plain click handler does not
					// also fire.
					return true;
				}
			});
		}
	}

	/** 判断游戏是否可以下载 */
	private boolean isDownloadable(AppBeasBean bean) {
		// Both checks must pass: the download URL must be valid and the package name non-empty.
		return UtilsUrl.isValidUrl(bean.getDown_url()) && !TextUtils.isEmpty(bean.getPackage_name());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
		ItemViewHolder holder = createItemViewHolder(viewGroup, position);
		return holder;
	}

	/**
	 * 创建ItemViewHolder
	 * 
	 * @param viewGroup
	 * @return
	 */
	public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int position) {
		// The parent is passed so the row gets its layout params, while attachToRoot is false
		// because RecyclerView attaches the view itself.
		View view = inflater.inflate(R.layout.adapter_hotgame_recycleview, viewGroup, false);
		return new ItemViewHolder(view);
	}

}
