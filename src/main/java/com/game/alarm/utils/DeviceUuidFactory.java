package com.game.alarm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备唯一编号：由 ANDROID_ID 生成（取不到时随机生成），第一次生成后保存在偏好里，以后不变
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final String deviceUuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String saved = prefs.getString(PREFS_DEVICE_ID, null);
        if (saved == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                saved = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
            } else {
                saved = UUID.randomUUID().toString();
            }
            prefs.edit().putString(PREFS_DEVICE_ID, saved).apply();
        }
        deviceUuid = saved;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }
}
