/*
 * Holds one key/value pair of a native string map behind swigCPtr. getKey and getValue read the
 * pair through VDARSDKEngineJNI on every call instead of caching the strings. The public
 * constructor builds a new owned native pair from two Java strings, and delete releases it at most
 * once.
 */
package com.ixtanix.android.vdarsdk.jni;

public class StringStringMapIteratorElement {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringStringMapIteratorElement(long cPtr, boolean cMemoryOwn) {
	swigCMemOwn = cMemoryOwn;
	swigCPtr = cPtr;
  }

  protected static long getCPtr(StringStringMapIteratorElement obj) {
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
		VDARSDKEngineJNI.delete_StringStringMapIteratorElement(swigCPtr);
	  }
	  swigCPtr = 0;
	}
  }

  public StringStringMapIteratorElement(String key, String value) {
    this(VDARSDKEngineJNI.new_StringStringMapIteratorElement(key, value), true);
  }

  public String getKey() {
    return VDARSDKEngineJNI.StringStringMapIteratorElement_key_get(swigCPtr, this);
  }

  public String getValue() {
    return VDARSDKEngineJNI.StringStringMapIteratorElement_value_get(swigCPtr, this);
  }

}
