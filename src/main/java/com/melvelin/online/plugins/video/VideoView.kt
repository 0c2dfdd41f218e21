/*
 * Provides a Flutter platform view that plays video with ExoPlayer inside a PlayerView without
 * playback controls. Flutter controls it through the "com.flutter.video" method channel: "play"
 * loads and starts a URL, and "preview" captures the current frame. Each change in playing state
 * is sent back to Flutter as "playChanged". A frame capture runs PixelCopy on its own
 * HandlerThread, writes a JPEG to the cache, then opens PhotoPreviewActivity on the UI thread.
 * dispose stops and releases the player.
 */
package com.melvelin.online.plugins.video

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.luck.picture.lib.thread.PictureThreadUtils
import com.melvelin.online.preview.PhotoPreviewActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import java.io.File
import java.io.FileOutputStream

class VideoView(val context: Context, messenger: BinaryMessenger):PlatformView,
    MethodChannel.MethodCallHandler {
    /**
     * The view's player is created in init, so each instance owns one ExoPlayer until dispose.
     */
    var playerView: PlayerView = PlayerView(context)
    private val methodChannel: MethodChannel = MethodChannel(messenger, "com.flutter.video")
    init {
        playerView.useController = false
        playerView.player = ExoPlayer.Builder(context).build()
        // Registers this view as the handler for calls on the channel name.
        methodChannel.setMethodCallHandler(this)
        playerView.player?.addListener(object :Player.Listener{
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                methodChannel.invokeMethod("playChanged",isPlaying)
                Log.e("TAG", "onIsPlayingChanged: $isPlaying", )
            }
        })
    }
    override fun getView(): View {
        return playerView
    }
    override fun dispose() {
        Log.e("TAG", "dispose: ", )
        playerView.player?.stop()
        playerView.player?.release()
    }

    /**
     * "play" takes the media URL as its argument; "preview" captures the current frame; both are
     * answered at once, other methods as not implemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.e("TAG", "onMethodCall: ${call.method}:${call.arguments}", )
        when(call.method){
            "play" -> {
                play(call.arguments.toString())
                result.success(null)
            }
            "preview" -> {
                // A capture is attempted only while the player is playing; otherwise the call just
                // returns success.
                if (playerView.player != null && playerView.player!!.isPlaying){
                    // The cast throws if the player view's surface is not a SurfaceView.
                    val view = playerView.videoSurfaceView as SurfaceView
                    takeScreenshotWithPixelCopy(context, view) { imagePath ->
                        if (imagePath.isEmpty()) return@takeScreenshotWithPixelCopy
                        val imgUrls = ArrayList<String>()
                        imgUrls.add(imagePath)
                        val intent = Intent(context, PhotoPreviewActivity::class.java)
                        intent.putExtra("index", 0)
                        intent.putExtra("imgUrls", imgUrls)
                        intent.putExtra("canDownload", false)
                        // NEW_TASK is needed when the context passed in is not an Activity.
                        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
                // Flutter gets its answer right away, before the asynchronous capture finishes.
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
    private fun play(url:String){
        // Stopping first drops any current item. With playWhenReady set, playback starts once
        // prepare finishes loading the new URL.
        playerView.player?.stop()
        playerView.player?.playWhenReady = true
        playerView.player?.setMediaItem(MediaItem.fromUri(url))
        playerView.player?.prepare()
    }
    private fun takeScreenshotWithPixelCopy(
        context: Context,
        videoView: SurfaceView,
        callback: (String) -> Unit
    ) {
        val width = videoView.width
        val height = videoView.height
        // The bitmap matches the surface's current pixel size.
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        // Create a HandlerThread and start it.
        val thread = HandlerThread("PixelCopier")
        // The PixelCopy callback runs on this thread's looper, so the JPEG is written off the main
        // thread.
        thread.start()
        try {
            // Make the request to copy.
            PixelCopy.request(
                videoView,
                bitmap,
                {
                    if (it == PixelCopy.SUCCESS) {
                        // The millisecond timestamp gives each capture its own name in the cache's
                        // img folder.
                        val imageName = "${System.currentTimeMillis()}.jpg"
                        val imgDir = File(context.cacheDir, "img")
                        if (!imgDir.exists()) {
                            imgDir.mkdir()
                        }
                        val imgFile = File(context.cacheDir, "img/$imageName")
                        FileOutputStream(imgFile).use { out ->
                            // Compress the bitmap to save it
                            bitmap.compress(
                                Bitmap.CompressFormat.JPEG,
                                100,
                                out
                            )
                        }
                        // The callback starts an activity, so it is posted to the UI thread.
                        PictureThreadUtils.runOnUiThread {
                            callback(imgFile.absolutePath)
                        }
                    }
                    // The thread is quit once the copy finishes, whether or not it succeeded. On a
                    // non-SUCCESS result the callback is not called.
                    thread.quitSafely()
                }, Handler(thread.looper)
            )
        } catch (e: IllegalArgumentException) {
            // If the request rejects its arguments, the thread is quit and the caller gets an
            // empty path.
            thread.quitSafely()
            callback("")
            e.printStackTrace()
        }
    }
}
