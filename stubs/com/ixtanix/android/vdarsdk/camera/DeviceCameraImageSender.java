// Stand-in for the AR SDK's device camera source (outside code, missing from the sources): no camera device, so
// no frames are sent.
package com.ixtanix.android.vdarsdk.camera;

import com.ixtanix.android.vdarsdk.VDARSDKController;

import java.io.IOException;

public class DeviceCameraImageSender implements VDARImageSender {
  private VDARSDKController controller;
  private boolean streaming;

  /** Becomes the image source of the started SDK. */
  public DeviceCameraImageSender() throws IOException {
    VDARSDKController sdk = VDARSDKController.getInstance();
    if (sdk == null) {
      throw new IOException("The SDK is not started");
    }
    sdk.setImageSender(this);
  }

  @Override
  public void setSDKController(VDARSDKController controller) {
    this.controller = controller;
  }

  @Override
  public synchronized void startImageStream() {
    streaming = true;
  }

  @Override
  public synchronized void stopImageStream() {
    streaming = false;
  }

  @Override
  public void autofocus() {
  }

  @Override
  public synchronized String generateCameraReport() {
    return "Camera: none, stream " + (streaming ? "started" : "stopped");
  }
}
