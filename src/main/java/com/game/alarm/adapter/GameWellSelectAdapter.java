/*
 * Drives a list with two kinds of rows: album cards first, then single game rows, both reached
 * through getItem by flat position. getView fills a possibly recycled ViewHolder for each row and
 * wires clicks that open album or game detail fragments. When the owning fragment allows a
 * download, the button goes to ViewHolderDownloadItem. Every bound holder is kept in viewHolders
 * so findViewHolders can later pick out the rows that show a given game id, and setData replaces
 * both lists and redraws.
 */
package com.game.alarm.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragmentDownload;
import com.game.alarm.beans.GameDetailBean;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GameWellSelectBean;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.fragment.Fragment_Collect_detail;
import com.game.alarm.fragment.Fragment_Game_Detail;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsFirstPay;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 游戏精选适配器
 *
 */

public class GameWellSelectAdapter extends BaseAdapter {
    /**
     * Album cards, placed before all game rows.
     */
    private List<GameWellSelectBean.DataBean.GameAlbumBean> albumList;
    /**
     * Game rows; game k sits at flat position albumList.size() + k.
     */
    private List<GameNewList> gameList;
    /**
     * Asked for each game's download state through updateBeanState and canDownload.
     */
    private BaseFragmentDownload fragment;
    /**
     * Taken once in the constructor, so the fragment must already have an activity then; it is
     * passed to ViewHolder.obtain and to every navigation and download click.
     */
    private FragmentActivity activity;
    /**
     * Must match the number of distinct values getItemViewType returns, here 0 and 1.
     */
    private int viewTypeCount = 2;
    /**
     * Keyed by the string form of the position a holder was last bound to. Binding a position
     * again replaces its entry, but a recycled holder can still sit under the key of its earlier
     * position.
     */
    public Map<String, ViewHolder> viewHolders = new HashMap<>();


