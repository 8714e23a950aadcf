/*
 * Shows a grid of games, each cell with a cover, a name and a check image. The check image follows
 * a Boolean list that runs parallel to the game list. setData replaces both lists together and
 * redraws, so the two stay the same length.
 */
package com.game.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class FirstShowHotGameGridAdapter extends BaseAdapter {
	
	private List<GameNewList> games = new ArrayList<GameNewList>();
	/**
	 * Read by position alongside games, so it must have at least as many entries as games or
	 * getView throws.
	 */
	private List<Boolean> checked = new ArrayList<Boolean>();
	private LayoutInflater inflater;
	
	public FirstShowHotGameGridAdapter(Context ctx, List<GameNewList> games, List<Boolean> checked){
		this.games = games;
		this.checked = checked;
		inflater = LayoutInflater.from(ctx);
	}
	@Override
	public int getCount() {
		// A null game list shows an empty grid instead of throwing.
		return games == null ? 0 : games.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws for a null list or a position outside the list.
		return games.get(position);
	}

	public void setData(List<GameNewList> games, List<Boolean> checked){
		this.games = games;
		this.checked = checked;
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(inflater != null){
			// A new view is inflated on every call and convertView is ignored, so each cell is
			// built from scratch.
			view = inflater.inflate(R.layout.item_first_show_hot_game_grid, null);
			GameNewList game = games.get(position);
			
			ImageView img = (ImageView) view.findViewById(R.id.item_first_hot_game_head_img);
			ImageLoaderHelper.getInstance().displayImage(img, game.getCover());
			
			ImageView checkimg = (ImageView) view.findViewById(R.id.item_first_hot_game_check_img);
			// Picks the selected or the normal drawable from the parallel flag at the same
			// position. Unboxing a null entry would throw.
			if(checked.get(position)){
				checkimg.setImageResource(R.drawable.down_btn_sel);
			}else {
				checkimg.setImageResource(R.drawable.down_btn_nor);
			}
			
			TextView tv = (TextView) view.findViewById(R.id.item_first_hot_game_name_tv);
			tv.setText(games.get(position).getName());
		}
		return view;
	}
}
