// Stand-in for the AR SDK's sensor event interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public interface VDARSDKSensorEventReceiver {
  void onSensorTriggered(Sensor sensor, VDARContext context);

  void onSensorUpdated(Sensor sensor, VDARContext context);
}
