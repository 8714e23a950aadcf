package com.game.alarm.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 与对象互转（fastjson）
 */
public class UtilsJson {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
