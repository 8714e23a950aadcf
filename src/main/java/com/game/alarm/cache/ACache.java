package com.game.alarm.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 键值缓存：每个键存一个文件（应用缓存目录下的 ACache），首行为过期时间（毫秒，0 为不过期），其后为内容
 */
public class ACache {

    private static ACache instance;
    private File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
            dir.mkdirs();
            instance = new ACache(dir);
        }
        return instance;
    }

    /** 保存，不过期 */
    public void put(String key, String value) {
        write(key, 0, value);
    }

    /** 保存，saveSeconds 秒后过期 */
    public void put(String key, String value, int saveSeconds) {
        write(key, System.currentTimeMillis() + saveSeconds * 1000L, value);
    }

    /** 读取，没有或已过期时返回 null（过期的同时删除） */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        String content;
        try {
            content = read(file);
        } catch (IOException e) {
            return null;
        }
        int split = content.indexOf('\n');
        long expiry;
        try {
            expiry = Long.parseLong(content.substring(0, split));
        } catch (RuntimeException e) {
            file.delete();
            return null;
        }
        if (expiry != 0 && System.currentTimeMillis() > expiry) {
            file.delete();
            return null;
        }
        return content.substring(split + 1);
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }

    private synchronized void write(String key, long expiry, String value) {
        cacheDir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            out.write((expiry + "\n" + value).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File fileOf(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static String read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int len = in.read(data, offset, data.length - offset);
                if (len == -1) {
                    break;
                }
                offset += len;
            }
            return new String(data, 0, offset, "UTF-8");
        } finally {
            in.close();
        }
    }
}
