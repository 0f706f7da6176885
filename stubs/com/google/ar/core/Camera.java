// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

import android.opengl.Matrix;

public class Camera {
  private final Pose pose = Pose.IDENTITY;

  public Pose getPose() {
    return pose;
  }

  public Pose getDisplayOrientedPose() {
    return pose;
  }

  public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
    Matrix.perspectiveM(dest, offset, 60, 1, near, far);
  }
}
