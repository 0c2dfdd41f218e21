/*
 * Signs the app user into and out of the Hyphenate IM client and keeps a local per-user database
 * in step with that session. The database is opened for the user after a login and closed after a
 * logout. login answers both a Flutter MethodChannel.Result and a Boolean callback exactly once on
 * every path: no stored token, the same user already signed in, or the async login's success or
 * error. When a different user is signed in, that session is logged out synchronously before the
 * new login starts.
 */
package com.melvelin.online.im

import android.app.Activity
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.easeim.DemoApplication
import com.hyphenate.easeim.common.db.DemoDbHelper
import com.melvelin.online.util.LoginInfoUtil
import com.melvelin.online.util.showLog
import io.flutter.plugin.common.MethodChannel

object IMUtil {


    /**
     * 登录
     * @param userName 用户名
     * @param result 回调
     * @param context 上下文
     * @param loginCallback 登录回调
     */
    fun login(
        userName: String,
        result: MethodChannel.Result,
        context: Activity,
        loginCallback: (Boolean) -> Unit
    ) {
        showLog("im:login:" + userName)
        val token = LoginInfoUtil.getToken();
        // Without a stored token the IM login is skipped and reported as failed.
        if (token.isNullOrEmpty()) {
            result.error("-1", "no token", null)
            loginCallback(false)
            return
        }
        showLog("im:isLogin:" + EMClient.getInstance().isLoggedIn())
        // Already signed in as this user, so it reports success without touching the session or
        // the database.
        if (EMClient.getInstance().currentUser == userName) {
            result.success("success")
            loginCallback(true)
            return
        }
        // 先 退出登录
        if (EMClient.getInstance().isLoggedIn()) {
            // Synchronous logout whose status decides the database close: only 0 closes it, and
            // otherwise the login below goes ahead with the old database left open.
            val logoutStatus = EMClient.getInstance().logout(true)
            showLog("im:logout:" + logoutStatus)
            if (logoutStatus == 0) {
                DemoDbHelper.getInstance(DemoApplication.getInstance()).closeDb();
            }
        }
        // 然后 登录
        EMClient.getInstance().login(userName, "<im-password>", object : EMCallBack {
            override fun onSuccess() {
                showLog("im:login success :" + userName)
                DemoDbHelper.getInstance(DemoApplication.getInstance()).initDb(userName);
                // Flutter expects MethodChannel results on the platform thread, so the answer is
                // posted through the Activity's runOnUiThread rather than given on the callback's
                // thread.
                context.runOnUiThread {
                    result.success("success")
                    loginCallback(true)
                }
            }

            override fun onProgress(progress: Int, status: String?) {
            }

            override fun onError(code: Int, error: String?) {
                // Code 200 still opens this user's database before the error is reported, so local
                // data is ready even though the call answers failure.
                if (code == 200) {
                    DemoDbHelper.getInstance(DemoApplication.getInstance()).initDb(userName);
                }
                showLog("im:error:" + code + ":" + error)
                context.runOnUiThread {
                    result.error(code.toString(), error ?: "", null)
                    loginCallback(false)
                }
            }

        })


    }

    /**
     * 退出登录
     */
    fun logout() {
        // Asynchronous logout: the database is closed only when the client reports success, and an
        // error is only logged.
        EMClient.getInstance().logout(true, object : EMCallBack {
            override fun onSuccess() {
                showLog("im-logout:success")
                DemoDbHelper.getInstance(DemoApplication.getInstance()).closeDb()
            }

            override fun onProgress(progress: Int, status: String?) {
            }

            override fun onError(code: Int, error: String?) {
                showLog("im-logout:error:" + code + ":" + error)
            }
        })
    }


}
