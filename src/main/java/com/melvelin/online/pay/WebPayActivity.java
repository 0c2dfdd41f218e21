/*
 * Runs a payment page in a bridge-enabled WebView and reports the outcome to the caller as a
 * payStatus extra in the activity result. onCreate posts the intent's request map to fetch the
 * order, then loads its url. The page calls back through two bridge handlers: transPay fetches the
 * order data and invokeWechatPay starts a WeChat payment through the ICBC pay SDK. Alipay links go
 * to the system. Reaching a success page or receiving the wxPayResult broadcast starts a status
 * query, whose result is set before the activity finishes. Every failure path sets payStatus to 1
 * and closes.
 */
package com.melvelin.online.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.icbc.paysdk.WXPayAPI;
import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.UnionPayReq;
import com.melvelin.online.R;
import com.melvelin.online.base.BaseActivity;
import com.melvelin.online.model.BaseResponse;
import com.melvelin.online.model.OrderVO;
import com.melvelin.online.model.PayInfo;
import com.melvelin.online.net.RetrofitHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebPayActivity extends BaseActivity {

    /**
     * onReceivedError tests retryTimes <= 4 before incrementing, so counts 0 through 4 each
     * trigger a reload: up to five in all.
     */
    private static final int MAX_RETRY_TIMES = 4;
    private BridgeWebView webView;
    /**
     * Request body taken from the intent's map extra; it also supplies orderId to every status
     * query.
     */
    private HashMap<String, Object> map;
    /**
     * Null until the order reply arrives. Its url is the page loaded and retried, and its data is
     * what transPay returns to the page.
     */
    private OrderVO orderVO;
    /**
     * Reset only in onCreate and never decremented, so the reload limit covers the activity's
     * whole life.
     */
    private int retryTimes;
    /**
     * Stays null until the first page finishes loading, and while it is empty, back simply closes
     * the activity.
     */
    private String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If the intent has no extras, the screen reports a failed payment and closes at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_pay);
        if (getIntent().getExtras() == null) {
            sendPayFailEvent();
            finish();
            return;
        }
        // Registered before the order request, so a later wxPayResult broadcast reaches
        // payReceiver. RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wxPayResult");
        ContextCompat.registerReceiver(this, payReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        retryTimes = 0;
        webView = findViewById(R.id.web);
        // Handlers and clients are installed before any URL loads, so the first page already has
        // the bridge.
        setupWebView();

        // Unchecked cast of the serialized extra into the request body.
        map = (HashMap<String, Object>) getIntent().getExtras().getSerializable("map");

        // subscribeOn applies to the whole chain wherever it sits. The request therefore runs on
        // the io scheduler, while results arrive on the main thread, where the view calls below
        // must run.
        RetrofitHelper.createService().getOrderInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResponse<OrderVO>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading(null);
                    }

                    @Override
                    public void onNext(BaseResponse<OrderVO> baseResponse) {
                        // A null data payload throws at orderVO.url; the catch reports this as a
                        // failed payment and closes.
                        try {
                            hideLoading();
                            orderVO = baseResponse.data;
                            webView.loadUrl(orderVO.url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendPayFailEvent();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors also end the screen with payStatus 1.
                        hideLoading();
                        sendPayFailEvent();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    private void setupWebView() {
        // Passing true also clears disk files, so cached copies of earlier pages are not reused.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        // 不显示缩放工具
        webView.getSettings().setDisplayZoomControls(false);

        // The page invokes these handlers by these exact name strings through the bridge.
        webView.registerHandler("invokeWechatPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                handleWxPay(data, function);
            }
        });
        webView.registerHandler("transPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // If the order has not loaded yet, orderVO is null; the exception is printed and
                // the page gets no callback.
                try {
                    Log.e("tag", "handler: " + orderVO.data);
                    function.onCallBack(orderVO.data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Alerts are only logged, and the default handling still decides what the user sees.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("tag", "onJsAlert: " + url + "--" + message);
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Extends the bridge client, so bridge handling stays in place while routing, retry and
        // URL tracking are added.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("tag", "shouldOverrideUrlLoading: " + url);
                // The two success pages are matched by substring, so a trailing query or fragment
                // still matches. The navigation is cancelled and the payment status is queried
                // instead.
                if (!TextUtils.isEmpty(url) &&
                        (url.contains("http://203.0.113.10/paysuccess.html")
                                || url.contains("https://shop.example/paysuccess.html"))) {
                    checkPayStatus(map.get("orderId").toString());
                    return true;
                } else {
                    // Any URL beginning with alipay, including alipays:, goes to the system.
                    // Returning true stops the WebView from loading it.
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        // 如果安装了支付宝就打开，否则提醒安装
                        handleAlipay(url);
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only failures of the order page itself are retried. After the fifth reload
                // retryTimes is 5, and later errors are only passed to super.
                if (orderVO != null && !TextUtils.isEmpty(orderVO.url) && failingUrl.equals(orderVO.url) && retryTimes <= MAX_RETRY_TIMES) {
                    retryTimes++;
                    Log.e("tag", "onReceivedError: " + failingUrl + retryTimes + ":" + errorCode + "-" + description);
                    view.reload();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Read by onBackPressed to decide whether back leaves the screen or walks the web
                // history.
                currentUrl = url;
            }
        });
    }

    /**
     * Starts a WeChat payment for the orderId in the page's JSON data when the WeChat app is
     * installed. In that case function is not called here.
     */
    private void handleWxPay(String data, CallBackFunction function) {
        try {
            Log.e("tag", "handler: " + data);
            // Initialised on every call, before getInstance is used for the installed check.
            WXPayAPI.init(getApplicationContext(), "YOUR_WECHAT_APP_ID");
            boolean installed = WXPayAPI.getInstance().getWXApi().isWXAppInstalled();
            if (installed) {
                JSONObject jsonObject = new JSONObject(data);
                String orderId = jsonObject.getString("orderId");
                payInWx(orderId);
            } else {
                // Without WeChat, the page receives JSON with retCode 1 and a not-supported
                // message, and the screen stays open.
                toast(WXPayAPI.NO_OR_LOW_WX);
                Map<String, String> result = new HashMap<>();
                result.put("retCode", "1");
                result.put("retMsg", "微信支付暂不支持");
                function.onCallBack(gson.toJson(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * startActivity throws when no app handles the link; this is treated as Alipay not being
     * installed.
     */
    private void handleAlipay(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            // 未安装支付宝，提醒安装
            e.printStackTrace();
            // Confirming opens the Alipay download page in a browser; cancelling just closes the
            // dialog.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("未检测到支付宝客户端，请安装后重试。")
                    .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
                            startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Fetches signed payment parameters for orderId and passes them to the SDK's doSdk. No loading
     * indicator is shown.
     */
    private void payInWx(String orderId) {
        Log.e("tag", "handler: " + orderId);
        // This raw-typed local map shadows the field and carries only orderId.
        Map map = new HashMap();
        map.put("orderId", orderId);
        RetrofitHelper.createService().getWxPayInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            Log.e("tag", "onNext: " + s);
                            // A reply whose data is null throws at the first field read and falls
                            // into the catch.
                            PayInfo payInfo = gson.fromJson(s, PayInfo.class);
                            // These are static SDK fields, so the values set here also apply to
                            // any later SDK call in the process.
                            Constants.PAY_LIST_IP = "https://gw.open.icbc.com.cn";
                            Constants.URL_APIP = "https://gw.open.icbc.com.cn/api";
                            Constants.URL_EPAY = "https://b2c.icbc.com.cn";
                            // merSignMsg becomes the sign and tranData the business content. The
                            // remaining fields copy across by name.
                            UnionPayReq reqBean = new UnionPayReq();
                            reqBean.setAppId(payInfo.data.appId);
                            reqBean.setMsgId(payInfo.data.msgId);
                            reqBean.setFormat(payInfo.data.format);
                            reqBean.setCharset(payInfo.data.charset);
                            reqBean.setSignType(payInfo.data.signType);
                            reqBean.setSign(payInfo.data.merSignMsg);
                            reqBean.setTimestamp(payInfo.data.timestamp);
                            reqBean.setBizContent(payInfo.data.tranData);
                            WXPayAPI.getInstance().doSdk(WebPayActivity.this, reqBean);
                        } catch (Exception e) {
                            // Any parsing or SDK error ends the screen as a failed payment.
                            Log.e("tag", "onNext: err:" + e);
                            e.printStackTrace();
                            sendPayFailEvent();
                            finish();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("tag", "onError: " + e);
                        // Shows the error text to the user before failing and closing.
                        toast(e.getMessage());
                        sendPayFailEvent();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Acts only on the wxPayResult action, and then queries the server, so the reported status
     * comes from that query rather than from the broadcast's extras.
     */
    private class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tag", "onReceive: receive--" + intent.getAction());
            if ("wxPayResult".equals(intent.getAction())) {
                checkPayStatus(map.get("orderId").toString());
            }
        }
    }

    /**
     * Created along with the activity instance, so it exists before onCreate registers it, and the
     * same object is unregistered in onDestroy.
     */
    private final PayReceiver payReceiver = new PayReceiver();

    @Override
    protected void onDestroy() {
        // The receiver is registered only when the intent has extras.
        if (getIntent().getExtras() != null) {
            unregisterReceiver(payReceiver);
        }
        super.onDestroy();
    }

    /**
     * Queries the order's trade state with buzType 1, then always finishes the activity.
     */
    private void checkPayStatus(String orderId) {
        Map map = new HashMap();
        map.put("orderId", orderId);
        map.put("buzType", "1");
        RetrofitHelper.createService().getPayStatus(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading("正在查询支付状态");
                    }

                    @Override
                    public void onNext(String baseResponse) {
                        Log.e("tag", "onNext: " + baseResponse);
                        try {
                            // Example: a reply with code 0 and data.tradeState X sets payStatus to
                            // X. Code 2, or a reply without data or tradeState, sets 1.
                            JSONObject jsonObject = new JSONObject(baseResponse);
                            if (jsonObject.getInt("code") == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String tradeState = data.getString("tradeState");
                                sendPayStatusEvent(tradeState);
                            } else {
                                sendPayFailEvent();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendPayFailEvent();
                        }
                        // Loading is hidden and the screen finished on every path, after the
                        // result has been set, so the caller receives it.
                        hideLoading();
                        finish();

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("tag", "onError: " + e);
                        // Transport errors are reported as a failed payment.
                        sendPayFailEvent();
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only stores the result, which the caller sees once the activity finishes. Success and
     * failure both use RESULT_OK, so callers must read payStatus. A later call overwrites an
     * earlier one.
     */
    private void sendPayStatusEvent(String tradeState) {
        Log.e("tag", "sendPayStatusEvent: " + "send---" + tradeState);
        Intent intent = new Intent();
        intent.putExtra("payStatus", tradeState);
        setResult(RESULT_OK, intent);
    }

    /**
     * Failure is the status string 1, in the same extra as real trade states.
     */
    private void sendPayFailEvent() {
        sendPayStatusEvent("1");
    }


    /**
     * Back closes the screen if no page has finished loading or the current page is the order
     * page. Otherwise it steps back through the WebView history, and closes only when there is
     * none.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(currentUrl)) {
            super.onBackPressed();
        } else {
            // 当前页面属于下单页（忽略 # 之后的路由）时直接退出
            boolean orderMatch = orderVO != null && !TextUtils.isEmpty(orderVO.url) &&
                    currentUrl.contains(orderVO.url.substring(0, orderVO.url.contains("#") ? orderVO.url.indexOf("#") : orderVO.url.length()));
            if (orderMatch) {
                super.onBackPressed();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Goes through onBackPressed, so the button follows the same history rules.
     */
    public void backClick(View view) {
        onBackPressed();
    }

    /**
     * Closes at once; if no result was set yet, the caller gets the default cancelled result.
     */
    public void closeClick(View view) {
        finish();
    }
}
