package com.game.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.game.alarm.beans.UserBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;

import java.util.Map;
import java.util.TreeMap;

/** The user as the stand-in server answers a user request (user/login, user/status) sent through the app's http. */
public final class StandInUser {

    private StandInUser() {
    }

    public static UserBean.UserInfo fetch(Map<String, TreeMap<String, String>> request) throws InterruptedException {
        final UserBean[] answer = new UserBean[1];
        for (String url : request.keySet()) {
            HttpManager.postGson(url, request.get(url), UserBean.class, new SimpleRequestCallback<UserBean>() {
                @Override
                public void onResponse(UserBean response) {
                    answer[0] = response;
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    throw new AssertionError(error);
                }
            });
        }
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answer[0].getStatus());
        return answer[0].getData();
    }

    /** Sends a request as the user signed in now; the stand-in's answer. */
    public static JSONObject ask(Map<String, TreeMap<String, String>> request) throws InterruptedException {
        final String[] answer = new String[1];
        for (String url : request.keySet()) {
            HttpManager.postString(url, request.get(url), new SimpleRequestCallback<String>() {
                @Override
                public void onResponse(String response) {
                    answer[0] = response;
                }
            });
        }
        Screen.waitFor(() -> answer[0] != null);
        return JSON.parseObject(answer[0]);
    }
}
