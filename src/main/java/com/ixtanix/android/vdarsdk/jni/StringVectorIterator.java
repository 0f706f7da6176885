/*
 * Iterates a native string vector through an owned native iterator handle. Because the class
 * implements the raw Iterator type, next must return Object. next therefore delegates to next_cpp,
 * which returns the String from VDARSDKEngineJNI. Callers who want a typed result can call
 * next_cpp directly. hasNext and remove act on the same native iterator.
 */
package com.ixtanix.android.vdarsdk.jni;

import java.util.Iterator;

public class StringVectorIterator implements Iterator {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringVectorIterator(long cPtr, boolean cMemoryOwn) {
	swigCMemOwn = cMemoryOwn;
	swigCPtr = cPtr;
  }

  protected static long getCPtr(StringVectorIterator obj) {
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
		VDARSDKEngineJNI.delete_StringVectorIterator(swigCPtr);
	  }
	  swigCPtr = 0;
	}
  }

  /**
   * Returns next_cpp's String as an Object to satisfy the raw Iterator signature.
   */
  public Object next() {
    return this.next_cpp();
  }

  public StringVectorIterator(StringVector v) {
    this(VDARSDKEngineJNI.new_StringVectorIterator(StringVector.getCPtr(v), v), true);
  }

  public boolean hasNext() {
    return VDARSDKEngineJNI.StringVectorIterator_hasNext(swigCPtr, this);
  }

  public void remove() {
    VDARSDKEngineJNI.StringVectorIterator_remove(swigCPtr, this);
  }

  public String next_cpp() {
    return VDARSDKEngineJNI.StringVectorIterator_next_cpp(swigCPtr, this);
  }

}
