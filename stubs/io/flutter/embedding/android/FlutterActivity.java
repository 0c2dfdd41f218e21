// Stand-in for Flutter's engine (host program): an Activity that sets up a FlutterEngine, shows the
// splash and, as the engine is ready at once here, goes straight on to "Flutter".
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
        }
        configureFlutterEngine(flutterEngine);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        SplashScreen splash = provideSplashScreen();
        if (splash != null) {
            root.addView(splash.createSplashView(this, savedInstanceState));
            splash.transitionToFlutter(root::removeAllViews);
        }
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
