// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

import android.content.Context;

public class ArCoreApk {
  public enum Availability {
    UNKNOWN_ERROR,
    UNSUPPORTED_DEVICE_NOT_CAPABLE,
    SUPPORTED_INSTALLED
  }

  private static final ArCoreApk instance = new ArCoreApk();

  public static ArCoreApk getInstance() {
    return instance;
  }

  public Availability checkAvailability(Context context) {
    return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
  }
}
