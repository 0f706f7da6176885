// Stand-in for the AR SDK's native sensor controller (native library absent): no beacon or proximity hardware.
package com.ixtanix.android.vdarsdk.jni;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorController {
  private static final SensorController instance = new SensorController();

  private final Map<EventType, List<SensorCallbackJava>> callbacks = new EnumMap<>(EventType.class);
  private final Map<Sensor.SensorType, AbstractSensorController> controllers = new EnumMap<>(Sensor.SensorType.class);

  public static SensorController getInstance() {
    return instance;
  }

  public synchronized void addSensorCallback(EventType type, SensorCallbackJava callback) {
    List<SensorCallbackJava> list = callbacks.get(type);
    if (list == null) {
      list = new CopyOnWriteArrayList<>();
      callbacks.put(type, list);
    }
    list.add(callback);
  }

  public synchronized AbstractSensorController getControllerForSensorType(Sensor.SensorType type) {
    if (type == Sensor.SensorType.VISION) {
      return VisionSensorController.getInstance();
    }
    AbstractSensorController controller = controllers.get(type);
    if (controller == null) {
      controller = new AbstractSensorController(VDARSDKEngineJNI.register(new VDARSDKEngineJNI.SensorControllerData()), true);
      controllers.put(type, controller);
    }
    return controller;
  }

  /** Beacons come from the contexts' sensors; the stand-in database holds none. */
  public boolean isContainingBeacons() {
    return false;
  }

  public void getNearbyBeacons(StringVector beacons) {
  }
}
