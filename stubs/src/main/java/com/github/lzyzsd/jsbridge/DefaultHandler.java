/* Small replacement for the JsBridge library's DefaultHandler (com.github.lzyzsd.jsbridge, X5 flavour), which is not
   served: answers the page when it calls a handler name that nothing registered (or uses send()). */
package com.github.lzyzsd.jsbridge;

import android.util.Log;

public class DefaultHandler implements BridgeHandler {
    private static final String TAG = "DefaultHandler";

    @Override
    public void handler(String data, CallBackFunction function) {
        Log.d(TAG, "no handler registered for this call, data: " + data);
        // an empty answer, so that the page's callback still runs
        function.onCallBack("");
    }
}
