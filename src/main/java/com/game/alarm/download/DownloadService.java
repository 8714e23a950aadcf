package com.game.alarm.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.game.alarm.app.App;

/**
 * 下载服务，持有全应用唯一的DownloadManager
 */
public class DownloadService extends Service {

    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(App.getAppContext());
        }
        return downloadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
