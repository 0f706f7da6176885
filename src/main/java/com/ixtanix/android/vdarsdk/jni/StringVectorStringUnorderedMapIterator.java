/*
 * Steps through a native string-to-string-vector map using an owned native iterator handle. Each
 * call to next wraps the returned pointer in a new StringVectorStringUnorderedMapIteratorElement
 * marked as owner. That element is freed by its own delete or finalization, separately from the
 * iterator and the map. hasNext and remove act on the same native iterator, and after delete they
 * pass pointer 0.
 */
package com.ixtanix.android.vdarsdk.jni;

import java.util.Iterator;

public class StringVectorStringUnorderedMapIterator implements Iterator<StringVectorStringUnorderedMapIteratorElement> {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringVectorStringUnorderedMapIterator(long cPtr, boolean cMemoryOwn) {
	swigCMemOwn = cMemoryOwn;
	swigCPtr = cPtr;
  }

  protected static long getCPtr(StringVectorStringUnorderedMapIterator obj) {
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
		VDARSDKEngineJNI.delete_StringVectorStringUnorderedMapIterator(swigCPtr);
	  }
	  swigCPtr = 0;
	}
  }

  /**
   * Public way to get an iterator over v. Like the one from v.iterator(), it is owned by the new
   * handle.
   */
  public StringVectorStringUnorderedMapIterator(StringVectorStringUnorderedMap v) {
    this(VDARSDKEngineJNI.new_StringVectorStringUnorderedMapIterator(StringVectorStringUnorderedMap.getCPtr(v), v), true);
  }

  public boolean hasNext() {
    return VDARSDKEngineJNI.StringVectorStringUnorderedMapIterator_hasNext(swigCPtr, this);
  }

  public void remove() {
    VDARSDKEngineJNI.StringVectorStringUnorderedMapIterator_remove(swigCPtr, this);
  }

  public StringVectorStringUnorderedMapIteratorElement next() {
    return new StringVectorStringUnorderedMapIteratorElement(VDARSDKEngineJNI.StringVectorStringUnorderedMapIterator_next(swigCPtr, this), true);
  }

}
