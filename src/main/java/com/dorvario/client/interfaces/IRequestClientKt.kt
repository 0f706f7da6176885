/*
 * Log tag for the default logging in IRequestClient.newRequest, visible within the module.
 */
@file:JvmName("IRequestClientKt")

package com.dorvario.client.interfaces

internal const val LOG_TAG = "IRequestClient"
