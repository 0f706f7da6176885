// Stand-in for the AR SDK's localization manager (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class VDARLocalizationManager {
  /** The most recent of the providers' last known fixes, or null. */
  @SuppressLint("MissingPermission")
  public Location getCurrentBestLocationEstimate() {
    LocationManager manager = (LocationManager) VDARSDKController.getAndroidActivity().getSystemService(Context.LOCATION_SERVICE);
    Location best = null;
    if (manager == null) {
      return null;
    }
    for (String provider : manager.getProviders(true)) {
      try {
        Location l = manager.getLastKnownLocation(provider);
        if (l != null && (best == null || l.getTime() > best.getTime())) {
          best = l;
        }
      } catch (SecurityException e) {
        // no permission for this provider
      }
    }
    return best;
  }
}
