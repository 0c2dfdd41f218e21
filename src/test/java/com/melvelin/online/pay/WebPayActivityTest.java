/*
 * Robolectric tests of WebPayActivity against a local MockWebServer. An order request fills a
 * BridgeWebView with the order page, and the page gets the order data through "transPay". A
 * success URL, or a WeChat result broadcast, triggers a trade-state query, and its outcome closes
 * the activity with a payStatus extra that the Channel passes on as a "routeMain" message. Every
 * response the activity needs is queued before the call that triggers it, because the server
 * answers requests in queue order.
 */
package com.melvelin.online.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.icbc.paysdk.WXPayAPI;
import com.icbc.paysdk.model.UnionPayReq;
import com.melvelin.online.Channel;
import com.melvelin.online.R;
import com.melvelin.online.net.RetrofitHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class WebPayActivityTest {

    /**
     * The "#/pay" fragment matters in the back test. There a finished page at this address with
     * another fragment still counts as the order page.
     */
    private static final String ORDER_URL = "https://pay.test/order#/pay";
    /**
     * JUnit builds a new test instance per test method, so every test starts with a fresh server
     * and an empty queue.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port. The base URL must be set before any activity is built, or its
        // requests would not reach the queued responses.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        RetrofitHelper.setBaseUrl(server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void payicbcLoadsTheOrderPageAndRoutesMainWithTheQueriedTradeState() throws Exception {
        Channel channel = new Channel();
        server.enqueue(json("{\"code\":0,\"data\":{\"data\":\"order-data\",\"url\":\"" + ORDER_URL + "\"}}"));
        HashMap<String, Object> order = new HashMap<>();
        order.put("orderId", "42");
        // Calling "payicbc" starts WebPayActivity. Robolectric only records that start, so the
        // test takes the recorded intent and builds the activity from it.
        channel.call("payicbc", order);
        Intent started = shadowOf(Channel.app()).getNextStartedActivity();
        WebPayActivity pay = Robolectric.buildActivity(WebPayActivity.class, started).setup().get();

        // takeRequest gives null after the 5 second timeout. A missing request would then fail
        // with an exception on the next line.
        RecordedRequest orderRequest = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/icbc/pay/orderPay", orderRequest.getPath());
        assertEquals("Android", orderRequest.getHeader("platform"));
        // No token is stored in this test, so the request carries no token header. The second test
        // stores one and sees it sent.
        assertNull(orderRequest.getHeader("token"));
        assertTrue(orderRequest.getBody().readUtf8().contains("\"orderId\":\"42\""));
        BridgeWebView web = pay.findViewById(R.id.web);
        // The page is loaded only after the order response has been handled, so the test waits for
        // the URL before asserting it.
        Channel.await(() -> ORDER_URL.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(ORDER_URL, shadowOf(web).getLastLoadedUrl());
        List<String> answers = new ArrayList<>();
        // "transPay" answers the page with the "data" field of the order response, "order-data".
        web.callHandlerFromPage("transPay", "", answers::add);
        assertEquals(Collections.singletonList("order-data"), answers);

        server.enqueue(json("{\"code\":0,\"data\":{\"tradeState\":\"0\"}}"));
        // The success URL is intercepted rather than loaded, and it starts a businessQuery for
        // order 42 with buzType "1".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/paysuccess.html?id=42"));
        RecordedRequest query = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/icbc/pay/businessQuery", query.getPath());
        String body = query.getBody().readUtf8();
        assertTrue(body.contains("\"orderId\":\"42\"") && body.contains("\"buzType\":\"1\""));
        Channel.await(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Intent result = shadowOf(pay).getResultIntent();
        // The queried tradeState "0" comes back as payStatus "0".
        assertEquals("0", result.getStringExtra("payStatus"));

        // The result is fed to the Channel's activity as if the started activity had returned.
        // After idle, the last message to Dart is routeMain, carrying that payStatus as "result".
        shadowOf(channel.activity).receiveResult(started, Activity.RESULT_OK, result);
        Channel.idle();
        assertEquals("routeMain", channel.toDart().get(channel.toDart().size() - 1).method);
        assertEquals(Collections.singletonMap("result", "0"), channel.toDart().get(channel.toDart().size() - 1).arguments);
    }

    @Test
    public void aFailedOrderRequestOrNoExtrasCloseWithPayStatusOneAndTheRequestSendsTheStoredToken() throws Exception {
        // The token is read from the "flutter.token" key of FlutterSharedPreferences. commit()
        // writes it at once, before the activity is built.
        Channel.app().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.token", "t-1").commit();
        // A 500 reply counts as a failed order request, so the activity closes with payStatus "1".
        server.enqueue(new MockResponse().setResponseCode(500));
        WebPayActivity pay = open();
        assertEquals("t-1", server.takeRequest(5, TimeUnit.SECONDS).getHeader("token"));
        Channel.await(pay::isFinishing);
        assertEquals("1", shadowOf(pay).getResultIntent().getStringExtra("payStatus"));

        // The activity is built with no extras at all. It finishes during setup with payStatus
        // "1", and destroy() ends its lifecycle.
        ActivityController<WebPayActivity> bare = Robolectric.buildActivity(WebPayActivity.class).setup();
        assertTrue(bare.get().isFinishing());
        assertEquals("1", shadowOf(bare.get()).getResultIntent().getStringExtra("payStatus"));
        bare.destroy();
    }

    @Test
    public void invokeWechatPayWithoutWeChatAnswersUnsupported() throws Exception {
        // installWeChat is not called here, so "invokeWechatPay" answers retCode "1" with the
        // unsupported message and shows the SDK's NO_OR_LOW_WX toast.
        server.enqueue(json("{\"code\":0,\"data\":{\"data\":\"d\",\"url\":\"" + ORDER_URL + "\"}}"));
        BridgeWebView web = open().findViewById(R.id.web);
        List<String> answers = new ArrayList<>();
        web.callHandlerFromPage("invokeWechatPay", "{\"orderId\":\"42\"}", answers::add);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).contains("\"retCode\":\"1\"") && answers.get(0).contains("微信支付暂不支持"));
        assertEquals(WXPayAPI.NO_OR_LOW_WX, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invokeWechatPayHandsThePayInfoToTheIcbcSdkAndTheWeChatResultQueriesTheState() throws Exception {
        // installWeChat is called first here, so the same handler goes on to request
        // /icbc/wechat/action instead of answering unsupported.
        Channel.installWeChat(0x28000000);
        server.enqueue(json("{\"code\":0,\"data\":{\"data\":\"d\",\"url\":\"" + ORDER_URL + "\"}}"));
        WebPayActivity pay = open();
        BridgeWebView web = pay.findViewById(R.id.web);
        // This consumes the order request, so the next takeRequest returns the WeChat action
        // request.
        server.takeRequest(5, TimeUnit.SECONDS);
        server.enqueue(json("{\"code\":0,\"data\":{\"appId\":\"a1\",\"msgId\":\"m1\",\"format\":\"json\",\"charset\":\"UTF-8\","
                + "\"signType\":\"RSA2\",\"merSignMsg\":\"sig\",\"timestamp\":\"t1\",\"tranData\":\"biz\"}}"));
        web.callHandlerFromPage("invokeWechatPay", "{\"orderId\":\"42\"}", data -> {
        });
        RecordedRequest action = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/icbc/wechat/action", action.getPath());
        Channel.await(() -> WXPayAPI.getInstance().getLastRequest() != null);
        UnionPayReq req = WXPayAPI.getInstance().getLastRequest();
        // The eight response fields are passed to UnionPayReq in order. merSignMsg becomes the
        // sign and tranData becomes the bizContent.
        assertEquals("a1|m1|json|UTF-8|RSA2|sig|t1|biz", String.join("|", req.getAppId(), req.getMsgId(), req.getFormat(),
                req.getCharset(), req.getSignType(), req.getSign(), req.getTimestamp(), req.getBizContent()));

        // This queued reply answers the trade query that the broadcast starts. Its code 500 makes
        // the activity close with payStatus "1".
        server.enqueue(json("{\"code\":500,\"msg\":\"no\"}"));
        // The broadcast is limited to the app's own package, and idle() lets its receiver run
        // before the request is checked.
        Channel.app().sendBroadcast(new Intent("wxPayResult").setPackage(Channel.app().getPackageName()));
        Channel.idle();
        assertEquals("/icbc/pay/businessQuery", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        Channel.await(pay::isFinishing);
        assertEquals("1", shadowOf(pay).getResultIntent().getStringExtra("payStatus"));
    }

    @Test
    public void alipayLinksOpenAlipayOrAskToInstallIt() throws Exception {
        server.enqueue(json("{\"code\":0,\"data\":{\"data\":\"d\",\"url\":\"" + ORDER_URL + "\"}}"));
        WebPayActivity pay = open();
        BridgeWebView web = pay.findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp"));
        assertEquals("alipays://platformapi/startApp", shadowOf(pay).getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric only starts intents that some activity resolves.
        // Nothing handles alipays, so the second click shows the install dialog instead.
        shadowOf(Channel.app()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp"));
        assertEquals("未检测到支付宝客户端，请安装后重试。", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void orderPageErrorsReloadAtMostFiveTimes() throws Exception {
        server.enqueue(json("{\"code\":0,\"data\":{\"data\":\"d\",\"url\":\"" + ORDER_URL + "\"}}"));
        WebPayActivity pay = open();
        BridgeWebView web = pay.findViewById(R.id.web);
        Channel.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Eight errors on the order URL give five reloads, so errors past the fifth are ignored.
        for (int i = 0; i < 8; i++) {
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", ORDER_URL);
        }
        assertEquals(5, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void backClosesOnTheOrderPageOrBeforeAnyPageElseGoesBackInHistory() throws Exception {
        server.enqueue(json("{\"code\":0,\"data\":{\"data\":\"d\",\"url\":\"" + ORDER_URL + "\"}}"));
        WebPayActivity pay = open();
        BridgeWebView web = pay.findViewById(R.id.web);
        Channel.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The history holds the order page and then the card page. Back on the card page goes back
        // once and leaves the activity open.
        shadowOf(web).pushEntryToHistory(ORDER_URL);
        shadowOf(web).pushEntryToHistory("https://pay.test/card");
        client.onPageFinished(web, "https://pay.test/card");
        pay.backClick(null);
        assertFalse(pay.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        client.onPageFinished(web, "https://pay.test/order#/done");
        pay.backClick(null);
        assertTrue(pay.isFinishing());

        // On a fresh activity no page has finished loading yet, so back closes it straight away.
        WebPayActivity fresh = open();
        fresh.backClick(null);
        assertTrue(fresh.isFinishing());
    }

    /**
     * The order map is sent as the "map" extra. Only orderId "42" is set.
     */
    private static WebPayActivity open() {
        HashMap<String, Object> order = new HashMap<>();
        order.put("orderId", "42");
        Intent intent = new Intent(Channel.app(), WebPayActivity.class).putExtra("map", order);
        return Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
    }

    /**
     * The Content-Type header marks each queued body as JSON for the client that reads it.
     */
    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }
}
