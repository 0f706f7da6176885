// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core;

/** A rigid transform: translation and rotation quaternion (x, y, z, w). */
public class Pose {
  public static final Pose IDENTITY = new Pose(new float[] {0, 0, 0}, new float[] {0, 0, 0, 1});

  private final float[] t;
  private final float[] q;

  public Pose(float[] translation, float[] rotation) {
    t = translation.clone();
    q = rotation.clone();
  }

  public float tx() {
    return t[0];
  }

  public float ty() {
    return t[1];
  }

  public float tz() {
    return t[2];
  }

  /** Column-major 4x4 matrix. */
  public void toMatrix(float[] dest, int offset) {
    float x = q[0], y = q[1], z = q[2], w = q[3];
    float[] m = {
        1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0,
        2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w), 0,
        2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0,
        t[0], t[1], t[2], 1};
    System.arraycopy(m, 0, dest, offset, 16);
  }

  /** The pose's axis (0: x, 1: y, 2: z) scaled by scale. */
  public void getTransformedAxis(int axis, float scale, float[] dest, int offset) {
    float[] m = new float[16];
    toMatrix(m, 0);
    for (int i = 0; i < 3; i++) {
      dest[offset + i] = m[axis * 4 + i] * scale;
    }
  }
}
