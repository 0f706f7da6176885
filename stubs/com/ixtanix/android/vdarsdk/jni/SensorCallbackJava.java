// Stand-in for the AR SDK's JNI director class of sensor callbacks (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public class SensorCallbackJava {
  public void run(Sensor sensor, EventType eventType) {
  }
}
