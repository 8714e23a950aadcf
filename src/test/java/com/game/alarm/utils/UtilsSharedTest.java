package com.game.alarm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.game.alarm.app.App;
import com.game.alarm.beans.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UtilsSharedTest {

    @Test
    public void keepsTheLoggedInUserAcrossANewLoad() {
        UserBean.UserInfo user = new UserBean.UserInfo();
        user.setUid("42");
        user.setToken("tok-42");
        user.setUsername("player");
        UtilsShared.saveUserInfo(App.getAppContext(), user);
        UtilsShared.saveUserPwd(App.getAppContext(), "secret");

        UserBean.UserInfo loaded = UtilsShared.loadUserInfo(App.getAppContext());

        assertEquals("42", loaded.getUid());
        assertEquals("tok-42", loaded.getToken());
        assertEquals("player", loaded.getUsername());
        assertEquals("secret", UtilsShared.getUserPwd(App.getAppContext()));

        UtilsShared.clearUserInfo(App.getAppContext());
        assertEquals(null, UtilsShared.loadUserInfo(App.getAppContext()).getUid());
    }

    @Test
    public void requestParamsCarryTheLoggedInUsersToken() {
        Map<String, TreeMap<String, String>> loggedOut = UtilsUrl.getGiftDetailParams("3");
        assertFalse(loggedOut.values().iterator().next().containsKey("token"));

        UserBean.UserInfo user = new UserBean.UserInfo();
        user.setUid("7");
        user.setToken("tok-7");
        App.setUserInfo(user);

        Map<String, TreeMap<String, String>> request = UtilsUrl.getGiftDetailParams("3");
        String url = request.keySet().iterator().next();
        TreeMap<String, String> params = request.get(url);

        assertEquals("http://127.0.0.1:8789/gift/detail", url);
        assertEquals("tok-7", params.get("token"));
        assertEquals("7", params.get("uid"));
        assertEquals("3", params.get("gift_id"));
        App.setUserInfo(null);
    }
}
