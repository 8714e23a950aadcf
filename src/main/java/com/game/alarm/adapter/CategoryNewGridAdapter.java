/*
 * A grid adapter for categories. Each cell shows an icon, a shadow image, the name, and the count
 * followed by a localized suffix. Every getView call inflates a new cell view. The icon and shadow
 * are sized to fit two columns separated by three 12dp gaps. updateData swaps in new contents in
 * place and refreshes the grid.
 */
package com.game.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.beans.CategoryNewBean;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表gridview
 */
public class CategoryNewGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list by reference, so updateData's clear and addAll
     * change that same list object.
     */
    List<CategoryNewBean.CategoryData> categories = new ArrayList<>();

    /**
     * 构造函数
     */
    public CategoryNewGridAdapter(Context context, List<CategoryNewBean.CategoryData> categories) {
        super();
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    /**
     * 刷新列表
     */
    public void updateData(List<CategoryNewBean.CategoryData> list) {
        // With a null list, both steps are skipped and only the refresh runs.
        if (categories != null) {
            categories.clear();
        }
        if (categories != null) {
            categories.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View itemView = null;

        if (inflater != null) {
            // A new view is inflated on each call; the view passed in is not used.
            itemView = inflater.inflate(R.layout.item_category_new_grid, null);
            ImageView imgIcon = (ImageView) itemView.findViewById(R.id.item_category_new_icon_img);
            ImageView imgShadow = (ImageView) itemView.findViewById(R.id.item_category_new_shadow_img);
            TextView tvName = (TextView) itemView.findViewById(R.id.item_category_new_name_tv);
            TextView tvNum = (TextView) itemView.findViewById(R.id.item_category_new_num_tv);
            CategoryNewBean.CategoryData category = categories.get(position);
            ImageLoaderHelper.getInstance().displayImage(imgIcon, category.getIco());
            setImageLayout(imgIcon);
            setImageLayout(imgShadow);
            tvName.setText(category.getName());
            // The count is joined with the localized suffix from resources.
            tvNum.setText(category.getCount() + context.getResources().getString(R.string.category_new_game));
        }
        return itemView;
    }

    private void setImageLayout(ImageView imageView) {
        // With density 3, the gap is 36px. On a 1080px screen, w = (1080 - 108) / 2 = 486px.
        int space = (int) (UtilsDisplayMetrics.getDensity() * 12);
        int w = (UtilsDisplayMetrics.getScreenWidth() - (space * 3)) / 2;
        // The width fills the parent and the height is w, so both images get the same height in
        // every cell.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, w));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
