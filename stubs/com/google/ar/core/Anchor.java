// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

public class Anchor {
  private final Pose pose;

  Anchor(Pose pose) {
    this.pose = pose;
  }

  public Pose getPose() {
    return pose;
  }

  public void detach() {}
}
