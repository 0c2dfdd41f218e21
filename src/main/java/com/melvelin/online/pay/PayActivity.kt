/*
 * Shows a payment web page for an order passed in as JSON. The JSON string comes from the
 * launching intent's extras and is parsed with Gson only to read the page URL. The whole JSON,
 * URL-encoded, is then appended as the data query parameter. The title bar's left button closes
 * the screen, and page scripts get a PayInterface bound to this activity under the bridge name.
 */
package com.melvelin.online.pay

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.melvelin.online.R
import com.melvelin.online.model.OrderVO

import java.net.URLEncoder

class PayActivity : AppCompatActivity() {
    private lateinit var payWeb: WebView
    private lateinit var titleBar: TitleBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        payWeb = findViewById(R.id.web_pay)
        val bundle = intent.extras
        val json = bundle?.getString("json")
        val order: OrderVO = Gson().fromJson(json, OrderVO::class.java)
        // Encoding keeps JSON characters such as quotes, braces and & from breaking the query
        // string; a space becomes "+".
        val data: String = URLEncoder.encode(json, "utf-8")
        val payUrl = order.url + "?data=" + data
        titleBar = findViewById(R.id.tb_title)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {
            }

            override fun onRightClick(v: View) {
            }

        })
        payWeb.getSettings().setJavaScriptEnabled(true)
        // Loads from the network without using the cache, so every visit fetches the current
        // payment page.
        payWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
        payWeb.setWebViewClient(object : WebViewClient() {
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest
            ): WebResourceResponse? {
                // Passes every request through unchanged to the default handling.
                return super.shouldInterceptRequest(view, request)
            }
        })
        payWeb.loadUrl(payUrl)
        payWeb.addJavascriptInterface(PayInterface(this), "WebViewJavascriptBridge")
    }
}
