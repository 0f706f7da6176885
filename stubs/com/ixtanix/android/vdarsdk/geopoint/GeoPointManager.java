// Stand-in for the AR SDK's GPS point database (outside code, missing from the sources; points come with the
// contexts' native data, none here).
package com.ixtanix.android.vdarsdk.geopoint;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeoPointManager {
  private static final List<VDARGPSPoint> points = new ArrayList<>();

  /** The points whose detection radius holds the position, with their distance. */
  public static synchronized List<VDARGPSPoint> getNearbyGPSPoints(float latitude, float longitude) {
    List<VDARGPSPoint> nearby = new ArrayList<>();
    float[] distance = new float[1];
    for (VDARGPSPoint p : points) {
      Location.distanceBetween(latitude, longitude, p.getLat(), p.getLon(), distance);
      if (distance[0] <= p.getDetectionRadius()) {
        nearby.add(new VDARGPSPoint(p.getLat(), p.getLon(), p.getDetectionRadius(), p.getContextID(), p.getLabel(), p.getCategory(), distance[0]));
      }
    }
    return nearby;
  }
}
