/*
 * Holds only a private log tag, in the JVM class ErrorResponseKt.
 */
@file:JvmName("ErrorResponseKt")

package com.dorvario.client.responses

private const val LOG_TAG: String = "ErrorResponse"
