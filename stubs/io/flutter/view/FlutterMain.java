// Stand-in for Flutter's engine (host program): the loader; there is no Dart snapshot to load here.
package io.flutter.view;

import android.content.Context;

public final class FlutterMain {
    public static void startInitialization(Context applicationContext) {
    }
}
