/* Small replacement for the JsBridge library's CallBackFunction (com.github.lzyzsd.jsbridge, X5 flavour), which is
   not served: hands a handler's answer back to the page's JavaScript callback. */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
