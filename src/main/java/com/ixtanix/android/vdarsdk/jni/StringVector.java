/*
 * Wraps a native growable vector of strings, forwarding swigCPtr and this to VDARSDKEngineJNI for
 * each query or update. Counts and indices are passed through unchanged, with no range check on
 * the Java side. swigCMemOwn decides whether delete frees the native vector. Handles returned by
 * StringVectorStringUnorderedMap are built non-owning, so deleting them only zeroes their pointer.
 * Iteration goes through StringVectorIterator.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringVector implements Iterable {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringVector(long cPtr, boolean cMemoryOwn) {
	swigCMemOwn = cMemoryOwn;
	swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, which is how StringVectorStringUnorderedMap passes a missing vector to
   * native code.
   */
  protected static long getCPtr(StringVector obj) {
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
		VDARSDKEngineJNI.delete_StringVector(swigCPtr);
	  }
	  swigCPtr = 0;
	}
  }

  public StringVector() {
	this(VDARSDKEngineJNI.new_StringVector(), true);
  }

  public long size() {
    return VDARSDKEngineJNI.StringVector_size(swigCPtr, this);
  }

  public long capacity() {
    return VDARSDKEngineJNI.StringVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    VDARSDKEngineJNI.StringVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return VDARSDKEngineJNI.StringVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    VDARSDKEngineJNI.StringVector_clear(swigCPtr, this);
  }

  public void add(String x) {
    VDARSDKEngineJNI.StringVector_add(swigCPtr, this, x);
  }

  public StringVectorIterator iterator() {
	return new StringVectorIterator(VDARSDKEngineJNI.StringVector_iterator(swigCPtr, this), true);
  }

  /**
   * Takes an int index while size reports a long, and does not bounds-check; out-of-range handling
   * is left to the native call.
   */
  public String get(int i) {
    return VDARSDKEngineJNI.StringVector_get(swigCPtr, this, i);
  }

  public void set(int i, String val) {
    VDARSDKEngineJNI.StringVector_set(swigCPtr, this, i, val);
  }

}
