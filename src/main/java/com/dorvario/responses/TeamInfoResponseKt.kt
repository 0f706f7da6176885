/*
 * Names the JVM facade class and holds a private log tag.
 */
@file:JvmName("TeamInfoResponseKt")

package com.dorvario.responses

private const val LOG_TAG = "TeamInfoResponse"
