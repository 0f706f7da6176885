/*
 * Open DorvarioWebView listener with defaults: onLinkClicked returns false, page finish is ignored
 * and no header text is added; subclasses override what they need.
 */
package com.dorvario.tabgame.ui.widgets

import com.dorvario.core.DorvarioCoreActivity
import com.dorvario.core.DorvarioCoreApplication
import com.dorvario.webview.DorvarioWebView

open class SimpleWebViewListener: DorvarioWebView.OnWebViewListener {
    /**
     * Captured once, when the listener is constructed.
     */
    override val currentActivity: DorvarioCoreActivity = DorvarioCoreApplication.getCurrentActivity()

    override fun onLinkClicked(link: String?): Boolean {
        return false
    }

    override fun onPageFinished(webView: DorvarioWebView) {}

    override fun addToHtmlHeader(): String {
        return ""
    }
}
