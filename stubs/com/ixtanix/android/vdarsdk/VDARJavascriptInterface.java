// Stand-in for the AR SDK's JavaScript bridge of its web views (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import android.webkit.JavascriptInterface;

public class VDARJavascriptInterface {
  private final VDARWebView webView;

  VDARJavascriptInterface(VDARWebView webView) {
    this.webView = webView;
  }

  @JavascriptInterface
  public void playMovie(String url) {
    webView.playMovie(url);
  }

  @JavascriptInterface
  public void openURL(String url) {
    webView.openInternalURL(url);
  }

  @JavascriptInterface
  public void close() {
    webView.closeBrowser();
  }
}
