/* Small replacement for the JsBridge library's BridgeWebView (com.github.lzyzsd.jsbridge, X5 flavour), which is not
   served: an X5 WebView whose pages get a window.WebViewJavascriptBridge object. The page's
   callHandler(name, data, callback) goes through a JavascriptInterface to the Java handler registered under that name
   (or the default handler), run on the main thread; the handler's CallBackFunction answer is handed back to the
   page's callback by evaluating JavaScript. */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    /** The page side: callHandler/send call into Java; answers come back through _answer(callbackId, data). The app
     *  never calls into the page, so init/registerHandler only exist for pages that call them. */
    private static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var callbacks = {};"
            + "var nextId = 0;"
            + "var bridge = {"
            + "  init: function(handler) {},"
            + "  registerHandler: function(name, handler) {},"
            + "  callHandler: function(name, data, callback) {"
            + "    if (typeof data === 'function') { callback = data; data = null; }"
            + "    var id = '';"
            + "    if (typeof callback === 'function') { id = 'cb_' + (++nextId); callbacks[id] = callback; }"
            + "    if (data === null || data === undefined) { data = ''; }"
            + "    else if (typeof data !== 'string') { data = JSON.stringify(data); }"
            + "    window." + NATIVE_NAME + ".call(String(name), data, id);"
            + "  },"
            + "  send: function(data, callback) { bridge.callHandler('', data, callback); },"
            + "  _answer: function(id, data) {"
            + "    var callback = callbacks[id];"
            + "    if (callback) { delete callbacks[id]; callback(data); }"
            + "  }"
            + "};"
            + "window.WebViewJavascriptBridge = bridge;"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge = bridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        setUpBridge();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpBridge();
    }

    private void setUpBridge() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Called by BridgeWebViewClient when a page has finished loading. */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    private void dispatch(String name, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            handler = defaultHandler;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                answerPage(callbackId, answer);
            }
        });
    }

    private void answerPage(String callbackId, String answer) {
        if (TextUtils.isEmpty(callbackId)) {
            return; // the page gave no callback
        }
        final String js = "window.WebViewJavascriptBridge._answer(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(answer == null ? "" : answer) + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    /** Reached from the page's JavaScript on a WebView thread; the handlers run on the main thread. */
    private class NativeSide {
        @JavascriptInterface
        public void call(final String name, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(name, data, callbackId);
                }
            });
        }
    }
}
