// Stand-in for the JPush SDK (push service): plain; init registers the device under a random id.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
    private static boolean debugMode;
    private static String registrationId;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static synchronized void init(Context context) {
        if (registrationId == null) {
            // Random local id, unlike JPush's server-issued one.
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }
}
