/*
 * Shows a web page in a JavaScript-enabled WebView, titled and addressed by the "title" and "url"
 * intent extras; the title bar's left button finishes the activity, and its other buttons do
 * nothing.
 */
package com.melvelin.online.preview

import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.melvelin.online.R

class WebActivity : AppCompatActivity() {
    private lateinit var titleBar: TitleBar
    private lateinit var web: WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        titleBar = findViewById(R.id.tb_title)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onRightClick(v: View) {
            }

            override fun onTitleClick(v: View) {
            }
        })
        web = findViewById(R.id.web)
        web.settings.javaScriptEnabled = true
        val bundle = intent.extras
        bundle?.let {
            val title = bundle.getString("title")
            val url = bundle.getString("url")
            // A missing title or url extra becomes an empty string; without any extras bundle, no
            // title is set and no page is loaded.
            titleBar.setTitle(title ?: "")
            web.loadUrl(url ?: "")
        }
    }
}
