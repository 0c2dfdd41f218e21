// Stand-in for the EaseIM demo app (IM sign-in service): plain; the demo's application base.
package com.hyphenate.easeim;

import android.app.Application;

public class DemoApplication extends Application {
    private static DemoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static DemoApplication getInstance() {
        return instance;
    }
}
