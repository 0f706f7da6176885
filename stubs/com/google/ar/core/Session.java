// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;

public class Session {
  private Config config = new Config();

  public Session(Context context) throws UnavailableDeviceNotCompatibleException {
    if (ArCoreApk.getInstance().checkAvailability(context) != ArCoreApk.Availability.SUPPORTED_INSTALLED) {
      throw new UnavailableDeviceNotCompatibleException();
    }
  }

  public Config getConfig() {
    return config;
  }

  public void configure(Config config) {
    this.config = config;
  }

  public void resume() {
  }

  public void pause() {
  }

  public Frame update() {
    return new Frame();
  }
}
