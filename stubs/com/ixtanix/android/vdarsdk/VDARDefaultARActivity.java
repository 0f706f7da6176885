// Stand-in for the AR SDK's default AR activity (outside code, missing from the sources): an AR view, camera behind
// the licence.
package com.ixtanix.android.vdarsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows a VDARAnnotationView; onCreate passes the contextId extra, if any, to previewContext, and
 * onResume calls setActivity(this) before resuming the view.
 */
public class VDARDefaultARActivity extends Activity {
  static final String EXTRA_CONTEXT_ID = "contextId";
  static final String EXTRA_OPTIONS = "options";
  static final String EXTRA_CODE_RECOGNITION = "codeRecognition";

  private VDARAnnotationView annotationView;

  public static void open(Context context, String contextId, String options, boolean codeRecognition) {
    Intent intent = new Intent(context, VDARDefaultARActivity.class);
    intent.putExtra(EXTRA_CONTEXT_ID, contextId);
    intent.putExtra(EXTRA_OPTIONS, options);
    intent.putExtra(EXTRA_CODE_RECOGNITION, codeRecognition);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    annotationView = new VDARAnnotationView(this, null);
    setContentView(annotationView);
    String contextId = getIntent().getStringExtra(EXTRA_CONTEXT_ID);
    if (contextId != null) {
      VDARSDKController.getInstance().previewContext(contextId, null);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    VDARSDKController.getInstance().setActivity(this);
    annotationView.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    annotationView.onPause();
  }
}
