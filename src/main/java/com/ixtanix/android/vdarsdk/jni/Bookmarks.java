/*
 * Wraps a native bookmark store keyed by uuid strings. add, remove and query are forwarded to
 * VDARSDKEngineJNI, and delete frees the native object only if this wrapper owns it.
 */
package com.ixtanix.android.vdarsdk.jni;

public class Bookmarks extends VDARObject {
  private transient long swigCPtr;

  protected Bookmarks(long cPtr, boolean cMemoryOwn)
  {
    super(VDARSDKEngineJNI.Bookmarks_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Bookmarks obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if(swigCPtr != 0)
    {
      if(swigCMemOwn)
      {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_Bookmarks(swigCPtr);
      }

      swigCPtr = 0;
    }
    super.delete();
  }

  public void addBookmark(String uuid)
  {
    VDARSDKEngineJNI.Bookmarks_addBookmark(swigCPtr, this, uuid);
  }

  public void removeBookmark(String uuid)
  {
    VDARSDKEngineJNI.Bookmarks_removeBookmark(swigCPtr, this, uuid);
  }

  public boolean isBookmarked(String uuid)
  {
    return VDARSDKEngineJNI.Bookmarks_isBookmarked(swigCPtr, this, uuid);
  }

  public StringVector getBookmarks()
  {
    // Passing true makes the StringVector the owner of the returned native vector, so that wrapper
    // must free it.
    return new StringVector(VDARSDKEngineJNI.Bookmarks_getBookmarks(swigCPtr, this), true);
  }

}
