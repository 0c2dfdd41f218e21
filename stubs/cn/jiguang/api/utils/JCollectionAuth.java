// Stand-in for the JPush SDK (push service): plain; the auto-wake-up switch.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean autoWakeup = true;

    public static void enableAutoWakeup(Context context, boolean enable) {
        autoWakeup = enable;
    }

    public static boolean isAutoWakeupEnabled() {
        return autoWakeup;
    }
}
