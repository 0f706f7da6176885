/*
 * Wraps a native string-to-string map that is reachable only through the pointer in swigCPtr.
 * Every operation forwards that pointer, along with this, to a VDARSDKEngineJNI call, so the Java
 * object is just a handle. swigCMemOwn decides whether this handle frees the native map. delete
 * frees it at most once and zeroes the pointer, and finalize calls delete as a fallback. Iteration
 * goes through StringStringMapIterator, which yields StringStringMapIteratorElement pairs.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringStringMap implements Iterable<StringStringMapIteratorElement> {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringStringMap(long cPtr, boolean cMemoryOwn) {
	swigCMemOwn = cMemoryOwn;
	swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null map, so native calls receive a zero pointer instead of failing here.
   */
  protected static long getCPtr(StringStringMap obj) {
	return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
	delete();
  }

  /**
   * Zeroing swigCPtr under the lock makes later calls skip the native free, including the one from
   * finalize. After delete, other methods pass pointer 0.
   */
  public synchronized void delete() {
	if (swigCPtr != 0) {
	  if (swigCMemOwn) {
		swigCMemOwn = false;
		VDARSDKEngineJNI.delete_StringStringMap(swigCPtr);
	  }
	  swigCPtr = 0;
	}
  }

  public StringStringMap() {
	this(VDARSDKEngineJNI.new_StringStringMap__SWIG_0(), true);
  }

  /**
   * The new handle is marked as owner of whatever the native call returns for other's pointer.
   */
  public StringStringMap(StringStringMap other) {
	this(VDARSDKEngineJNI.new_StringStringMap__SWIG_1(StringStringMap.getCPtr(other), other), true);
  }

  public long size() {
	return VDARSDKEngineJNI.StringStringMap_size(swigCPtr, this);
  }

  public boolean empty() {
	return VDARSDKEngineJNI.StringStringMap_empty(swigCPtr, this);
  }

  public void clear() {
	VDARSDKEngineJNI.StringStringMap_clear(swigCPtr, this);
  }

  public StringStringMapIterator iterator() {
	return new StringStringMapIterator(VDARSDKEngineJNI.StringStringMap_iterator(swigCPtr, this), true);
  }

  public String get(String key) {
    return VDARSDKEngineJNI.StringStringMap_get(swigCPtr, this, key);
  }

  public void set(String key, String x) {
    VDARSDKEngineJNI.StringStringMap_set(swigCPtr, this, key, x);
  }

  public void del(String key) {
    VDARSDKEngineJNI.StringStringMap_del(swigCPtr, this, key);
  }

  public boolean has_key(String key) {
    return VDARSDKEngineJNI.StringStringMap_has_key(swigCPtr, this, key);
  }

}
