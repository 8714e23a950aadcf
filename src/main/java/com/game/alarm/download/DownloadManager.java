package com.game.alarm.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.game.alarm.db.DatabaseHelper;
import com.game.alarm.download.listener.DownloadListener;
import com.game.alarm.utils.Logout;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 游戏安装包下载管理：下载队列、暂停/继续（断点续传）、删除，任务记录保存在数据库，
 * 以及已安装/需更新判断、打开应用、安装。回调在主线程通知。
 * 唯一实例由 DownloadService.getDownloadManager() 提供。
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    /** 同时下载的任务数，其余排队等待 */
    private static final int MAX_RUNNING = 2;
    /** 下载中通知进度的最小间隔 */
    private static final long NOTIFY_INTERVAL = 500;
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Context context;
    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    /** 排队中和下载中的任务，以下载地址为键 */
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    private final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(MAX_RUNNING, MAX_RUNNING,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dao<DownloadInfo, String> dao;

    @SuppressWarnings("unchecked")
    DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        executor.allowCoreThreadTimeOut(true); // 空闲的下载线程自行结束
        try {
            dao = DatabaseHelper.getInstance(this.context).getDao(DownloadInfo.class);
            downloadInfoList.addAll(dao.queryForAll());
        } catch (SQLException e) {
            Logout.log(TAG, e);
        }
        // 上次进程结束时未完成的任务，视为暂停
        for (DownloadInfo info : downloadInfoList) {
            if (info.getState() == 1 || info.getState() == 2) {
                info.setState(3);
                save(info);
            }
        }
    }

    /*------------------------------ 任务 ------------------------------*/

    public void addNewDownload(String gameId, String packageName, String url, String name, String cover,
                               boolean isUpdate) {
        addNewDownload(gameId, packageName, url, name, cover, isUpdate, null);
    }

    /**
     * 新建下载任务；已有的未完成任务从断点继续
     *
     * @param pointMark 下载送积分的标记（网页下载时带来），可为空
     */
    public synchronized void addNewDownload(String gameId, String packageName, String url, String name,
                                            String cover, boolean isUpdate, String pointMark) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadInfo info = findInfo(url);
        if (info == null) {
            info = new DownloadInfo(gameId, packageName, url, name, cover, isUpdate, parsePointMark(pointMark));
            File dir = new File(context.getFilesDir(), "download");
            dir.mkdirs();
            info.setFilePath(new File(dir, "game_" + Integer.toHexString(url.hashCode()) + ".apk").getAbsolutePath());
            downloadInfoList.add(info);
        } else if (tasks.containsKey(url) || info.getState() == 4) {
            return;
        }
        DownloadTask task = new DownloadTask(info);
        tasks.put(url, task);
        info.setState(1);
        save(info);
        notifyListeners(info, EVENT_STARTED, null, null);
        executor.execute(task);
    }

    /** 暂停下载，已下载的部分保留 */
    public synchronized void pauseDownload(String url) {
        DownloadTask task = tasks.remove(url);
        if (task != null) {
            task.stopped = true;
            task.info.setState(3);
            save(task.info);
            notifyListeners(task.info, EVENT_CANCELLED, null, null);
        }
    }

    /** 删除任务、记录和已下载的文件 */
    public synchronized void removeDownload(String url) {
        DownloadInfo info = findInfo(url);
        if (info == null) {
            return;
        }
        DownloadTask task = tasks.remove(url);
        if (task != null) {
            task.stopped = true;
        }
        downloadInfoList.remove(info);
        try {
            dao.delete(info);
        } catch (SQLException e) {
            Logout.log(TAG, e);
        }
        if (info.getFilePath() != null) {
            new File(info.getFilePath()).delete();
        }
        notifyListeners(info, EVENT_REMOVE, null, null);
    }

    public void removeDownloads(List<DownloadInfo> infos) {
        for (DownloadInfo info : infos) {
            removeDownload(info.getDownloadUrl());
        }
    }

    public synchronized DownloadInfo getDownloadInfo(String url) {
        DownloadInfo info = findInfo(url);
        if (info != null) {
            checkInstalled(info);
        }
        return info;
    }

    public synchronized List<DownloadInfo> getDownloadInfoList() {
        for (DownloadInfo info : downloadInfoList) {
            checkInstalled(info);
        }
        return new ArrayList<DownloadInfo>(downloadInfoList);
    }

    /** 排队中和下载中的任务数 */
    public synchronized int getTaskCount() {
        int count = 0;
        for (DownloadInfo info : downloadInfoList) {
            if (info.getState() == 1 || info.getState() == 2) {
                count++;
            }
        }
        return count;
    }

    public void addDownloadListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** 安装下载完成的安装包 */
    public void installApk(DownloadInfo info, Context context) {
        installApk(info.getFilePath(), context);
    }

    private DownloadInfo findInfo(String url) {
        for (DownloadInfo info : downloadInfoList) {
            if (info.getDownloadUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    /** 下载完成后，安装包的应用在文件写完之后装上（或更新）了，即视为已安装 */
    private void checkInstalled(DownloadInfo info) {
        if (info.getState() == 4 && !info.isInstalled()) {
            PackageInfo packageInfo = getPackageInfo(context, info.getPackageName());
            if (packageInfo != null && packageInfo.lastUpdateTime >= new File(info.getFilePath()).lastModified()) {
                info.setInstalled(true);
                save(info);
            }
        }
    }

    private void save(DownloadInfo info) {
        try {
            dao.createOrUpdate(info);
        } catch (SQLException e) {
            Logout.log(TAG, e);
        }
    }

    private static int parsePointMark(String pointMark) {
        try {
            return Integer.parseInt(pointMark);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /*------------------------------ 回调 ------------------------------*/

    private static final int EVENT_STARTED = 0;
    private static final int EVENT_LOADING = 1;
    private static final int EVENT_SUCCESS = 2;
    private static final int EVENT_FAILURE = 3;
    private static final int EVENT_CANCELLED = 4;
    private static final int EVENT_REMOVE = 5;

    private void notifyListeners(final DownloadInfo info, final int event, final String msg, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : new ArrayList<DownloadListener>(listeners)) {
                    switch (event) {
                        case EVENT_STARTED:
                            listener.onStarted(info);
                            break;
                        case EVENT_LOADING:
                            listener.onLoading(info);
                            break;
                        case EVENT_SUCCESS:
                            listener.onSuccess(info);
                            break;
                        case EVENT_FAILURE:
                            listener.onFailure(info, msg, e);
                            break;
                        case EVENT_CANCELLED:
                            listener.onCancelled(info);
                            break;
                        case EVENT_REMOVE:
                            listener.onRemove(info);
                            break;
                    }
                }
            }
        });
    }

    /*------------------------------ 下载线程 ------------------------------*/

    private class DownloadTask implements Runnable {
        final DownloadInfo info;
        volatile boolean stopped;

        DownloadTask(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            synchronized (DownloadManager.this) {
                if (stopped) {
                    return;
                }
                info.setState(2);
                save(info);
            }
            notifyListeners(info, EVENT_LOADING, null, null);
            HttpURLConnection conn = null;
            InputStream in = null;
            RandomAccessFile out = null;
            try {
                File file = new File(info.getFilePath());
                long start = file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    start = 0; // 服务器不支持断点，从头下载
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                int length = conn.getContentLength();
                info.setFileLength(length > 0 ? start + length : 0);
                out = new RandomAccessFile(file, "rw");
                out.setLength(start);
                out.seek(start);
                in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                long progress = start;
                long lastNotify = SystemClock.uptimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopped) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    progress += n;
                    info.setProgress(progress);
                    if (SystemClock.uptimeMillis() - lastNotify >= NOTIFY_INTERVAL) {
                        lastNotify = SystemClock.uptimeMillis();
                        save(info);
                        notifyListeners(info, EVENT_LOADING, null, null);
                    }
                }
                synchronized (DownloadManager.this) {
                    if (stopped) {
                        return;
                    }
                    tasks.remove(info.getDownloadUrl());
                    info.setFileLength(progress);
                    info.setState(4);
                    save(info);
                }
                notifyListeners(info, EVENT_SUCCESS, null, null);
            } catch (Exception e) {
                Logout.log(TAG, info.getDownloadUrl() + " " + e);
                synchronized (DownloadManager.this) {
                    if (stopped) {
                        return;
                    }
                    tasks.remove(info.getDownloadUrl());
                    info.setState(5);
                    save(info);
                }
                notifyListeners(info, EVENT_FAILURE, info.getName() + "下载失败", e);
            } finally {
                close(in);
                close(out);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /*------------------------------ 应用 ------------------------------*/

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /** 已安装且安装的版本低于 version */
    public static boolean isNeedUpdate(Context context, String packageName, String version) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo == null || packageInfo.versionName == null || TextUtils.isEmpty(version)) {
            return false;
        }
        return compareVersion(packageInfo.versionName, version) < 0;
    }

    /** 逐段比较 "1.2.10" 形式的版本号，非数字的段按字符串比较 */
    private static int compareVersion(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String s = i < x.length ? x[i] : "0";
            String t = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.valueOf(s).compareTo(Long.valueOf(t));
            } catch (NumberFormatException e) {
                c = s.compareTo(t);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean fileExists(Context context, String path) {
        return path != null && new File(path).exists();
    }

    /** 交给系统安装器安装，文件经 FileProvider（authority：包名.fileprovider）提供 */
    public static void installApk(String path, Context context) {
        File file = new File(path);
        if (!file.exists()) {
            Logout.log(TAG, "安装包不存在：" + path);
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
