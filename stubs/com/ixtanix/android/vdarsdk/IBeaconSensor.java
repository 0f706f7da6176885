// Stand-in for the AR SDK's iBeacon sensor (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public class IBeaconSensor extends Sensor {
  private float rssi = -999;
  private float distance = -1;

  IBeaconSensor(String sensorId) {
    super(sensorId);
  }

  public float getRssi() {
    return rssi;
  }

  void setRssi(float rssi) {
    this.rssi = rssi;
  }

  public float getDistance() {
    return distance;
  }

  void setDistance(float distance) {
    this.distance = distance;
  }

  @Override
  public String getType() {
    return "iBeacon";
  }
}
