// Stand-in for the AR SDK's JNI enum of rendering states (native renderer absent).
package com.ixtanix.android.vdarsdk.jni;

public enum RenderingState {
  RENDERING_EMPTY,
  RENDERING_FULL,
  RENDERING_TRACKING_STARTED
}
