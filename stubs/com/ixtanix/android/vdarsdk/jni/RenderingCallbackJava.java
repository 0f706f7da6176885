// Stand-in for the AR SDK's JNI director class of rendering callbacks (native renderer absent).
package com.ixtanix.android.vdarsdk.jni;

public class RenderingCallbackJava {
  public void run(RenderingState status, long param1, long param2) {
  }

  /** Hands the callback's lifetime to the engine, which holds it in RenderingEngine. */
  public void swigReleaseOwnership() {
  }
}
