// Stand-in for the AR SDK's JNI proxy of an iBeacon sensor (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public class IBeaconSensor {
  private final float rssi;
  private final float distance;

  IBeaconSensor(float rssi, float distance) {
    this.rssi = rssi;
    this.distance = distance;
  }

  public float getRSSI() {
    return rssi;
  }

  public float getDistance() {
    return distance;
  }
}
