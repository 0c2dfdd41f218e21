// Stand-in for the JsBridge library (small working bridge): the client a bridge view loads pages with.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * The view is ignored here; the library uses it to route bridge messages.
     */
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
