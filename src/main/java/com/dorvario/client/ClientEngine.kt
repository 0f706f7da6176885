/*
 * Provides one shared Android Ktor engine, created lazily on the first getEngine call.
 */
package com.dorvario.client

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.android.Android

private val clientEngine: HttpClientEngine by lazy { Android.create() }

fun getEngine(): HttpClientEngine {
    return clientEngine
}
