// Stand-in for the AR SDK's matrix helper (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk.arcore.helpers;

import android.opengl.Matrix;

public class MatrixHelper {
  public static float[] getIdentityMatrix4x4() {
    float[] m = new float[16];
    Matrix.setIdentityM(m, 0);
    return m;
  }
}
