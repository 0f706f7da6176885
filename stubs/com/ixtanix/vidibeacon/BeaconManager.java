// Stand-in for the beacon library's manager bundled with the AR SDK (outside code, missing): no Bluetooth scanning
// service, consumers are connected at once.
package com.ixtanix.vidibeacon;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BeaconManager {
  private static BeaconManager instance;

  private final List<BeaconConsumer> consumers = new ArrayList<>();

  public static synchronized BeaconManager getInstanceForApplication(Context context) {
    if (instance == null) {
      instance = new BeaconManager();
    }
    return instance;
  }

  public void bind(BeaconConsumer consumer) {
    synchronized (this) {
      if (consumers.contains(consumer)) {
        return;
      }
      consumers.add(consumer);
    }
    consumer.onBeaconServiceConnect();
  }

  public synchronized void unbind(BeaconConsumer consumer) {
    consumers.remove(consumer);
  }

  public synchronized boolean isBound(BeaconConsumer consumer) {
    return consumers.contains(consumer);
  }
}
