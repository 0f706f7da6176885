// Stand-in for the AR SDK's notification helper (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public class NotificationHelper {
  /** Shows the content of the notified context. */
  public static void activateContext(String contextId) {
    VDARContext context = VDARSDKController.getInstance().getContext(contextId);
    if (context != null) {
      context.activate();
    }
  }
}
