/*
 * Adds headers to every outgoing OkHttp request. Each request gets a "platform: Android" header,
 * and a "token" header is added only when LoginInfoUtil returns a non-empty token.
 */
package com.melvelin.online.net

import com.melvelin.online.util.LoginInfoUtil
import okhttp3.Interceptor
import okhttp3.Response

class NormalInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = LoginInfoUtil.getToken()
        val oldRequest = chain.request()
        val tokenHeader = "token"
        // Both a null and an empty token skip the token header.
        if (token.isNullOrEmpty()) {
            return chain.proceed(
                oldRequest
                    .newBuilder()
                    .addHeader("platform", "Android")
                    .build()
            )
        }
        return chain.proceed(
            oldRequest.newBuilder()
                .addHeader("platform", "Android")
                .addHeader(tokenHeader, token)
                .build()
        )
    }
}
