/*
 * Shows a web page in a WebView with JavaScript enabled, and lets that page pick one image from
 * the device gallery when it asks for a file. The page address comes from the launching intent's
 * "url" extra. A file request from the page reaches the WebChromeClient, which opens
 * PictureSelector in single-image mode. The chosen image's file Uri goes back through the page's
 * callback, and a cancel sends null instead. The title bar's left button closes the screen, and
 * the WebView is destroyed along with the activity.
 */
package com.melvelin.online.customer

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.melvelin.online.R
import com.melvelin.online.image.GlideEngine
import java.io.File

class CustomerActivity: AppCompatActivity() {

    private lateinit var titleBar: TitleBar
    private lateinit var webView: WebView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer)
        // A missing extras bundle or missing "url" key falls back to an empty string, which is
        // still passed to loadUrl at the end of onCreate.
        val url = intent.extras?.getString("url") ?: ""
        titleBar = findViewById(R.id.tb_title)
        webView = findViewById(R.id.web)
        // Set before loadUrl below, so scripts on the first page already run.
        webView.settings.javaScriptEnabled = true
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })

        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Opens the gallery limited to images with a single selection, and returns as soon
                // as that one image is picked.
                PictureSelector.create(this@CustomerActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)// 单选
                    .imageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
                    .isSingleDirectReturn(true)
                    .forResult(object : OnResultCallbackListener<LocalMedia?> {
                        override fun onResult(result: MutableList<LocalMedia?>?) {
                            try {
                                // A null or empty result sends nothing back to filePathCallback.
                                if (!result.isNullOrEmpty()) {
                                    val media = result[0]
                                    // Prefers realPath and falls back to path when realPath is
                                    // null or empty, since TextUtils.isEmpty covers both.
                                    val path = if (TextUtils.isEmpty(media!!.realPath)) {
                                        media.path
                                    } else {
                                        media.realPath
                                    }
                                    val uri = Uri.fromFile(File(path))
                                    // Only the first selected item is reported, as a one-element
                                    // array of file Uris.
                                    filePathCallback?.onReceiveValue(arrayOf(uri))
                                }
                            } catch (e: java.lang.Exception) {
                                // An exception is only printed, and in that case filePathCallback
                                // gets no answer.
                                e.printStackTrace()
                            }
                        }

                        override fun onCancel() {
                            // Null tells the WebView the chooser closed without a file, so the
                            // pending request is finished.
                            filePathCallback?.onReceiveValue(null)
                        }
                    })
                // Returning true tells the WebView that this client handles the request and will
                // answer filePathCallback itself.
                return true
            }
        }
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }
}
