/*
 * Java handle for a native content context, separate from android.content.Context used by the
 * notification service. The public constructor creates a native context from a URL and a context
 * ID and owns it. Every other method passes swigCPtr and this to the matching VDARSDKEngineJNI
 * call and returns the native result as is.
 */
package com.ixtanix.android.vdarsdk.jni;

public class Context extends VDARObject {
  private transient long swigCPtr;

  protected Context(long cPtr, boolean cMemoryOwn)
  {
    // The parent VDARObject keeps the upcast address, while swigCPtr keeps this type's own address
    // for the Context calls.
    super(VDARSDKEngineJNI.Context_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Context obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize()
  {
    delete();
  }

  /**
   * Frees the native context only when this wrapper owns it, zeroes the pointer so repeated calls
   * skip the native delete, and then always runs the parent's release.
   */
  public synchronized void delete()
  {
    if(swigCPtr != 0)
    {
      if(swigCMemOwn)
      {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_Context(swigCPtr);
      }

      swigCPtr = 0;
    }
    super.delete();
  }

  public Context(String url, String contextID)
  {
    this(VDARSDKEngineJNI.new_Context(url, contextID), true);
  }

  /**
   * Returns the native call's boolean result unchanged.
   */
  public boolean load()
  {
    return VDARSDKEngineJNI.Context_load(swigCPtr, this);
  }

  public boolean run()
  {
    return VDARSDKEngineJNI.Context_run(swigCPtr, this);
  }

  public String getContextPath()
  {
    return VDARSDKEngineJNI.Context_getContextPath(swigCPtr, this);
  }

  public boolean hasError()
  {
    return VDARSDKEngineJNI.Context_hasError(swigCPtr, this);
  }

  public String getRemoteId()
  {
    return VDARSDKEngineJNI.Context_getRemoteId(swigCPtr, this);
  }

  public String getContextId()
  {
    return VDARSDKEngineJNI.Context_getContextId(swigCPtr, this);
  }

  public String getName()
  {
    return VDARSDKEngineJNI.Context_getName(swigCPtr, this);
  }

  public String getDesc()
  {
    return VDARSDKEngineJNI.Context_getDesc(swigCPtr, this);
  }

  /**
   * Passes through the native long value as is, with no unit conversion on the Java side.
   */
  public long getLastUpdated()
  {
    return VDARSDKEngineJNI.Context_getLastUpdated(swigCPtr, this);
  }

  public String getPreviewImageURL()
  {
    return VDARSDKEngineJNI.Context_getPreviewImageURL(swigCPtr, this);
  }

  public StringVector getContextFiles()
  {
    // The StringVector wrapper becomes the owner of the returned native list and frees it on its
    // own delete.
    return new StringVector(VDARSDKEngineJNI.Context_getContextFiles(swigCPtr, this), true);
  }

  public void activate()
  {
    VDARSDKEngineJNI.Context_activate(swigCPtr, this);
  }

  public void ignore()
  {
    VDARSDKEngineJNI.Context_ignore(swigCPtr, this);
  }

  public String getNotifTitle()
  {
    return VDARSDKEngineJNI.Context_getNotifTitle(swigCPtr, this);
  }

  public String getNotifMessage()
  {
    return VDARSDKEngineJNI.Context_getNotifMessage(swigCPtr, this);
  }

  public void stopContent()
  {
    VDARSDKEngineJNI.Context_stopContent(swigCPtr, this);
  }

}
