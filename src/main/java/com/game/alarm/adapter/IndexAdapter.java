/*
 * Feeds a list view with today's games, each row showing a small icon, name, a wide cover image
 * and a description. getView reuses recycled rows through a ViewHolder kept in the view's tag, and
 * setCoverLayout sizes the cover from the screen width on each bind. The list is held by
 * reference, and setGames swaps it and refreshes.
 */
package com.game.alarm.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends BaseAdapter{

	private FragmentActivity activity;
	private List<IndexBean.IndexInfo.TodayGameBean> games = new ArrayList<>();
	
	public IndexAdapter(FragmentActivity activity, List<IndexBean.IndexInfo.TodayGameBean> games) {
		this.activity = activity;
		this.games = games;
	}
	@Override
	public boolean isEmpty() {
		// A null or empty list reports empty, so an AdapterView can show its empty view.
		return games == null || games.size() == 0;
	}

	@Override
	public int getCount() {
		return games == null ? 0 : games.size();
	}

	@Override
	public Object getItem(int position) {
		return getGame(position);
	}
	
	public IndexBean.IndexInfo.TodayGameBean getGame(int position){
		// No bounds or null check; callers pass only positions below getCount.
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a game across setGames.
		return position;
	}
	
	public void setGames(List<IndexBean.IndexInfo.TodayGameBean> games){
		this.games = games;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// Inflate only when the list has no view to recycle; a recycled view already carries its
		// holder as tag.
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout params of the row's root element in the
			// XML are not applied.
			view = LayoutInflater.from(activity).inflate(R.layout.adapter_index, null);
			
			holder.smallIconImage = (ImageView) view.findViewById(R.id.item_index_small_icon_img);
			holder.nameText = (TextView) view.findViewById(R.id.item_index_name_tv);
			
			holder.bigIconImage = (ImageView) view.findViewById(R.id.item_index_big_icon_img);
			holder.specText = (TextView) view.findViewById(R.id.item_index_spec_tv);
			
			view.setTag(holder);
		} else{
			holder = (ViewHolder) view.getTag();
		}
		
		IndexBean.IndexInfo.TodayGameBean tga = games.get(position);
		ImageLoaderHelper.getInstance().displayImage(holder.smallIconImage, tga.getIcon());
		holder.nameText.setText(tga.getName());
		
		//大图显示
		ImageLoaderHelper.getInstance().displayImage(holder.bigIconImage, tga.getCover());
		// Called on every bind, so a recycled row's cover is resized as well.
		setCoverLayout(holder.bigIconImage);
		holder.specText.setText(tga.getDescription());
		
		return view;
	}
	
	/**
	 * 设置Cover布局
	 * @param ivBig_Icon
	 */
	private void setCoverLayout(ImageView ivBig_Icon) {
		// Width is the screen width minus 24dp and height keeps a 672:280 ratio; for example a
		// 1080px screen at density 3 gives w = 1080 - 72 = 1008 and h = 1008 * 280 / 672 = 420,
		// with integer division dropping any remainder.
		int w = UtilsDisplayMetrics.getScreenWidth() - UtilsDisplayMetrics.dpToPx(24f);
		int h = w * 280 / 672;
		// LinearLayout params replace whatever the image had, so the 10dp top margin is set again
		// each time.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		lp.topMargin = UtilsDisplayMetrics.dpToPx(10f);
		ivBig_Icon.setLayoutParams(lp);
	}

	static class ViewHolder{
		ImageView smallIconImage;
		TextView nameText;
		ImageView bigIconImage;
		TextView specText;
		
	}
}
