/*
 * Declares a log tag constant that is private to this file.
 */
@file:JvmName("FileToDownloadKt")

package com.dorvario.client.download

private const val LOG_TAG = "FileToDownload"
