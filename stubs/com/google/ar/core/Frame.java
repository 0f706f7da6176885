// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

import android.media.Image;

import com.google.ar.core.exceptions.NotYetAvailableException;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A frame without tracked planes or images: no camera runs. */
public class Frame {
  private final Camera camera = new Camera();

  Frame() {
  }

  public Camera getCamera() {
    return camera;
  }

  public Image acquireCameraImage() throws NotYetAvailableException {
    throw new NotYetAvailableException();
  }

  public List<HitResult> hitTest(float x, float y) {
    return Collections.emptyList();
  }

  public <T extends Trackable> Collection<T> getUpdatedTrackables(Class<T> type) {
    return Collections.emptyList();
  }
}
