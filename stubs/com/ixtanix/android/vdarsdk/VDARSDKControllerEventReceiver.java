// Stand-in for the AR SDK's controller event interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import java.util.ArrayList;

public interface VDARSDKControllerEventReceiver {
  void onCodesRecognized(ArrayList<VDARCode> codes);

  void onFatalError(String errorDescription);

  void onEnterContext(VDARContext context);

  void onExitContext(VDARContext context);

  void onTrackingStarted(int imageWidth, int imageHeight);

  void onPresentAnnotations();

  void onAnnotationsHidden();

  void onRequireSynchronization(ArrayList<VDARPrior> priors);
}
