/*
 * Builds a new VideoView for each platform view Flutter requests, handing it the shared messenger.
 * The view id and creation arguments are not used.
 */
package com.melvelin.online.plugins.video

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class VideoViewFactory (private val messenger: BinaryMessenger): PlatformViewFactory(
    StandardMessageCodec.INSTANCE){
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        return VideoView(context,messenger)
    }

}
