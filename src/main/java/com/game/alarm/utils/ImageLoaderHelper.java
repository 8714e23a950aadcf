package com.game.alarm.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.game.alarm.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 用 Universal Image Loader（App.initImageLoader 中初始化）把网络图片显示到 ImageView
 */
public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;

    private final DisplayImageOptions defaultOptions = buildOptions(R.drawable.default_img);

    public static synchronized ImageLoaderHelper getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    private static DisplayImageOptions buildOptions(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void displayImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
    }

    /** 加载中、地址为空或失败时显示 placeholderRes */
    public void displayImage(ImageView imageView, String url, int placeholderRes) {
        ImageLoader.getInstance().displayImage(url, imageView, buildOptions(placeholderRes));
    }

    public void displayImage(ImageView imageView, String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, defaultOptions, listener);
    }
}
