package com.game.alarm.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.game.alarm.app.App;

import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求：把参数以表单 POST 给接口，应答交给 SimpleRequestCallback（在主线程）
 */
public class HttpManager {

    /**
     * 第一次请求时创建；请求以它的 SimpleRequestCallback 为 tag，BaseFragment 用 cancelAll(request.getTag()) 取消
     */
    public static RequestQueue requestQueue;

    /**
     * POST 请求，应答用 fastjson 解析成 bean 类的对象
     */
    public static <T> Request<T> postGson(String url, TreeMap<String, String> params, Class<T> bean,
                                          SimpleRequestCallback<T> callback) {
        return add(new CallbackRequest<T>(url, params, bean, callback));
    }

    /**
     * POST 请求，应答原样（字符串）交给回调
     */
    public static Request<String> postString(String url, TreeMap<String, String> params,
                                             SimpleRequestCallback<String> callback) {
        return add(new CallbackRequest<String>(url, params, String.class, callback));
    }

    private static <T> Request<T> add(CallbackRequest<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(App.getAppContext());
        }
        request.callback.showLoading();
        return requestQueue.add(request);
    }

    private static class CallbackRequest<T> extends Request<T> {
        private final TreeMap<String, String> params;
        private final Class<T> bean;
        private final SimpleRequestCallback<T> callback;
        // 应答里的 status 和 info（应答不是 JSON 对象时为 0 和 null），由后台线程解析
        private int answerStatus;
        private String answerInfo;

        CallbackRequest(String url, TreeMap<String, String> params, Class<T> bean, SimpleRequestCallback<T> callback) {
            super(Method.POST, url, callback);
            this.params = params;
            this.bean = bean;
            this.callback = callback;
            setTag(callback);
            // 同一地址的 POST 参数各不相同，不缓存；领取、支付等请求不能重发
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1f));
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                T result = bean == String.class ? bean.cast(body) : JSON.parseObject(body, bean);
                if (result == null) {
                    return Response.error(new ParseError(response));
                }
                readStatus(body);
                return Response.success(result, null);
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        private void readStatus(String body) {
            try {
                JSONObject answer = JSON.parseObject(body);
                if (answer != null) {
                    answerStatus = answer.getIntValue("status");
                    answerInfo = answer.getString("info");
                }
            } catch (RuntimeException notAnObject) {
                // 字符串应答不一定是 JSON 对象，没有 status 可读
            }
        }

        @Override
        protected void deliverResponse(T response) {
            callback.deliverResponse(response, answerStatus, answerInfo);
        }

        @Override
        public void deliverError(VolleyError error) {
            callback.deliverError(error);
        }

        @Override
        public void cancel() {
            super.cancel();
            callback.dismissLoading();
        }
    }
}
