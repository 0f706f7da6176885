// Stand-in for the AR SDK's GPS position (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk.geopoint;

public class GpsPoint {
  private final float latitude;
  private final float longitude;

  public GpsPoint(float latitude, float longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public float getLatitude() {
    return latitude;
  }

  public float getLongitude() {
    return longitude;
  }
}
