// Stand-in for the AR SDK's camera frame receiver interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public interface VDARImageReceiver {
  void processNewImageFrame(VDARFrame frame, double currentTime);
}
