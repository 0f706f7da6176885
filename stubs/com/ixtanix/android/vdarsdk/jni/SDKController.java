// Stand-in for the AR SDK's native SDK controller (native library absent): licence never valid, no key is made.
package com.ixtanix.android.vdarsdk.jni;

public class SDKController {
  public enum ApplicationState {
    ACTIVE_IN_BACKGROUND,
    ACTIVE_IN_FOREGROUND_AR_VIEW_HIDDEN,
    ACTIVE_IN_FOREGROUND_AR_VIEW_SHOWN
  }

  private static final String SDK_VERSION = "6.0.0-standin";
  private static final SDKController instance = new SDKController();

  private volatile String databaseDir;
  private volatile String licenseKey;
  private volatile ApplicationState state = ApplicationState.ACTIVE_IN_BACKGROUND;

  public static void initialize(String dir, String licenseKey, boolean background) {
    instance.databaseDir = dir;
    instance.licenseKey = licenseKey;
    instance.state = background ? ApplicationState.ACTIVE_IN_BACKGROUND : ApplicationState.ACTIVE_IN_FOREGROUND_AR_VIEW_HIDDEN;
  }

  public static SDKController getInstance() {
    return instance;
  }

  public static String getSDK_VERSION() {
    return SDK_VERSION;
  }

  /** Headers the engine adds to every resource download. */
  public static void getHeadersForRessourceLoader(StringStringMap headers) {
    headers.set("X-VDARSDK-Version", SDK_VERSION);
  }

  String getDatabaseDir() {
    return databaseDir;
  }

  public void applicationStateChanged(ApplicationState newState) {
    state = newState;
  }

  public ApplicationState getCurrentApplicationState() {
    return state;
  }

  /**
   * The licence is verified by the vendor's native library, which is absent: no key is valid,
   * so camera streams and recognition never start.
   */
  public boolean isLicenseValid() {
    return false;
  }

  public void changeLicenseKey(String newLicenseKey) {
    licenseKey = newLicenseKey;
  }

  public void releaseMemory() {
    RenderingEngine.getInstance().unloadRenderingData();
  }

  /** Notification scripts run in the native script engine, which needs a valid licence. */
  public void processRemoteNotification(String notificationId, String script) {
  }

  public void processLocalNotification(String notificationId, String params) {
  }

  public boolean save() {
    return databaseDir != null;
  }
}
