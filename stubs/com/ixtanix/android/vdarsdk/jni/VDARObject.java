// Stand-in for the AR SDK's JNI proxy base class (native library absent): owns a handle of VDARSDKEngineJNI.
package com.ixtanix.android.vdarsdk.jni;

public class VDARObject {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected VDARObject(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARObject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_VDARObject(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
}
