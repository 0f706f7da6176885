// Stand-in for the AR SDK's JNI proxy of a string-to-bool unordered map (native library absent).
package com.ixtanix.android.vdarsdk.jni;

import java.util.HashMap;

public class StringBoolUnorderedMap {
  private final HashMap<String, Boolean> map = new HashMap<>();

  public synchronized long size() {
    return map.size();
  }

  public synchronized boolean get(String key) {
    Boolean value = map.get(key);
    if (value == null) {
      throw new IndexOutOfBoundsException("key not found");
    }
    return value;
  }

  public synchronized void set(String key, boolean x) {
    map.put(key, x);
  }

  public synchronized boolean has_key(String key) {
    return map.containsKey(key);
  }
}
