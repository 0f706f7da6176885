// Stand-in for the AR SDK's AR view (outside code, missing from the sources; its OpenGL renderer is native): draws
// nothing, drives the camera streams of the SDK.
package com.ixtanix.android.vdarsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VDARAnnotationView extends View {
  private float animationSpeed = 1f;

  public VDARAnnotationView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void onResume() {
    VDARSDKController controller = VDARSDKController.getInstance();
    controller.registerAnnotationView(this);
    controller.startCamera(VDARSDKController.ImageStreamType.RECOGNITION);
    controller.startCamera(VDARSDKController.ImageStreamType.RENDERING);
  }

  public void onPause() {
    VDARSDKController controller = VDARSDKController.getInstance();
    controller.stopCamera(VDARSDKController.ImageStreamType.RENDERING);
    controller.stopCamera(VDARSDKController.ImageStreamType.RECOGNITION);
    controller.unregisterAnnotationView(this);
  }

  public void setAnimationSpeed(float speed) {
    animationSpeed = speed;
  }

  /** No OpenGL surface renders here, so engine work goes to the SDK's own rendering thread. */
  public boolean isRendering() {
    return false;
  }

  public void queueEvent(Runnable r) {
    VDARSDKController.getInstance().runInRenderingThread(r);
  }
}
