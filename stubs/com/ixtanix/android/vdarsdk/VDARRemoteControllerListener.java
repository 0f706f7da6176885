// Stand-in for the AR SDK's sync progress interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public interface VDARRemoteControllerListener {
  void onSyncProgress(VDARRemoteController controller, float progress, boolean isReady, String folder);
}
