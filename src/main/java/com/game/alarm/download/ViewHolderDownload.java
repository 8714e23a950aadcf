package com.game.alarm.download;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.alarm.R;

/**
 * 下载列表的条目ViewHolder：条目View、位置、对应的游戏和下载任务
 */
public class ViewHolderDownload {

    private final SparseArray<View> views = new SparseArray<View>();
    private final View itemView;
    private int position;
    private AppBeasBean appBean;
    private DownloadInfo downloadInfo;

    public ViewHolderDownload(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
        // 适配器以此键保存各个ViewHolder
        itemView.setTag(R.id.tag2, Integer.toHexString(System.identityHashCode(this)));
    }

    /** 复用convertView上的ViewHolder，没有则新建 */
    public static ViewHolderDownload obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolderDownload(context, parent, layoutId, position);
        }
        return (ViewHolderDownload) convertView.getTag();
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setAppBean(AppBeasBean appBean) {
        this.appBean = appBean;
    }

    public AppBeasBean getAppBean() {
        return appBean;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}
