// Stand-in for the AR SDK's content event interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public interface VDARContentEventReceiver {
  void onReceiveContentEvent(String eventName, String eventParams);
}
