/* Small replacement for the JsBridge library's BridgeHandler (com.github.lzyzsd.jsbridge, X5 flavour), which is not
   served: a Java handler that a page's WebViewJavascriptBridge.callHandler(name, data, callback) reaches by name. */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    /** Runs on the main thread with the page's data; answers the page through {@code function}. */
    void handler(String data, CallBackFunction function);
}
