/*
 * Exposes two methods to page JavaScript and forwards each call to the DorvarioWebView it was
 * built with; methods marked @JavascriptInterface run on a WebView background thread, not the UI
 * thread.
 */
package com.dorvario.webview

import android.util.Log
import android.webkit.JavascriptInterface

private const val LOG_TAG = "WebAppInterface"

class WebAppInterface(private val webView: DorvarioWebView) {

    @JavascriptInterface
    fun onLastVideoWithAutoplayReceived(source: String) {
        Log.d(LOG_TAG, "onLastVideoWithAutoplayReceived: $source")
        webView.startFullscreenOnce(source)
    }

    @JavascriptInterface
    fun onCheckUserInput(userInput: String) {
        Log.d(LOG_TAG, "--onCheckUserInput: $userInput")
        webView.listener?.onInterfaceResponse("USER_INPUT", userInput)
    }
}
