/*
 * Rewrites each response passing through it so that its caching headers allow reuse for ten
 * minutes, whatever the server sent.
 */
package app.network

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class CacheControlInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val cacheControl =
            CacheControl.Builder().maxAge(10, TimeUnit.MINUTES).build()

        val response = chain.proceed(chain.request())
        return response.newBuilder()
            .removeHeader("Pragma")
            .removeHeader("Cache-Control")
            .header("Cache-Control", cacheControl.toString()).build()
    }
}
