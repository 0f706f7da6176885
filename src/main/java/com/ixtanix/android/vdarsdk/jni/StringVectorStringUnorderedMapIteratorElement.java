/*
 * Holds one key and its string-vector value from a native unordered map. The public constructor
 * passes the key and the vector's native pointer (0 for null) to VDARSDKEngineJNI to build an
 * owned pair. getValue returns a non-owning StringVector view of the stored vector, so deleting
 * that view never frees the pair's storage.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringVectorStringUnorderedMapIteratorElement {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringVectorStringUnorderedMapIteratorElement(long cPtr, boolean cMemoryOwn) {
	swigCMemOwn = cMemoryOwn;
	swigCPtr = cPtr;
  }

  protected static long getCPtr(StringVectorStringUnorderedMapIteratorElement obj) {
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
		VDARSDKEngineJNI.delete_StringVectorStringUnorderedMapIteratorElement(swigCPtr);
	  }
	  swigCPtr = 0;
	}
  }

  public StringVectorStringUnorderedMapIteratorElement(String key, StringVector value) {
    this(VDARSDKEngineJNI.new_StringVectorStringUnorderedMapIteratorElement(key, StringVector.getCPtr(value), value), true);
  }

  public String getKey() {
    return VDARSDKEngineJNI.StringVectorStringUnorderedMapIteratorElement_key_get(swigCPtr, this);
  }

  /**
   * A zero pointer from native code becomes null rather than a StringVector wrapping address 0.
   */
  public StringVector getValue() {
    long cPtr = VDARSDKEngineJNI.StringVectorStringUnorderedMapIteratorElement_value_get(swigCPtr, this);
    return (cPtr == 0) ? null : new StringVector(cPtr, false);
  }

}
