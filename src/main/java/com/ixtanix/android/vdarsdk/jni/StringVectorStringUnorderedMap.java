/*
 * Wraps a native unordered map from strings to string vectors, forwarding each operation with
 * swigCPtr and this to VDARSDKEngineJNI. Values cross the boundary as StringVector handles. set
 * passes the vector's native pointer, or 0 for null. get wraps the returned pointer in a
 * StringVector that does not own it, so the map's native storage is never freed through that
 * handle. Iteration uses StringVectorStringUnorderedMapIterator, which yields owned elements.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringVectorStringUnorderedMap implements Iterable<StringVectorStringUnorderedMapIteratorElement> {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringVectorStringUnorderedMap(long cPtr, boolean cMemoryOwn) {
	swigCMemOwn = cMemoryOwn;
	swigCPtr = cPtr;
  }

  protected static long getCPtr(StringVectorStringUnorderedMap obj) {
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
		VDARSDKEngineJNI.delete_StringVectorStringUnorderedMap(swigCPtr);
	  }
	  swigCPtr = 0;
	}
  }

  public StringVectorStringUnorderedMap() {
	this(VDARSDKEngineJNI.new_StringVectorStringUnorderedMap__SWIG_0(), true);
  }

  public StringVectorStringUnorderedMap(StringVectorStringUnorderedMap other) {
	this(VDARSDKEngineJNI.new_StringVectorStringUnorderedMap__SWIG_1(StringVectorStringUnorderedMap.getCPtr(other), other), true);
  }

  public long size() {
	return VDARSDKEngineJNI.StringVectorStringUnorderedMap_size(swigCPtr, this);
  }

  public boolean empty() {
	return VDARSDKEngineJNI.StringVectorStringUnorderedMap_empty(swigCPtr, this);
  }

  public void clear() {
	VDARSDKEngineJNI.StringVectorStringUnorderedMap_clear(swigCPtr, this);
  }

  public StringVectorStringUnorderedMapIterator iterator() {
	return new StringVectorStringUnorderedMapIterator(VDARSDKEngineJNI.StringVectorStringUnorderedMap_iterator(swigCPtr, this), true);
  }

  /**
   * The result holds only a raw pointer and no Java reference to this map. Calling delete on it
   * only clears its own pointer.
   */
  public StringVector get(String key) {
    return new StringVector(VDARSDKEngineJNI.StringVectorStringUnorderedMap_get(swigCPtr, this, key), false);
  }

  /**
   * Passes x's pointer together with x itself, and ownership of x's handle is unchanged here.
   */
  public void set(String key, StringVector x) {
    VDARSDKEngineJNI.StringVectorStringUnorderedMap_set(swigCPtr, this, key, StringVector.getCPtr(x), x);
  }

  public void del(String key) {
    VDARSDKEngineJNI.StringVectorStringUnorderedMap_del(swigCPtr, this, key);
  }

  public boolean has_key(String key) {
    return VDARSDKEngineJNI.StringVectorStringUnorderedMap_has_key(swigCPtr, this, key);
  }

}
