// Stand-in for the beacon library's consumer interface bundled with the AR SDK (outside code, missing).
package com.ixtanix.vidibeacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public interface BeaconConsumer {
  void onBeaconServiceConnect();

  Context getApplicationContext();

  void unbindService(ServiceConnection connection);

  boolean bindService(Intent intent, ServiceConnection connection, int mode);
}
