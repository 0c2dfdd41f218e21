/*
 * Writes msg to logcat at error level under the tag "tag".
 */
package com.melvelin.online.util

import android.util.Log

fun showLog(msg: String) {
    Log.e("tag", msg)
}
