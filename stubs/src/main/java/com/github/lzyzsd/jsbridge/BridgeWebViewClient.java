/* Small replacement for the JsBridge library's BridgeWebViewClient (com.github.lzyzsd.jsbridge, X5 flavour), which
   is not served: an X5 WebViewClient that puts the bridge's JavaScript side into every page that finishes loading.
   Subclasses that override onPageFinished must call super to keep the bridge. */
package com.github.lzyzsd.jsbridge;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
