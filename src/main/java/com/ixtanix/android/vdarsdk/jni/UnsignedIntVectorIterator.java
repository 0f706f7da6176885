/*
 * Iterates a native unsigned-int vector through an owned native iterator handle. The raw Iterator
 * type forces next to return Object. next therefore delegates to next_cpp, whose long result is
 * autoboxed to a Long, while next_cpp gives the primitive directly. delete frees the native
 * iterator at most once.
 */
package com.ixtanix.android.vdarsdk.jni;

import java.util.Iterator;

public class UnsignedIntVectorIterator implements Iterator {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected UnsignedIntVectorIterator(long cPtr, boolean cMemoryOwn) {
	swigCMemOwn = cMemoryOwn;
	swigCPtr = cPtr;
  }

  protected static long getCPtr(UnsignedIntVectorIterator obj) {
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
		VDARSDKEngineJNI.delete_UnsignedIntVectorIterator(swigCPtr);
	  }
	  swigCPtr = 0;
	}
  }

  /**
   * Autoboxes the long from next_cpp into a Long.
   */
  public Object next() {
    return this.next_cpp();
  }

  public UnsignedIntVectorIterator(UnsignedIntVector v) {
    this(VDARSDKEngineJNI.new_UnsignedIntVectorIterator(UnsignedIntVector.getCPtr(v), v), true);
  }

  public boolean hasNext() {
    return VDARSDKEngineJNI.UnsignedIntVectorIterator_hasNext(swigCPtr, this);
  }

  public void remove() {
    VDARSDKEngineJNI.UnsignedIntVectorIterator_remove(swigCPtr, this);
  }

  public long next_cpp() {
    return VDARSDKEngineJNI.UnsignedIntVectorIterator_next_cpp(swigCPtr, this);
  }

}
