// Stand-in for the AR SDK's JNI proxy of a context notification (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public class ContextNotification {
  private final String title;
  private final String message;
  private final long date;
  private final String contextId;

  public ContextNotification(String title, String message, long date, String contextId) {
    this.title = title;
    this.message = message;
    this.date = date;
    this.contextId = contextId;
  }

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public long getDate() {
    return date;
  }

  public String getContextId() {
    return contextId;
  }
}
