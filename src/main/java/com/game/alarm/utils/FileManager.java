package com.game.alarm.utils;

import android.content.Context;

import com.game.alarm.app.App;

import java.io.File;

/**
 * 应用的文件目录。用到时（App.onCreate 设好 appContext 之后）才初始化。
 */
public class FileManager {

    private static final Context context = App.getAppContext();

    /** 应用缓存根目录（“清除缓存”清空它） */
    public static final File cacheDir = context.getCacheDir();
    /** 图片加载器的磁盘缓存 */
    public static final File imageCacheDir = new File(cacheDir, "images");
    /** 临时文件（如更新包） */
    public static final File tempDir = new File(cacheDir, "temp");
    /** 应用自己保存的图片（头像、二维码、分享图） */
    public static final File imageDir = new File(context.getFilesDir(), "images");

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** 删除 folder 下的所有文件（各级目录本身保留，仍在使用它们的缓存可以接着写） */
    public static void deleteFolder(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFolder(child);
            } else {
                child.delete();
            }
        }
    }
}
