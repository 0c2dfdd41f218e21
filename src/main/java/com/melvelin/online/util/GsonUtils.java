package com.melvelin.online.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the JSON the Flutter side sends and receives.
 */
public class GsonUtils {

    /**
     * Gson instances are thread-safe, so this one can serve every caller.
     */
    public static Gson gson = new Gson();
}
