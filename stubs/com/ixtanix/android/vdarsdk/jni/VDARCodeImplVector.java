// Stand-in for the AR SDK's JNI proxy of a vector of recognised codes (native vision engine absent).
package com.ixtanix.android.vdarsdk.jni;

import java.util.ArrayList;
import java.util.Iterator;

/** A raw Iterable, as the SDK iterates it with Object elements. */
public class VDARCodeImplVector implements Iterable {
  private final ArrayList<VDARCodeImpl> codes = new ArrayList<>();

  public void add(VDARCodeImpl code) {
    codes.add(code);
  }

  public Iterator iterator() {
    return codes.iterator();
  }

  public void delete() {
    codes.clear();
  }
}
