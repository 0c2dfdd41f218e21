/*
 * Robolectric tests for two payment screens. PayResultActivity shows the status and amount extras
 * of its intent and can be closed from two places. PayActivity reads a JSON extra, opens the
 * JSON's "url" with the whole JSON url-encoded as its data query parameter, and gives the WebView
 * a PayInterface bridge. Each activity is built with setup(), so its lifecycle has reached the
 * resumed state before the test looks at its views.
 */
package com.melvelin.online.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.melvelin.online.Channel;
import com.melvelin.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

    @Test
    public void payResultShowsStatusAndAmountAndCloses() {
        Intent intent = new Intent(Channel.app(), PayResultActivity.class).putExtra("status", "支付成功").putExtra("amount", "12.50");
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        assertEquals("支付成功", ((TextView) result.findViewById(R.id.tv_pay_status)).getText().toString());
        // The amount extra is plain text, "12.50", and the screen is expected to put a ￥ sign in
        // front of it.
        assertEquals("￥12.50", ((TextView) result.findViewById(R.id.tv_amount)).getText().toString());
        ((TitleBar) result.findViewById(R.id.tb_title)).getLeftView().performClick();
        assertTrue(result.isFinishing());

        // A second instance is built because the first one is already finishing, so this checks
        // the other close control on its own.
        PayResultActivity other = Robolectric.buildActivity(PayResultActivity.class, intent).setup().get();
        // The first child of android.R.id.content is the root of the inflated layout. Its last
        // child is the control that is expected to close the screen.
        ViewGroup layout = (ViewGroup) ((ViewGroup) other.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void payPageLoadsTheOrderUrlWithItsDataAndTheBridge() throws Exception {
        String json = "{\"url\":\"https://pay.test/p\",\"data\":\"d 1\"}";
        Intent intent = new Intent(Channel.app(), PayActivity.class).putExtra("json", json);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        WebView web = pay.findViewById(R.id.web_pay);
        // The whole JSON string is encoded, not just its "data" value. URLEncoder uses form
        // encoding, so the space in "d 1" becomes "+".
        assertEquals("https://pay.test/p?data=" + URLEncoder.encode(json, "utf-8"), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge") instanceof PayInterface);
        ((TitleBar) pay.findViewById(R.id.tb_title)).getLeftView().performClick();
        assertTrue(pay.isFinishing());
    }
}
