// Stand-in for the AR SDK's vision sensor (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public class VisionSensor extends Sensor {
  VisionSensor(String sensorId) {
    super(sensorId);
  }

  @Override
  public String getType() {
    return "Vision";
  }
}
