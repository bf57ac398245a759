/*
 * Provides one shared OkHttp client with 40-second connect and write timeouts and a 120-second
 * read timeout.
 */
package com.ixlavio.eroute.uk_android.communications

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object KOKHTTP {

    val client = OkHttpClient.Builder()
        .connectTimeout(40, TimeUnit.SECONDS)
        .writeTimeout(40, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()

}
