/*
 * Both public calls go through share. share sorts the params by key, draws each non-empty value as
 * one line of text under the optional image, writes a JPEG and opens a chooser for it through the
 * FileProvider. Any exception along the way is logged and turns into "fail".
 */
package com.melvelin.online.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * Draws share posters (the shop image, when there is one, above the texts of the params) into
 * cache/img and shares them as images. Each call returns the poster's path, or "fail".
 */
object ShareImageUtil {

    private const val WIDTH = 750
    private const val LINE_HEIGHT = 48

    fun shareShop(params: Map<String, String>, bitmap: Bitmap?, context: Context): String {
        // The shopImg entry is removed so its value is not drawn as text; the image arrives as the
        // bitmap instead.
        return share(params.filterKeys { it != "shopImg" }, bitmap, context)
    }

    fun shareForCart(params: Map<String, String>, context: Context): String {
        return share(params, null, context)
    }

    private fun share(params: Map<String, String>, image: Bitmap?, context: Context): String {
        return try {
            val lines = params.toSortedMap().values.filter { it.isNotEmpty() }
            // The image height is scaled to the 750 px width with integer division: a 1000x500
            // image gives 500*750/1000 = 375. A zero-width bitmap throws, and the call returns
            // "fail".
            val imageHeight = image?.let { it.height * WIDTH / it.width } ?: 0
            // One 48 px row per line plus one more: three lines give 375 + 48*(3+1) = 567, which
            // leaves room below the last baseline.
            val poster = Bitmap.createBitmap(WIDTH, imageHeight + LINE_HEIGHT * (lines.size + 1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(poster)
            canvas.drawColor(Color.WHITE)
            image?.let { canvas.drawBitmap(Bitmap.createScaledBitmap(it, WIDTH, imageHeight, true), 0f, 0f, null) }
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.BLACK
            paint.textSize = 32f
            // In that example the baselines sit at 423, 471 and 519, each 24 px from the left
            // edge.
            lines.forEachIndexed { i, line ->
                canvas.drawText(line, 24f, (imageHeight + LINE_HEIGHT * (i + 1)).toFloat(), paint)
            }
            val dir = File(context.cacheDir, "img")
            dir.mkdirs()
            val file = File(dir, "${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { poster.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val uri = FileProvider.getUriForFile(context, "com.melvelin.online.fileprovider", file)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(intent, "分享"))
            file.path
        } catch (e: Exception) {
            showLog("share image fail: $e")
            "fail"
        }
    }
}
