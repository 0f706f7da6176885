// Stand-in for the AR SDK's camera image source interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk.camera;

import com.ixtanix.android.vdarsdk.VDARSDKController;

public interface VDARImageSender {
  void setSDKController(VDARSDKController controller);

  void startImageStream();

  void stopImageStream();

  void autofocus();

  String generateCameraReport();
}
