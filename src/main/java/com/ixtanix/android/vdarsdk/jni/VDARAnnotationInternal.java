/*
 * Controls a native annotation object that the Java side treats as a SceneNode. The constructor
 * hands SceneNode the upcast pointer from VDARAnnotationInternal_SWIGUpcast and keeps the derived
 * pointer in its own swigCPtr. Visibility, playback, unloading and event calls forward that
 * derived pointer and return the native boolean results unchanged. delete frees the object through
 * the derived native destructor when it is owned, then calls super.delete.
 */
package com.ixtanix.android.vdarsdk.jni;

public class VDARAnnotationInternal extends SceneNode 
{
  private transient long swigCPtr;

  protected VDARAnnotationInternal(long cPtr, boolean cMemoryOwn) 
  {
	// The base class receives the upcast pointer, while this class keeps cPtr for calls to the
	// derived native type.
	super(VDARSDKEngineJNI.VDARAnnotationInternal_SWIGUpcast(cPtr), cMemoryOwn);
	swigCPtr = cPtr;
  }

  protected static long getCPtr(VDARAnnotationInternal obj) 
  {
	return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() 
  {
	delete();
  }

  @Override
  public synchronized void delete() 
  {
	if (swigCPtr != 0)
	{
	  if (swigCMemOwn) 
	  {
		swigCMemOwn = false;
		VDARSDKEngineJNI.delete_VDARAnnotationInternal(swigCPtr);
	  }
	  swigCPtr = 0;
	}
	// Runs after swigCMemOwn, a field inherited from SceneNode, has been cleared, so the base
	// delete sees the object as no longer owned.
	super.delete();
  }

  public boolean isPlaying() 
  {
    return VDARSDKEngineJNI.VDARAnnotationInternal_isPlaying(swigCPtr, this);
  }

  public boolean show() 
  {
    return VDARSDKEngineJNI.VDARAnnotationInternal_show(swigCPtr, this);
  }

  public boolean hide(boolean animated) 
  {
    return VDARSDKEngineJNI.VDARAnnotationInternal_hide(swigCPtr, this, animated);
  }

  /**
   * playFrom and stopAt are passed to native code unchanged as long values.
   */
  public boolean start(long playFrom, long stopAt) 
  {
    return VDARSDKEngineJNI.VDARAnnotationInternal_start(swigCPtr, this, playFrom, stopAt);
  }

  public boolean stop() 
  {
    return VDARSDKEngineJNI.VDARAnnotationInternal_stop(swigCPtr, this);
  }

  public boolean unload() 
  {
    return VDARSDKEngineJNI.VDARAnnotationInternal_unload(swigCPtr, this);
  }

  public void doJavascriptEvents(EventType type, float x, float y) 
  {
    // Passes the event type as its integer swigValue, together with the two float coordinates.
    VDARSDKEngineJNI.VDARAnnotationInternal_doJavascriptEvents__SWIG_0(swigCPtr, this, type.swigValue(), x, y);
  }

  public void doJavascriptEvents(EventType type) 
  {
    VDARSDKEngineJNI.VDARAnnotationInternal_doJavascriptEvents__SWIG_1(swigCPtr, this, type.swigValue());
  }
  
}
