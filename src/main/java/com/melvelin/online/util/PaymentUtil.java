/*
 * Two independent payment paths. payWeChat is static and only hands a signed request to the WeChat
 * SDK. payAliPays runs on an instance whose payStatusCallBack receives the outcome.
 * isWeixinAvilible asks the package manager whether the WeChat package is installed.
 */
package com.melvelin.online.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.melvelin.online.App;
import com.melvelin.online.model.WxPrepay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * WeChat and Alipay payments. WeChat's answer comes back through WXPayEntryActivity; Alipay's is
 * handed to the PayStatusCallBack on the main thread.
 */
public class PaymentUtil {

    private static final String ALIPAY_SUCCESS = "9000";

    private PayStatusCallBack payStatusCallBack;

    public void setPayStatusCallBack(PayStatusCallBack payStatusCallBack) {
        this.payStatusCallBack = payStatusCallBack;
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void payWeChat(Activity activity, WxPrepay prepay) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, App.APP_ID);
        // The app is registered with the same id used for createWXAPI and for the request's appId.
        // The signing fields are copied from prepay unchanged.
        api.registerApp(App.APP_ID);
        PayReq req = new PayReq();
        req.appId = App.APP_ID;
        req.partnerId = prepay.mchId;
        req.prepayId = prepay.prePayId;
        req.nonceStr = prepay.nonceStr;
        req.timeStamp = prepay.timestamp;
        req.sign = prepay.paySign;
        req.signType = prepay.signType;
        req.packageValue = "Sign=WXPay";
        api.sendReq(req);
    }

    /**
     * PayTask blocks until Alipay answers, so it runs on its own thread.
     */
    public void payAliPays(Activity activity, String orderInfo) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            // A null result gives a null status and memo, which ends in onALiPayFailed(null).
            String status = result == null ? null : result.get("resultStatus");
            String memo = result == null ? null : result.get("memo");
            // The outcome is posted to the main looper and the callback is read there. A callback
            // set after the call started still gets the answer; with none set, the answer is
            // dropped.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (payStatusCallBack == null) {
                    return;
                }
                // Only the ALIPAY_SUCCESS status counts as success. Every other status goes to
                // onALiPayFailed with the returned memo.
                if (ALIPAY_SUCCESS.equals(status)) {
                    payStatusCallBack.onALiPaySuccess();
                } else {
                    payStatusCallBack.onALiPayFailed(memo);
                }
            });
        }).start();
    }

    public interface PayStatusCallBack {
        void onALiPaySuccess();

        void onALiPayFailed(String errorTip);
    }
}
