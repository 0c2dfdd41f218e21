/*
 * Checks the WeChat Pay and Alipay methods of the channel. For WeChat Pay, the test fakes an
 * installed WeChat and checks that the prepay JSON becomes a pay request sent to it. It then feeds
 * WeChat's answer into WXPayEntryActivity and sees the outcome reach Dart through routeMain. For
 * Alipay, it checks that an empty order is ignored and that the real reply arrives asynchronously.
 */
package com.melvelin.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.melvelin.online.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import io.flutter.plugin.common.MethodCall;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * The JSON names differ from PayReq's: mchId becomes partnerId, prePayId becomes prepayId,
     * timestamp becomes timeStamp and paySign becomes sign, as the assertions below trace.
     */
    private static final String PREPAY = "{\"timestamp\":\"1700000000\",\"mchId\":\"m1\",\"prePayId\":\"wx123\","
            + "\"nonceStr\":\"n1\",\"signType\":\"MD5\",\"paySign\":\"s1\"}";

    @Test
    public void wxpayWithoutWeChatToastsAndDoesNotReply() {
        Channel channel = new Channel();
        assertTrue(channel.call("wxpay", PREPAY).none());
        assertEquals("手机未安装微信！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wxpaySendsThePrepayToWeChatAndWeChatsAnswerRoutesMain() throws Exception {
        Channel.installWeChat(0x28000000);
        Channel channel = new Channel();
        channel.call("wxpay", PREPAY);

        Intent toWeChat = shadowOf(Channel.app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq sent = new PayReq();
        sent.fromBundle(toWeChat.getExtras());
        assertEquals(App.APP_ID, sent.appId);
        assertEquals("m1", sent.partnerId);
        assertEquals("wx123", sent.prepayId);
        assertEquals("n1", sent.nonceStr);
        assertEquals("1700000000", sent.timeStamp);
        assertEquals("s1", sent.sign);
        // packageValue is absent from the prepay JSON and is expected as this fixed value.
        assertEquals("Sign=WXPay", sent.packageValue);

        WXPayEntryActivity entry = answerFromWeChat(0);
        assertTrue(entry.isFinishing());
        MethodCall routeMain = channel.toDart().get(channel.toDart().size() - 1);
        assertEquals("routeMain", routeMain.method);
        // Error code 0 maps to the success status. The newest call to Dart carries it, and a
        // wxPayResult broadcast is sent as well.
        assertEquals(Collections.singletonMap("result", NhqConstants.PAY_STATUS_SUCCESS), routeMain.arguments);
        assertTrue(shadowOf(Channel.app()).getBroadcastIntents().stream()
                .anyMatch(intent -> "wxPayResult".equals(intent.getAction())));
    }

    @Test
    public void weChatCancelIsUnpaidAndOtherErrorsFail() {
        Channel channel = new Channel();
        // No WeChat install is needed, because the answer goes straight to the entry activity: -2
        // maps to unpaid and -1 maps to fail.
        answerFromWeChat(-2);
        assertEquals(Collections.singletonMap("result", NhqConstants.PAY_STATUS_UNPAID), last(channel).arguments);
        answerFromWeChat(-1);
        assertEquals(Collections.singletonMap("result", NhqConstants.PAY_STATUS_FAIL), last(channel).arguments);
    }

    @Test
    public void alipayRepliesWithTheOutcomeAndIgnoresAnEmptyOrder() throws Exception {
        Channel channel = new Channel();
        // An empty order gets no reply at all. A real order replies from a background thread,
        // hence the await before only().
        assertTrue(channel.call("alipay", "").none());
        Channel.Replies replies = channel.call("alipay", "app_id=1&biz_content=%7B%7D&method=alipay.trade.app.pay");
        Channel.await(() -> !replies.none());
        assertEquals("{\"result\":\"1\"}", replies.only());
    }

    private static MethodCall last(Channel channel) {
        return channel.toDart().get(channel.toDart().size() - 1);
    }

    /** Delivers a pay answer to WXPayEntryActivity the way WeChat's intent carries it. */
    private static WXPayEntryActivity answerFromWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The checksum below is computed over this content, the SDK version and the package given
        // in the other extras, so all of these must change together.
        String content = "weixin://sendresp?appid=" + App.APP_ID;
        Intent intent = new Intent(Channel.app(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 0x28000000, "com.tencent.mm"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // Idles so that the entry activity's handling, including its call to Dart, has run before
        // the caller inspects it.
        Channel.idle();
        return entry;
    }
}
