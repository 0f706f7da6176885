/*
 * Wraps a native box that has a minimum and maximum for each of three axes. Each getter and setter
 * reads or writes one native field directly through VDARSDKEngineJNI.
 */
package com.ixtanix.android.vdarsdk.jni;

public class BoundingBox {
  private transient long swigCPtr;
  /**
   * Declared here rather than inherited, because this class does not extend VDARObject.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Wraps an existing pointer with the ownership given, whereas the public no-argument constructor
   * allocates a new native box and always owns it.
   */
  protected BoundingBox(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BoundingBox obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize()
  {
    delete();
  }

  /**
   * Idempotent: ownership is cleared before the native delete, and the pointer is zeroed
   * afterwards. There is no superclass release to call here.
   */
  public synchronized void delete()
  {
    if(swigCPtr != 0)
    {
      if(swigCMemOwn)
      {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_BoundingBox(swigCPtr);
      }

      swigCPtr = 0;
    }
  }

  /**
   * Setters change the native object itself, so every Java wrapper of the same pointer sees the
   * new value.
   */
  public void setMinX(float value)
  {
    VDARSDKEngineJNI.BoundingBox_minX_set(swigCPtr, this, value);
  }

  public float getMinX()
  {
    return VDARSDKEngineJNI.BoundingBox_minX_get(swigCPtr, this);
  }

  public void setMaxX(float value)
  {
    VDARSDKEngineJNI.BoundingBox_maxX_set(swigCPtr, this, value);
  }

  public float getMaxX()
  {
    return VDARSDKEngineJNI.BoundingBox_maxX_get(swigCPtr, this);
  }

  public void setMinY(float value)
  {
    VDARSDKEngineJNI.BoundingBox_minY_set(swigCPtr, this, value);
  }

  public float getMinY()
  {
    return VDARSDKEngineJNI.BoundingBox_minY_get(swigCPtr, this);
  }

  public void setMaxY(float value)
  {
    VDARSDKEngineJNI.BoundingBox_maxY_set(swigCPtr, this, value);
  }

  public float getMaxY()
  {
    return VDARSDKEngineJNI.BoundingBox_maxY_get(swigCPtr, this);
  }

  public void setMinZ(float value)
  {
    VDARSDKEngineJNI.BoundingBox_minZ_set(swigCPtr, this, value);
  }

  public float getMinZ()
  {
    return VDARSDKEngineJNI.BoundingBox_minZ_get(swigCPtr, this);
  }

  public void setMaxZ(float value)
  {
    VDARSDKEngineJNI.BoundingBox_maxZ_set(swigCPtr, this, value);
  }

  public float getMaxZ()
  {
    return VDARSDKEngineJNI.BoundingBox_maxZ_get(swigCPtr, this);
  }

  public void reset()
  {
    VDARSDKEngineJNI.BoundingBox_reset(swigCPtr, this);
  }

  /**
   * The wrapper owns the box it allocates, so delete or finalize frees it.
   */
  public BoundingBox()
  {
    this(VDARSDKEngineJNI.new_BoundingBox(), true);
  }

}
