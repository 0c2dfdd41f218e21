/*
 * On engine attach, registers VideoViewFactory under the view type
 * "plugins.flutter.io/video_view", so Flutter can create native video views by that name.
 * Detaching does nothing.
 */
package com.melvelin.online.plugins.video

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

class VideoViewPlugin: FlutterPlugin {
  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    val viewRegistry: PlatformViewRegistry = binding.platformViewRegistry
    val messenger: BinaryMessenger = binding.binaryMessenger
    viewRegistry.registerViewFactory("plugins.flutter.io/video_view", VideoViewFactory(messenger))
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

  }
}