    public GameWellSelectAdapter(BaseFragmentDownload fragment) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        albumList = new ArrayList<>();
        gameList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Example: 2 albums and 5 games give 7 rows.
        return albumList.size() + gameList.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions below the album count map to albums, and the rest are shifted back into
        // gameList, so with 2 albums position 3 returns gameList.get(1).
        return i < albumList.size() ? albumList.get(i) : gameList.get(i - albumList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        int isCurrentType = getItemViewType(i);
        switch (isCurrentType) {
            // Album card: the album's first game supplies the cover, and the following games fill
            // the children of the game container.
            case 0:
                // convertView may be a row from another position, so every view, listener and bean
                // list below is set or reset for the new item.
                ViewHolder viewHolder = createViewHolder(i, convertView, R.layout.adapter_game_well_select, viewGroup);
                viewHolder.setPosition(i);
                // Beans from the previous binding are removed so the holder lists only this
                // album's shown games, which findViewHolders matches by id.
                List<AppBeasBean> beansList = viewHolder.getBeans();
                if (beansList != null && beansList.size() > 0) {
                    beansList.clear();
                }

                final GameWellSelectBean.DataBean.GameAlbumBean itemBean = (GameWellSelectBean.DataBean.GameAlbumBean) getItem(i);
                TextView titleTV = (TextView) viewHolder.findView(R.id.top_game_category);
                ImageView imageCover = (ImageView) viewHolder.findView(R.id.top_game_iv_photo);
                LinearLayout gameContainer = (LinearLayout) viewHolder.findView(R.id.top_game_container);

                // This local list shadows the gameList field and holds only the album's own games.
                final List<GameNewList> gameList = itemBean.getGame();
                // An album with no games leaves the cover view showing whatever image it already
                // had.
                if (gameList.size() > 0) {
                    ImageLoaderHelper.getInstance().displayImage(imageCover, gameList.get(0).getCover());
                }

                UtilsApp.adjustViewSize(imageCover, 670, 240, 10, false);
                // The listener captures this row's itemBean and replaces any listener from an
                // earlier binding.
                imageCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilsFragment.getInstance().addFragment(activity, Fragment_Collect_detail.newInstance(itemBean.getId(), itemBean.getTitle()), true);
                    }
                });

                // Child j shows album game j+1, since game 0 only supplies the cover.
                for (int j = 0; j < gameContainer.getChildCount(); j++) {
                    View child = gameContainer.getChildAt(j);
                    // Children without a game become INVISIBLE and keep their space. Example: with
                    // 3 games and 3 children, children 0 and 1 show games 1 and 2, and child 2 is
                    // hidden because 3 <= 2+1.
                    if (gameList.size() <= j + 1) {
                        child.setVisibility(View.INVISIBLE);
                    } else {
                        child.setVisibility(View.VISIBLE);
                        final GameNewList gameBean = gameList.get(j + 1);
                        // Runs before canDownload and updateOpenButton read the bean below.
                        fragment.updateBeanState(gameBean);

                        // Only games that are shown get added, so the card matches in
                        // findViewHolders just for those ids.
                        viewHolder.addBean(gameBean);
                        // A new binding is made for the child on every call instead of being
                        // cached on it.
                        final HotGameViewHolder holder = new HotGameViewHolder(child);
                        // 图标
                        ImageLoaderHelper.getInstance().displayImage(holder.hotGameIcon, gameBean.getCover());
                        holder.hotGameTvName.setText(gameBean.getName());
                        // 下载地址
                        holder.hotGameBtnDownload.setTag(gameBean.getDown_url());
                        holder.hotGameTvCategory.setText(gameBean.getCategory_name());
                        holder.hotGameTvGameSize.setText(UtilsFormat.formatSize(Long.valueOf(gameBean.getFilesize())));

                        child.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String game_id = gameBean.getId();
                                Bundle b = new Bundle();
                                b.putString("title", gameBean.getName());
                                b.putString("game_id", game_id);
                                // The detail fragment gets the name as title, the game id and a
                                // partial detail bean from toDetailBean.
                                b.putSerializable("infoBean", toDetailBean(gameBean));
                                UtilsFragment.getInstance().addFragment(activity, Fragment_Game_Detail.newInstance(), true, b);
                            }
                        });

                        // A downloadable game gets its button and progress state from
                        // ViewHolderDownloadItem plus a click handler that does the same.
                        if (fragment.canDownload(gameBean)) {
                            ViewHolderDownloadItem.getInstance().updateOpenButton(gameBean, holder.hotGamePd, holder.hotGameBtnDownload);

                            holder.hotGameBtnDownload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ViewHolderDownloadItem.getInstance().handleButtonClick(activity,
                                            gameBean, holder.hotGamePd, holder.hotGameBtnDownload);
                                }
                            });
                        } else {
                            // Progress, label and listener are reset so a reused child shows
                            // nothing left from the game it held before.
                            holder.hotGamePd.setProgress(0);
                            holder.hotGameBtnDownload.setText(R.string.xiazai);
                            holder.hotGameBtnDownload.setOnClickListener(null);
                        }
                    }


                }
                // 存储viewHolder对象
                viewHolders.put(String.valueOf(i), viewHolder);

                titleTV.setText(itemBean.getTitle());

                return viewHolder.getItemView();
            // Single game row, already shifted into the gameList field by getItem.
            case 1:
                ViewHolder viewHolder1 = createViewHolder(i, convertView, R.layout.adapter_wellselect_item, viewGroup);
                viewHolder1.setPosition(i);
                final GameNewList gameBean = (GameNewList) getItem(i);
                ImageView icon = (ImageView) viewHolder1.findView(R.id.gamenew_item_iv);
                final ProgressBar progressBar = (ProgressBar) viewHolder1.findView(R.id.gamenew_item_bar);
                final TextView tv = (TextView) viewHolder1.findView(R.id.gamenew_item_tv);
                TextView name = (TextView) viewHolder1.findView(R.id.gamenew_item_name);
                TextView type = (TextView) viewHolder1.findView(R.id.gamenew_item_type);
                TextView size = (TextView) viewHolder1.findView(R.id.gamenew_item_size);
                TextView info = (TextView) viewHolder1.findView(R.id.gamenew_item_info);
                TextView tvinfo = (TextView) viewHolder1.findView(R.id.gamenew_item_tvinfo);
                ImageView couponImageView = (ImageView) viewHolder1.findView(R.id.gamenew_first_coupon_img);
                // UtilsFirstPay sets the coupon icon from the game's firstpay value and remaining
                // count.
                UtilsFirstPay.updateCouponVisibility(gameBean.getFirstpay(), gameBean.getFirstpay_left_num(), couponImageView);

                ImageLoaderHelper.getInstance().displayImage(icon, gameBean.getCover());
                name.setText(gameBean.getName());
                type.setText(gameBean.getCategory_name());
                size.setText(UtilsFormat.formatSize(Long.valueOf(gameBean.getFilesize())));
                info.setText(gameBean.getDescription());
                tvinfo.setText(App.getStringFormatted(R.string.gamenewlist_tv1, String.valueOf(gameBean.getDown_count())));

                // The same order as in the album children: bean state first, then the download
                // checks.
                fragment.updateBeanState(gameBean);
                // Stored so findViewHolders can match this row through getData().getId().
                viewHolder1.setData(gameBean);
                if (fragment.canDownload(gameBean)) {
                    ViewHolderDownloadItem.getInstance().updateOpenButton(gameBean, progressBar, tv);

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHolderDownloadItem.getInstance().handleButtonClick(activity,
                                    gameBean,
                                    progressBar,
                                    tv);
                        }
                    });
                } else {
                    // Reset so a recycled row drops the progress, label and listener of its former
                    // game.
                    progressBar.setProgress(0);
                    tv.setText(R.string.xiazai);
                    tv.setOnClickListener(null);
                }
                // Replaces any holder stored under this position.
                viewHolders.put(String.valueOf(i), viewHolder1);
                // Row click opens game detail; unlike the album children, this bundle carries no
                // title.
                viewHolder1.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("game_id", gameBean.getId());
                        b.putSerializable("infoBean", toDetailBean(gameBean));
                        UtilsFragment.getInstance().addFragment(activity, Fragment_Game_Detail.newInstance(), true, b);
                    }
                });
                return viewHolder1.getItemView();
        }
        // getItemViewType yields only 0 or 1, so both cases return before this line.
        return convertView;
    }

    /**
     * Hands the adapter's activity, the possibly recycled view and the layout id to
     * ViewHolder.obtain.
     */
    private ViewHolder createViewHolder(int position, View convertView, int layoutId, ViewGroup parent) {
        return ViewHolder.obtain(activity, convertView, parent, layoutId, position);
    }

    /**
     * 清空并重新填充专辑列表和游戏列表，然后刷新
     *
     * @param albumList
     * @param gameList
     */
    public void setData(List<GameWellSelectBean.DataBean.GameAlbumBean> albumList, List<GameNewList> gameList) {
        // Both arguments must be non-null, since addAll throws NullPointerException on null. Their
        // elements are copied into the adapter's own lists, so later changes to the caller's lists
        // don't show here.
        if (!this.albumList.isEmpty()) {
            this.albumList.clear();
        }
        if (!this.gameList.isEmpty()) {
            this.gameList.clear();
        }
        this.albumList.addAll(albumList);
        this.gameList.addAll(gameList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; anyone who changes it has to call notifyDataSetChanged.
     */
    public List<GameWellSelectBean.DataBean.GameAlbumBean> getAlbumList() {
        return albumList;
    }


    public List<GameNewList> getGameList() {
        return gameList;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's class decides the type: albums give 0, anything else gives 1.
        Object object = getItem(position);
        if (object instanceof GameWellSelectBean.DataBean.GameAlbumBean) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Collects every stored holder whose current binding shows the given game id. A holder's own
     * position, not its map key, is used to work out its row type.
     */
    public List<ViewHolder> findViewHolders(String id) {
        List<ViewHolder> viewList = new ArrayList<>();
        Set<String> keys = viewHolders.keySet();
        for (String key : keys) {
            ViewHolder viewHolder = viewHolders.get(key);
            // Skips holders from positions that no longer exist after setData shrank the lists.
            if (viewHolder.getPosition() >= getCount()) continue;
            int type = getItemViewType(viewHolder.getPosition());
            // An album card matches when any of its shown games has the id; the break stops at the
            // first hit, so a card is added once for each key it sits under.
            if (type == 0) {
                List<AppBeasBean> beanList = viewHolder.getBeans();
                if (beanList != null && beanList.size() > 0) {
                    for (AppBeasBean bean : beanList) {
                        if (bean.getId().equals(id)) {
                            viewList.add(viewHolder);
                            break;
                        }
                    }
                }
            } else if (type == 1) {
                // A game row matches on the bean stored with setData during binding.
                if (viewHolder.getData().getId().equals(id)) {

                    Logout.log(getClass().getSimpleName(), "添加进viewholders的时候2:" + viewHolder.getData().getName());
                    viewList.add(viewHolder);
                }
            }
        }
        return viewList;
    }

    /**
     * Views inside one child of an album card's game container, filled by the generated
     * ViewBinding when ButterKnife.bind runs in the constructor.
     */
    static class HotGameViewHolder {
        @BindView(R.id.hot_game_icon)
        ImageView hotGameIcon;

        @BindView(R.id.hot_game_tv_name)
        TextView hotGameTvName;

        @BindView(R.id.hot_game_tv_category)
        TextView hotGameTvCategory;

        @BindView(R.id.hot_game_tv_game_size)
        TextView hotGameTvGameSize;

        @BindView(R.id.hot_game_btn_download)
        TextView hotGameBtnDownload;

        @BindView(R.id.hot_game_pd_download)
        ProgressBar hotGamePd;

        public HotGameViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Copies name, file size and version from the list item; the cover is set to an empty string,
     * and publish time and grade are set to "0".
     */
    private GameDetailBean.DataBean toDetailBean(AppBeasBean gameNewList) {
        GameDetailBean.DataBean infoBean = new GameDetailBean.DataBean();
        infoBean.setName(gameNewList.getName());
        infoBean.setCover("");
        infoBean.setFilesize(gameNewList.getFilesize());
        infoBean.setVersion(gameNewList.getVersion());
        infoBean.setPublish_time("0");
        infoBean.setGrade("0");
        return infoBean;
    }
}
