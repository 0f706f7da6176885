// Stand-in for the AR SDK's JNI proxy of a VidiBeacon sensor (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public class VidiBeaconSensor {
  private final float rssi;

  VidiBeaconSensor(float rssi) {
    this.rssi = rssi;
  }

  public float getRSSI() {
    return rssi;
  }
}
