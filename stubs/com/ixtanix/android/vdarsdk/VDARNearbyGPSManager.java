// Stand-in for the AR SDK's nearby GPS manager (outside code, missing from the sources): reports the points near
// the best location estimate.
package com.ixtanix.android.vdarsdk;

import android.location.Location;

import com.ixtanix.android.vdarsdk.geopoint.GeoPointManager;
import com.ixtanix.android.vdarsdk.geopoint.VDARGPSPoint;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class VDARNearbyGPSManager {
  private final List<VDARNearbyGPSManagerEventReceiver> receivers = new CopyOnWriteArrayList<>();
  private Timer timer;

  public void startNearbyGPSDetection() {
    startNearbyGPSDetection(60000, 100, 10, 100);
  }

  public synchronized void startNearbyGPSDetection(long gpsScanningFrequency, float precisionMeters, int maxContextsInSameAnchor, final float acceptedAccuracy) {
    stopNearbyGPSDetection();
    timer = new Timer("NearbyGPSDetection");
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        Location l = VDARSDKController.getInstance().getLocalizationManager().getCurrentBestLocationEstimate();
        if (l == null || (l.hasAccuracy() && l.getAccuracy() > acceptedAccuracy)) {
          return;
        }
        List<VDARGPSPoint> points = GeoPointManager.getNearbyGPSPoints((float) l.getLatitude(), (float) l.getLongitude());
        for (VDARNearbyGPSManagerEventReceiver receiver : receivers) {
          receiver.onNewNearbyGPSPoints(points, (float) l.getLatitude(), (float) l.getLongitude());
        }
      }
    }, 0, gpsScanningFrequency);
  }

  public synchronized void stopNearbyGPSDetection() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  public void registerEventReceiver(VDARNearbyGPSManagerEventReceiver receiver) {
    receivers.add(receiver);
  }

  public void unregisterEventReceiver(VDARNearbyGPSManagerEventReceiver receiver) {
    receivers.remove(receiver);
  }
}
