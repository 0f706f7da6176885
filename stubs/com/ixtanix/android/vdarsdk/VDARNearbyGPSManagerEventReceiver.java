// Stand-in for the AR SDK's nearby GPS point interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.geopoint.VDARGPSPoint;

import java.util.List;

public interface VDARNearbyGPSManagerEventReceiver {
  void onNewNearbyGPSPoints(List<VDARGPSPoint> points, float latitude, float longitude);
}
