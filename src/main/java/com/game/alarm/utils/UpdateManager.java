package com.game.alarm.utils;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.game.alarm.beans.BaseBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * 应用自身的版本检查：问服务器最新版本，比当前版本新时交给调用者显示更新弹窗
 */
public class UpdateManager {

    public interface UpdateCallback {
        void onUpdateAvailable(String description, String url, boolean force);

        void onNoUpdate();
    }

    /**
     * 版本检查接口的应答
     */
    public static class UpdateBean extends BaseBean {
        private UpdateInfo data;

        public UpdateInfo getData() {
            return data;
        }

        public void setData(UpdateInfo data) {
            this.data = data;
        }
    }

    public static class UpdateInfo {
        private int version_code;
        private String description;
        private String url;
        private boolean force;

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }
    }

    public static void checkUpdate(FragmentActivity activity, final UpdateCallback callback) {
        Map<String, TreeMap<String, String>> requests = UtilsUrl.buildCheckUpdateRequest();
        for (String url : requests.keySet()) {
            HttpManager.postGson(url, requests.get(url), UpdateBean.class,
                    new SimpleRequestCallback<UpdateBean>(true, activity) {
                        @Override
                        public void onResponse(UpdateBean bean) {
                            super.onResponse(bean);
                            UpdateInfo info = bean.getData();
                            if (bean.getStatus() == 1 && info != null && !TextUtils.isEmpty(info.getUrl())
                                    && info.getVersion_code() > UtilsDeviceInfo.getVersionCode()) {
                                Logout.log("UpdateManager", "有新版本：" + info.getVersion_code());
                                callback.onUpdateAvailable(info.getDescription(), info.getUrl(), info.isForce());
                            } else {
                                callback.onNoUpdate();
                            }
                        }
                    });
        }
    }
}
