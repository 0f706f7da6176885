// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

public class AugmentedImage implements Trackable {
  private final Pose centerPose;

  AugmentedImage(Pose centerPose) {
    this.centerPose = centerPose;
  }

  @Override
  public TrackingState getTrackingState() {
    return TrackingState.TRACKING;
  }

  @Override
  public Anchor createAnchor(Pose pose) {
    return new Anchor(pose);
  }

  public Pose getCenterPose() {
    return centerPose;
  }
}
