/*
 * Adapts a list of question categories for an expandable list: each category is a group row
 * showing its name and icon, and each entry in that category's list is a child row showing its
 * title. The list passed to the constructor is read directly on every call, so group and child
 * positions index straight into it. The fragment supplies the activity used to inflate rows and
 * the resources for the expand and collapse arrows.
 */
package com.game.alarm.adapter;

import android.database.DataSetObserver;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.QuestionCategoryBean;
import com.game.alarm.utils.ImageLoaderHelper;

import java.util.List;

/**
 * @描述 分类问题适配器
 */
public class QuestionCategoryAdapter extends BaseExpandableListAdapter {

    /**
     * Provides the activity for inflating rows and the resources for the arrow drawables.
     */
    private BaseFragment fragment;

    /**
     * Held by reference, so any change the caller makes shows on the next redraw.
     */
    private List<QuestionCategoryBean.DataBean.CategoryBean> categories;

    public QuestionCategoryAdapter(BaseFragment fragment, List<QuestionCategoryBean.DataBean.CategoryBean> categories) {
        this.fragment = fragment;
        this.categories = categories;
    }

    /**
     * Observers are not kept, so notifyDataSetChanged on this adapter reaches no attached list
     * view.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null category counts as having zero children rather than failing.
        return categories.get(groupPosition) == null ? 0 : categories.get(groupPosition).getLists().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCategory(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getListItem(groupPosition, childPosition);
    }


    /**
     * Indexes the list directly; a position outside the list throws IndexOutOfBoundsException.
     */
    public QuestionCategoryBean.DataBean.CategoryBean getCategory(int groupPosition) {
        return categories.get(groupPosition);
    }

    public QuestionCategoryBean.DataBean.CategoryBean.ListsBean getListItem(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getLists().get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Reuses a recycled row when one is given and inflates a new one only when it is null.
        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.service_group_qustion, null);
        }
        ImageView ques_icon = (ImageView) convertView.findViewById(R.id.iv_ques_icon);
        TextView ques_title = (TextView) convertView.findViewById(R.id.tv_ques_category);
        ques_title.setText(getCategory(groupPosition).getName());
        ImageLoaderHelper.getInstance().displayImage(ques_icon, getCategory(groupPosition).getIco());
        // Sets the right-hand arrow in both branches, up when expanded and down when collapsed, so
        // a recycled row never keeps its previous arrow.
        if (isExpanded) {//展开
            ques_title.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    fragment.getResources().getDrawable(R.drawable.ico_uuup), null);
        } else {//关闭
            ques_title.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    fragment.getResources().getDrawable(R.drawable.ico_dddown), null);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(fragment.getActivity(), R.layout.service_item_qustion, null);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        // The title is parsed as HTML, so its tags are rendered as formatting instead of being
        // shown as text.
        tv_title.setText(Html.fromHtml(getListItem(groupPosition, childPosition).getTitle()));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Emptiness depends only on the number of categories, not on whether any category has
     * children.
     */
    @Override
    public boolean isEmpty() {
        return getGroupCount() == 0;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }
}
