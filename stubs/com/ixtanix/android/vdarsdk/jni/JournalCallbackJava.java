// Stand-in for the AR SDK's JNI director class of journal callbacks (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public class JournalCallbackJava {
  /** Called with the event's JSON payload (for context events, the JSON-quoted context id). */
  public void run(String json) {
  }
}
