// Stand-in for the AR SDK's JNI proxy of a scene node (native renderer absent).
package com.ixtanix.android.vdarsdk.jni;

public class SceneNode extends VDARObject {
  protected SceneNode(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
