// Stand-in for the AR SDK's push notification controller (outside code, missing from the sources): no push service.
package com.ixtanix.android.vdarsdk;

public class PushNotificationController {
  private static final PushNotificationController instance = new PushNotificationController();

  private boolean enabled;
  private String token;

  public static PushNotificationController getInstance() {
    return instance;
  }

  public synchronized void setNotificationsSupport(boolean enable) {
    enabled = enable;
  }

  public synchronized boolean isNotificationSupportEnabled() {
    return enabled;
  }

  public synchronized void onTokenRefresh(String newToken) {
    token = newToken;
  }

  /** Registering the token needs a push service; none is present. */
  public void updateNotificationSupport() {
  }
}
