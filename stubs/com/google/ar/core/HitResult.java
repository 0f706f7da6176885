// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

public class HitResult {
  private final Trackable trackable;
  private final Pose hitPose;

  HitResult(Trackable trackable, Pose hitPose) {
    this.trackable = trackable;
    this.hitPose = hitPose;
  }

  public Trackable getTrackable() {
    return trackable;
  }

  public Pose getHitPose() {
    return hitPose;
  }

  public Anchor createAnchor() {
    return trackable.createAnchor(hitPose);
  }
}
