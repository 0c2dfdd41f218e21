// Stand-in for the EaseIM demo app (IM sign-in service): plain; the demo's IM set-up.
package com.hyphenate.easeim;

import android.content.Context;

public class DemoHelper {
    private static final DemoHelper instance = new DemoHelper();
    private Context context;

    public static DemoHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }
}
