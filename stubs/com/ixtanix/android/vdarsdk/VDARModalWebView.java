// Stand-in for the AR SDK's modal web view activity (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import android.app.Activity;
import android.os.Bundle;

public class VDARModalWebView extends Activity {
  static final String EXTRA_URL = "url";
  static final String EXTRA_LOCAL_FILES_PATH = "localFilesPath";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    VDARWebView webView = new VDARWebView(getIntent(), this);
    setContentView(webView);
    webView.checkUpdateURLAndLayout(getIntent().getStringExtra(EXTRA_URL), true);
  }
}
