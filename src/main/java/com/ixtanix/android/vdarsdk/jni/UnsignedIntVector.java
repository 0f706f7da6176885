/*
 * Wraps a native vector whose elements are passed in and returned as Java long, while indices are
 * int and counts are long. Each operation forwards swigCPtr and this to VDARSDKEngineJNI, with no
 * Java-side range checks. swigCMemOwn decides whether delete frees the native vector, and finalize
 * calls delete as a fallback. Iteration goes through UnsignedIntVectorIterator.
 */
package com.ixtanix.android.vdarsdk.jni;

public class UnsignedIntVector implements Iterable {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected UnsignedIntVector(long cPtr, boolean cMemoryOwn) {
	swigCMemOwn = cMemoryOwn;
	swigCPtr = cPtr;
  }

  protected static long getCPtr(UnsignedIntVector obj) {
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
		VDARSDKEngineJNI.delete_UnsignedIntVector(swigCPtr);
	  }
	  swigCPtr = 0;
	}
  }

  public UnsignedIntVector() {
	this(VDARSDKEngineJNI.new_UnsignedIntVector(), true);
  }

  public long size() {
    return VDARSDKEngineJNI.UnsignedIntVector_size(swigCPtr, this);
  }

  public long capacity() {
    return VDARSDKEngineJNI.UnsignedIntVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    VDARSDKEngineJNI.UnsignedIntVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return VDARSDKEngineJNI.UnsignedIntVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    VDARSDKEngineJNI.UnsignedIntVector_clear(swigCPtr, this);
  }

  /**
   * Passes x through unchanged; any narrowing to the native element type happens in the native
   * call.
   */
  public void add(long x) {
    VDARSDKEngineJNI.UnsignedIntVector_add(swigCPtr, this, x);
  }

  public UnsignedIntVectorIterator iterator() {
	return new UnsignedIntVectorIterator(VDARSDKEngineJNI.UnsignedIntVector_iterator(swigCPtr, this), true);
  }

  /**
   * Uses an int index with no bounds check, leaving out-of-range handling to native code.
   */
  public long get(int i) {
    return VDARSDKEngineJNI.UnsignedIntVector_get(swigCPtr, this, i);
  }

  public void set(int i, long val) {
    VDARSDKEngineJNI.UnsignedIntVector_set(swigCPtr, this, i, val);
  }

}
