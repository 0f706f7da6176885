/*
 * Walks a native string map through a native iterator handle, and each public method forwards
 * swigCPtr to VDARSDKEngineJNI. Each call to next wraps the returned pointer in a new
 * StringStringMapIteratorElement marked as owner. That element frees its own native data on delete
 * or finalization, separately from the iterator. The iterator owns its handle in the same way,
 * whether it comes from StringStringMap.iterator or from the public constructor.
 */
package com.ixtanix.android.vdarsdk.jni;

import java.util.Iterator;

public class StringStringMapIterator implements Iterator<StringStringMapIteratorElement> {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringStringMapIterator(long cPtr, boolean cMemoryOwn) {
	swigCMemOwn = cMemoryOwn;
	swigCPtr = cPtr;
  }

  protected static long getCPtr(StringStringMapIterator obj) {
	return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
	delete();
  }

  public synchronized void delete() {
	if (swigCPtr != 0) {
	  if (swigCMemOwn) {
		swigCMemOwn = false;
		VDARSDKEngineJNI.delete_StringStringMapIterator(swigCPtr);
	  }
	  swigCPtr = 0;
	}
  }

  /**
   * Passes both the map's pointer and the map object itself to the native call.
   */
  public StringStringMapIterator(StringStringMap v) {
    this(VDARSDKEngineJNI.new_StringStringMapIterator(StringStringMap.getCPtr(v), v), true);
  }

  public boolean hasNext() {
    return VDARSDKEngineJNI.StringStringMapIterator_hasNext(swigCPtr, this);
  }

  public void remove() {
    VDARSDKEngineJNI.StringStringMapIterator_remove(swigCPtr, this);
  }

  public StringStringMapIteratorElement next() {
    return new StringStringMapIteratorElement(VDARSDKEngineJNI.StringStringMapIterator_next(swigCPtr, this), true);
  }

}
