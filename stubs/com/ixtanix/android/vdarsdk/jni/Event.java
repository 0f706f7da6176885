// Stand-in for the AR SDK's JNI proxy of an engine event (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public class Event {
  private final EventType type;
  private final int value;

  public Event(EventType type, int value) {
    this.type = type;
    this.value = value;
  }
}
