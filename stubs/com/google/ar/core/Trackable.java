// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

public interface Trackable {
  TrackingState getTrackingState();

  Anchor createAnchor(Pose pose);
}
