// Stand-in for the AR SDK's JNI enum of device orientations (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public enum VDARDeviceOrientation {
  VDAR_DEVICE_ORIENTATION_PORTRAIT,
  VDAR_DEVICE_ORIENTATION_LANDSCAPE_LEFT,
  VDAR_DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN,
  VDAR_DEVICE_ORIENTATION_LANDSCAPE_RIGHT
}
