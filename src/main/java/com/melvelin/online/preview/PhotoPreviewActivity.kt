/*
 * Displays a swipeable pager of image URLs handed over in the launching intent, with a 1-based
 * "current/total" counter, and can save the current image to the device gallery. onCreate reads
 * the "imgUrls", "index" and "canDownload" extras, builds the adapter and keeps the counter in
 * step with page selection. downloadPic shows a non-cancellable progress dialog, loads the bitmap
 * through Glide, writes it as a JPEG under cacheDir/img, inserts it into MediaStore, and reports
 * the outcome as DOWNLOAD_SUCCESS or DOWNLOAD_FAIL to the main-looper handler, which closes the
 * dialog and shows a toast. scanCachedImage keeps one MediaScannerConnection in a field and reuses
 * it across calls.
 */
package com.melvelin.online.preview

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.melvelin.online.R
import com.melvelin.online.widget.PhotoViewPager

import java.io.File
import java.io.FileOutputStream

class PhotoPreviewActivity : AppCompatActivity() {
    private lateinit var photoPager: PhotoViewPager
    private lateinit var tvIndex: TextView
    private lateinit var ivDownload: ImageView
    /**
     * Created in onCreate, shown by downloadPic and dismissed only by the handler; it is
     * non-cancellable, so it stays up until a result message arrives.
     */
    private lateinit var progressDialog: ProgressDialog
    private var index: Int = 0
    /**
     * Stays empty unless the intent carries the list; the adapter and both counter updates read
     * this same list.
     */
    private var imgUrls: ArrayList<String> = ArrayList()
    private var mediaScannerConnection: MediaScannerConnection? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_preview)
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("正在下载")
        ivDownload = findViewById(R.id.iv_download)
        photoPager = findViewById(R.id.pager_photo)
        tvIndex = findViewById(R.id.tv_index)
        val bundle = intent.extras
        bundle?.let {
            val urls = bundle.getSerializable("imgUrls")
            urls?.run {
                // Unchecked cast: an extra of any other Serializable type throws
                // ClassCastException here.
                imgUrls = urls as ArrayList<String>
            }
            // A missing "index" gives 0, and a missing "canDownload" gives false, which hides the
            // download button.
            index = bundle.getInt("index")
            val canDownload = bundle.getBoolean("canDownload")
            ivDownload.visibility = if (canDownload) View.VISIBLE else View.GONE
        }
        photoPager.adapter = PhotoPreviewAdapter(this, imgUrls)
        photoPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Converts the 0-based position to 1-based text, e.g. position 2 of 5 URLs shows
                // "3/5".
                tvIndex.text = "${position + 1}/${imgUrls.size}"
            }
        })
        // Setting the page can fire no selection event, for example when index is 0 and the pager
        // is already there, so the counter is also set directly below; index 3 with 5 URLs shows
        // "4/5".
        photoPager.currentItem = index
        tvIndex.text = "${photoPager.currentItem + 1}/${imgUrls.size}"
    }

    companion object {
        const val DOWNLOAD_SUCCESS = 1
        const val DOWNLOAD_FAIL = 2
    }

    fun turnBack(view: View) {
        finish()
    }

    fun log(msg: Any) {
        Log.e("tag", "PhotoPreviewActivity: $msg")
    }

    /**
     * Bound to the main looper so results posted from the worker thread or load callbacks update
     * the dialog and show toasts on the UI thread.
     */
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                DOWNLOAD_SUCCESS -> {
                    // The isShowing check skips dismiss when the dialog is already closed, for
                    // example after a repeated result message.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    Toast.makeText(this@PhotoPreviewActivity, "已下载至相册", Toast.LENGTH_SHORT).show()
                }
                DOWNLOAD_FAIL -> {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    Toast.makeText(this@PhotoPreviewActivity, "下载失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Shows a blocking dialog, then loads the current image as a bitmap on a worker thread.
     * Exceptions thrown while starting the load, and a failed load, post DOWNLOAD_FAIL, and the
     * dialog is closed by the handler.
     */
    fun downloadPic(view: View) {
        try {
            progressDialog.show()
            Thread {
                try {
                    // Reads the page shown when the thread runs, not when the button was pressed.
                    val url = imgUrls.get(photoPager.currentItem)
                    Glide.with(this)
                            .asBitmap()
                            .load(url)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    log(Thread.currentThread())
                                    // Named after the current time in milliseconds, e.g.
                                    // 123456789.jpg, so successive saves get distinct names.
                                    val fileName = "${System.currentTimeMillis()}.jpg"
                                    val dir = File(cacheDir, "img")
                                    if (!dir.exists()) {
                                        dir.mkdir()
                                    }
                                    // Same location as dir plus fileName, the layout
                                    // scanCachedImage also expects.
                                    val cacheFile = File(cacheDir, "img/${fileName}")
                                    // use closes the stream even if compress throws; quality 100
                                    // is the JPEG maximum.
                                    FileOutputStream(cacheFile).use {
                                        resource.compress(Bitmap.CompressFormat.JPEG, 100, it);
                                    }
                                    // Copies the cached file into the gallery with fileName as its
                                    // title.
                                    MediaStore.Images.Media.insertImage(contentResolver, cacheFile.absolutePath, fileName, null)
                                    // getUriForFile throws unless a provider with this authority
                                    // is declared and covers this cache path.
                                    val uri = FileProvider.getUriForFile(this@PhotoPreviewActivity, "com.melvelin.online.fileprovider", cacheFile);
                                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                    handler.sendEmptyMessage(DOWNLOAD_SUCCESS)
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    handler.sendEmptyMessage(DOWNLOAD_FAIL)
                                }
                            })
                } catch (e: Exception) {
                    // This catch covers only the code that runs while the request is being
                    // started, not the callbacks above.
                    handler.sendEmptyMessage(DOWNLOAD_FAIL)
                }
            }.start()
        } catch (e: Exception) {
            // Covers failures in showing the dialog or starting the thread.
            log(e)
            handler.sendEmptyMessage(DOWNLOAD_FAIL)
        }
    }

    /**
     * Scans the named file in the image cache directory through a single, reused connection. The
     * scan starts once the connection is up, and the connection is dropped when the scan completes.
     */
    fun scanCachedImage(fileName: String) {
        try {
            // The client, and so the scanned path, is fixed by the fileName of the call that
            // creates it; later calls reconnect that same client.
            if (mediaScannerConnection == null) {
                mediaScannerConnection = MediaScannerConnection(this, object : MediaScannerConnection.MediaScannerConnectionClient {
                    override fun onMediaScannerConnected() {
                        mediaScannerConnection?.scanFile("${cacheDir.absolutePath}/img/$fileName", null);
                    }

                    override fun onScanCompleted(path: String?, uri: Uri?) {
                        // Disconnecting after each scan lets the next connect() call open the
                        // connection again.
                        mediaScannerConnection?.disconnect();
                    }
                })
            }
            mediaScannerConnection?.connect();
        } catch (e: Exception) {
            log(e)
        }
    }
}
