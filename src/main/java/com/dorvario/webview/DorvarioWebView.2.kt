package com.dorvario.webview

/**
 * Private to this file, so it does not clash with the LOG_TAG in WebAppInterface.kt.
 */
private const val LOG_TAG = "DorvarioWebView"
