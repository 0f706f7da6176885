// Stand-in for the AR SDK's JNI proxy of a string-to-bool unordered map (native library absent).
package com.ixtanix.android.vdarsdk.jni;

import java.util.HashMap;

public class StringBoolUnorderedMap {
  private final HashMap<String, Boolean> map = new HashMap<>();

  public synchronized void set(String key, boolean x) {
    map.put(key, x);
  }
}
