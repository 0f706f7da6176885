// Stand-in for the AR SDK's JNI proxy of a 3x3 matrix (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public class VDARMatrix3x3 {
  private final float[] values = {1, 0, 0, 0, 1, 0, 0, 0, 1};

  public float get(int row, int col) {
    return values[row * 3 + col];
  }

  public void set(int row, int col, float value) {
    values[row * 3 + col] = value;
  }
}
