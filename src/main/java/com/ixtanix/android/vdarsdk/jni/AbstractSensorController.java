/*
 * Wraps a native sensor controller: swigCPtr holds its native address, and VDARObject receives the
 * upcast address. Each method passes swigCPtr and this to the matching VDARSDKEngineJNI call and
 * returns its result unchanged.
 */
package com.ixtanix.android.vdarsdk.jni;

public class AbstractSensorController extends VDARObject {
  private transient long swigCPtr;

  protected AbstractSensorController(long cPtr, boolean cMemoryOwn)
  {
    super(VDARSDKEngineJNI.AbstractSensorController_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AbstractSensorController obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize()
  {
    delete();
  }

  /**
   * Frees the native object only when this wrapper owns it, clearing ownership first. It zeroes
   * the pointer so a second call, for example from finalize, does nothing here, and it always lets
   * the parent release its own part.
   */
  public synchronized void delete()
  {
    if(swigCPtr != 0)
    {
      if(swigCMemOwn)
      {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_AbstractSensorController(swigCPtr);
      }

      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean startProcessing()
  {
    return VDARSDKEngineJNI.AbstractSensorController_startProcessing(swigCPtr, this);
  }

  public boolean stopProcessing()
  {
    return VDARSDKEngineJNI.AbstractSensorController_stopProcessing(swigCPtr, this);
  }

  public boolean save()
  {
    return VDARSDKEngineJNI.AbstractSensorController_save(swigCPtr, this);
  }

  public boolean clearProcessing()
  {
    return VDARSDKEngineJNI.AbstractSensorController_clearProcessing(swigCPtr, this);
  }

  public void setBlockStarting(boolean blocked)
  {
    VDARSDKEngineJNI.AbstractSensorController_setBlockStarting(swigCPtr, this, blocked);
  }

}
