// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

public class Plane implements Trackable {
  private final Pose centerPose;
  private final float extentX;
  private final float extentZ;

  Plane(Pose centerPose, float extentX, float extentZ) {
    this.centerPose = centerPose;
    this.extentX = extentX;
    this.extentZ = extentZ;
  }

  @Override
  public TrackingState getTrackingState() {
    return TrackingState.TRACKING;
  }

  @Override
  public Anchor createAnchor(Pose pose) {
    return new Anchor(pose);
  }

  /** The plane is the rectangle of its extents around its centre. */
  public boolean isPoseInPolygon(Pose pose) {
    return Math.abs(pose.tx() - centerPose.tx()) <= extentX / 2 && Math.abs(pose.tz() - centerPose.tz()) <= extentZ / 2;
  }
}
