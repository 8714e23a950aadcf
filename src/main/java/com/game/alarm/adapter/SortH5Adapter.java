/*
 * Lists H5 games for a ranking screen, each row showing cover, name, category with play count, a
 * description and a rank number, plus a play button. setH5Games copies the given games into the
 * adapter's own list and refreshes it. Tapping play reads the game from the button's tag and
 * checks sign-in through App.checkSignedIn. Only when that returns true does it add a FragmentWeb
 * for the game's play URL to the activity through UtilsFragment.
 */
package com.game.alarm.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.beans.IndexBean;
import com.game.alarm.fragment.FragmentWeb;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 H5游戏排行适配器
 */
public class SortH5Adapter extends BaseAdapter {
    
    private FragmentActivity activity;
    
    private List<IndexBean.IndexInfo.H5GameBean> h5Games;

    public SortH5Adapter(FragmentActivity activity) {
        
        this.activity = activity;
        h5Games = new ArrayList<IndexBean.IndexInfo.H5GameBean>();
    }

    @Override
    public int getCount() {
        return h5Games.size();
    }

    public IndexBean.IndexInfo.H5GameBean getH5Game(int position) {
        return h5Games.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getH5Game(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        
        // Child views are looked up once per inflated row and kept in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_sort_h5, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.h5_game_icon_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.h5_game_title_tv);
            viewHolder.cateNum = (TextView) convertView.findViewById(R.id.h5_game_cate_num_tv);
            viewHolder.spec = (TextView) convertView.findViewById(R.id.h5_game_spec_tv);
            viewHolder.play = (TextView) convertView.findViewById(R.id.h5_game_play_tv);
            viewHolder.rank = (TextView) convertView.findViewById(R.id.sort_h5_rank_tv);
            viewHolder.line = convertView.findViewById(R.id.h5_game_line_view);

            convertView.setTag(viewHolder);
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        IndexBean.IndexInfo.H5GameBean onlineGameBean = h5Games.get(position);

        ImageLoaderHelper.getInstance().displayImage(viewHolder.icon, onlineGameBean.getCover());
        viewHolder.title.setText(onlineGameBean.getName());
        // The text is the category, two spaces, the play count, then the sort_played string; for
        // example category Puzzle with num 120 gives "Puzzle  120" followed by that string.
        viewHolder.cateNum.setText(onlineGameBean.getCategory() + "  "
                + onlineGameBean.getNum() + activity.getResources().getString(R.string.sort_played));
        viewHolder.spec.setText(onlineGameBean.getSpec());
        // The rank shown is position plus 4: position 0 shows 4 and position 6 shows 10.
        viewHolder.rank.setText((position + 4) + "");

        // The tag is reset on every bind, so a recycled button always refers to the game of the
        // row it currently shows.
        viewHolder.play.setTag(onlineGameBean);

        // A new listener is set on each bind and replaces the one from the row's earlier use.
        viewHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndexBean.IndexInfo.H5GameBean h5Game = (IndexBean.IndexInfo.H5GameBean ) v.getTag();
                if(App.checkSignedIn(activity, true)) {
                    String url = h5Game.getUrl_play();
                    UtilsFragment.getInstance().addFragment(activity, FragmentWeb.newInstance(url, ""), true);
                }
            }
        });

        // Both branches are needed because a recycled row keeps the divider visibility from its
        // previous position. Only the first row hides it.
        if (position == 0) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Holds one row's child views, found once when the row is inflated and kept as the row's tag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView cateNum;
        TextView spec;
        TextView play;
        TextView rank;
        View line;
    }

    public void setH5Games(List<IndexBean.IndexInfo.H5GameBean> h5Games) {
        // The incoming games are copied, not kept by reference, so the caller's list can change
        // without affecting the adapter.
        if (!this.h5Games.isEmpty()) {
            this.h5Games.clear();
        }
        this.h5Games.addAll(h5Games);
        notifyDataSetChanged();
    }
}
