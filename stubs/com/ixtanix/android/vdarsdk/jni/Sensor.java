// Stand-in for the AR SDK's JNI proxy of a sensor (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public class Sensor {
  public enum SensorType {
    VIDIBEACON,
    PROXIMITY,
    VISION
  }

  private final String id;
  private final SensorType type;
  private final String linkedContextId;
  private final boolean fired;
  private final float rssi;
  private final float distance;

  public Sensor(String id, SensorType type, String linkedContextId, boolean fired, float rssi, float distance) {
    this.id = id;
    this.type = type;
    this.linkedContextId = linkedContextId;
    this.fired = fired;
    this.rssi = rssi;
    this.distance = distance;
  }

  public String getID() {
    return id;
  }

  public SensorType getType() {
    return type;
  }

  public String getLinkedContextID() {
    return linkedContextId;
  }

  public boolean isFired() {
    return fired;
  }

  public VidiBeaconSensor copyAsVidiBeacon() {
    return new VidiBeaconSensor(rssi);
  }

  public IBeaconSensor copyAsIBeacon() {
    return new IBeaconSensor(rssi, distance);
  }
}
