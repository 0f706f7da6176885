// Stand-in for the AR SDK's JNI proxy of an audio annotation (native renderer absent).
package com.ixtanix.android.vdarsdk.jni;

public class VDARAudioAnnotationInternal extends VDARAnnotationInternal {
  private boolean prepared;

  protected VDARAudioAnnotationInternal(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  /** The player has its media ready: the annotation can start. */
  public void prepared() {
    prepared = true;
  }

  public boolean isPrepared() {
    return prepared;
  }
}
