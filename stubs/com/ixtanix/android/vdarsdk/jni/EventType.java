// Stand-in for the AR SDK's JNI enum of engine event types (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public enum EventType {
  DETECTED,
  LOST,
  PROXIMITY_CHANGED,
  CLICK;

  public final int swigValue() {
    return ordinal();
  }
}
