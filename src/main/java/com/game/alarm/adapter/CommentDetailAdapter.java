/*
 * A list adapter for comments. Each row shows an avatar, a masked nickname, the content text and a
 * formatted creation date. Rows are recycled through a ViewHolder kept in the view tag.
 * setComments replaces the contents in place and refreshes. appendComments only adds, so its
 * caller has to call notifyDataSetChanged before the new rows appear.
 */
package com.game.alarm.adapter;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.alarm.R;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDate;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏评论adapter
 */
public class CommentDetailAdapter extends BaseAdapter {
    Activity activity;
    public Map<String, ViewHolderDownload> viewHolders = new HashMap<>();
    /**
     * This is the caller's list, kept by reference. setComments and appendComments modify this
     * same object, so it must be non-null and modifiable.
     */
    private List<Comment> comments;

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public CommentDetailAdapter(Activity activity, List<Comment> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // Views are looked up only when a new row is inflated; reused rows take them from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_reply, null);
            holder.avatarImg = (ImageView) convertView.findViewById(R.id.comment_reply_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.comment_reply_name_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.comment_reply_content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.comment_reply_time_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Comment comment = comments.get(position);

        // comment.passport is read without a check, so every comment needs one.
        ImageLoaderHelper.getInstance().displayImage(holder.avatarImg, comment.passport.img_url);
        holder.nameTv.setText(UtilsApp.maskTail(comment.passport.nickname));
        holder.contentTv.setText(comment.content);

        // Multi-line text with a scrolling movement method lets long content scroll inside the
        // row. Both settings are reapplied on every bind.
        holder.contentTv.setSingleLine(false);
        holder.contentTv.setMovementMethod(new ScrollingMovementMethod());
        holder.timeTv.setText(UtilsDate.formatDate(comment.create_time));

        return convertView;
    }

    static class ViewHolder {
        ImageView avatarImg;
        TextView nameTv;
        TextView contentTv;
        TextView timeTv;
    }

    /**
     * Replaces the contents in place and redraws the list.
     */
    public void setComments(List<Comment> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * This does not notify the list, so new rows appear only after a later notifyDataSetChanged.
     */
    public void appendComments(List<Comment> comments) {
        this.comments.addAll(comments);
    }

}
