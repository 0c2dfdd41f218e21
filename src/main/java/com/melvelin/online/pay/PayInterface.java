/*
 * Stores a context and offers two methods marked @JavascriptInterface for page scripts. Each
 * method only writes its argument to the error log.
 */
package com.melvelin.online.pay;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class PayInterface {
    private Context context;

    public PayInterface(Context context) {
        this.context = context;
    }


    @JavascriptInterface
    public void invokeWechatPay(Object result) {
        Log.e("tag", "invokeWechatPay: " + result);
    }

    @JavascriptInterface
    public void backToHistory(Object o) {
        Log.e("tag", "backToHistory: " + o);
    }
}
