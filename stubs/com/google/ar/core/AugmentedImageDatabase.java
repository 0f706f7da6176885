// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class AugmentedImageDatabase {
  private final List<String> names = new ArrayList<>();

  public AugmentedImageDatabase(Session session) {
  }

  public synchronized int addImage(String name, Bitmap image) {
    names.add(name);
    return names.size() - 1;
  }

  public int addImage(String name, Bitmap image, float widthInMeters) {
    return addImage(name, image);
  }
}
