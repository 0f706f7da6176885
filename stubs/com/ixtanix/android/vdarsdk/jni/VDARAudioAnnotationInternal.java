// Stand-in for the AR SDK's JNI proxy of an audio annotation (native renderer absent).
package com.ixtanix.android.vdarsdk.jni;

public class VDARAudioAnnotationInternal extends VDARAnnotationInternal {
  protected VDARAudioAnnotationInternal(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  /** The player has its media ready; the renderer that would start the annotation is absent. */
  public void prepared() {
  }
}
