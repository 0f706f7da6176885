// Stand-in for the AR SDK's local notification interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public interface LocalNotificationListener {
  void onNotificationPosted();
}
