package com.melvelin.online.util

import android.content.Context
import com.melvelin.online.App

/**
 * The login token is stored by the Flutter side, whose shared_preferences plugin keeps its values
 * in "FlutterSharedPreferences" with a "flutter." prefix.
 */
object LoginInfoUtil {

    fun getToken(): String? {
        // Before App.application is set the answer is null, as when no token is stored.
        val context = App.application ?: return null
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.token", null)
    }
}
