// Stand-in for the ICBC pay SDK (billing service): plain; doSdk makes no payment and only keeps the request; WeChat is reached
// through the real WeChat SDK.
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;

import com.icbc.paysdk.model.UnionPayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayAPI {
    public static final String NO_OR_LOW_WX = "未安装微信或微信版本过低";

    private static WXPayAPI instance;
    private final IWXAPI wxApi;
    private UnionPayReq lastRequest;

    private WXPayAPI(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    public static void init(Context context, String appId) {
        instance = new WXPayAPI(WXAPIFactory.createWXAPI(context, appId));
    }

    public static WXPayAPI getInstance() {
        return instance;
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    public void doSdk(Activity activity, UnionPayReq request) {
        lastRequest = request;
    }

    public UnionPayReq getLastRequest() {
        return lastRequest;
    }
}
