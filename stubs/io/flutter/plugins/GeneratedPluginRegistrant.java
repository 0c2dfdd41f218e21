// Stand-in for Flutter's engine (host program): the generated registrant; the Dart side's pub
// plugins are not part of this build, so there is nothing to register.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
