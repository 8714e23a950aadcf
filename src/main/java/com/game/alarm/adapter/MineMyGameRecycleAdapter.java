/*
 * Shows a horizontal strip of at most four cells: download entries first, then the user's game
 * entries. getItemCount caps the combined count at four, and bindItem uses the index to decide
 * whether a cell shows a DownloadInfo with a fixed open label or a MyGame whose button is driven
 * by ViewHolderDownloadItem. Each cell is given a quarter of the screen width. The download list
 * is set only in the constructor, while setGames swaps the game list and rebinds every cell.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.MineMyGameBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsUrl;

import java.util.ArrayList;
import java.util.List;

public class MineMyGameRecycleAdapter extends RecyclerView.Adapter {

	private FragmentActivity activity;
	private List<DownloadInfo> downloads;
	private List<MineMyGameBean.MyGame> games = new ArrayList<MineMyGameBean.MyGame>();
	/**
	 * Upper bound on cells, matching the quarter-width cells laid out in bindItem.
	 */
	private final int maxVisibleCount = 4;
	private OnItemClickListener itemClickListener;
	private LayoutInflater inflater;
	
	public MineMyGameRecycleAdapter(FragmentActivity activity, List<MineMyGameBean.MyGame> games, List<DownloadInfo> downloads) {
		super();
		this.activity = activity;
		this.games = games;
		this.downloads = downloads;
		inflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getItemCount() {
		// Starts at the cap and lowers it only when fewer entries exist: no lists gives 0;
		// downloads null with 2 games gives 2; 1 download with no games gives 1; 1 download with 2
		// games gives 3; 5 downloads, or 2 downloads with 5 games, give 4.
		int count = maxVisibleCount;
		if (downloads == null) {
			if (games == null) {
				count = 0;
			} else if (games.size() < maxVisibleCount) {
				count = games.size();
			}
		} else if (downloads.size() < maxVisibleCount) {
			if (games == null) {
				count = downloads.size();
			} else if (downloads.size()+games.size() < maxVisibleCount) {
				count = downloads.size()+games.size();
			}
		}
		return count;
	}
	/** item点击事件接口 */
	public static interface OnItemClickListener {   
        /**
         * The position is read from the holder at click time, so it reflects the cell's current
         * place.
         */
        void onItemClick(View view , int postion);   
        void onItemLongClick(View view , int postion);   
	}
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener) { 
        this.itemClickListener = itemClickListener;   
	} 
	public void setGames(List<MineMyGameBean.MyGame> games) {
		// Only the game list is replaced; the download list kept from the constructor still fills
		// the first cells.
		this.games = games;
		notifyDataSetChanged();
	}
	
	/** 封装ViewHolder */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout parentLayout;
		private ImageView iconImage;
		private TextView nameText;
		private TextView downText;
		private ProgressBar downProgress;
	
		/**
		 * Views are looked up once per inflated cell, so later binds only set values on them.
		 */
		public ItemViewHolder(View itemView) {
			super(itemView);
			parentLayout = (LinearLayout) itemView.findViewById(R.id.mine_mygame_parent_rl);
			iconImage = (ImageView) itemView.findViewById(R.id.mine_mygame_head_img);
			nameText = (TextView) itemView.findViewById(R.id.mine_mygame_name_tv);
			downText = (TextView) itemView.findViewById(R.id.mine_mygame_down_tv);
			downProgress = (ProgressBar) itemView.findViewById(R.id.mine_mygame_down_pb);
		}
	}
	

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position) {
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
		//屏幕宽度*4等分
		int parentLayoutWidth = UtilsDisplayMetrics.getScreenWidth() / 4;
		// New params are set on every bind, so a recycled cell always gets the quarter width; the
		// cell's parent must be a LinearLayout for these params to apply.
		LinearLayout.LayoutParams	parentParam = new LinearLayout.LayoutParams(parentLayoutWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.parentLayout.setLayoutParams(parentParam);
		
		// Download entries occupy indices 0 to downloads.size() - 1; every later index belongs to
		// the game list.
		if (downloads != null && downloads.size() > 0 && index < downloads.size()) {
			final DownloadInfo downloadInfo = downloads.get(index);
			ImageLoaderHelper.getInstance().displayImage(holder.iconImage, downloadInfo.getCover());
			holder.nameText.setText(downloadInfo.getName());
			//打开游戏
			holder.downText.setBackgroundResource(R.drawable.btn_corner_red_white);
			holder.downText.setText(R.string.dakai);
			holder.downText.setTextColor(App.getColorById(R.color.c_ff3600));
			//初始化缓存进度
			holder.downProgress.setProgress(0);
			// The click handler is cleared because the holder may have shown a game cell whose
			// handler would still start that game's download.
			holder.downText.setOnClickListener(null);
			holder.downText.setClickable(false);
		} else {
			// 重新定位index
			final int position = downloads == null? index : index - downloads.size();
			// Indices after the downloads are shifted back by the download count; with 2
			// downloads, index 3 reads games.get(1). With downloads null the index is used as is.
			final GameNewList game = games.get(position).getData();
			ImageLoaderHelper.getInstance().displayImage(holder.iconImage, game.getCover());
			holder.nameText.setText(game.getName());
			//游戏是否可以下载
			if (isDownloadable(game)) {
				//初始化下载状态
				ViewHolderDownloadItem.getInstance().updateOpenButton(game, holder.downProgress, holder.downText);
			
				// A new handler is set on each bind and captures this cell's game, replacing any
				// left from an earlier bind.
				holder.downText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewHolderDownloadItem.getInstance().handleButtonClick(activity, game, holder.downProgress, holder.downText);
						
					}
				});
			} else {
					// A cell that cannot be downloaded shows a reset, hidden progress bar and a
					// download label with no handler, so a tap does nothing.
					holder.downProgress.setProgress(0);
					holder.downProgress.setVisibility(View.INVISIBLE);
					holder.downText.setText(R.string.xiazai);
					holder.downText.setBackgroundResource(R.drawable.btn_open);
					holder.downText.setOnClickListener(null);
			}
		}
		// hasOnClickListeners stops a second set of handlers on rebinds; both handlers read the
		// position when clicked, so one set serves every bind.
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
	 * Create ItemViewHolder
	 * @param viewGroup
	 * @return
	 */
	public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int position) {
		// The parent supplies layout params, while attachToRoot is false because RecyclerView
		// attaches the view itself.
		View view = inflater.inflate(R.layout.adapter_mine_mygame_recycleview, viewGroup,false);
		return new ItemViewHolder(view);
	}  
}
