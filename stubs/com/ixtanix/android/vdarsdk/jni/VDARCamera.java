// Stand-in for the AR SDK's JNI proxy of the engine's camera model (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public class VDARCamera {
  private static final VDARCamera instance = new VDARCamera();

  private int frameHeight;
  private int frameWidth;

  public static VDARCamera get() {
    return instance;
  }

  public synchronized void setCameraDeviceFrameSize(int height, int width) {
    frameHeight = height;
    frameWidth = width;
  }
}
