// Stand-in for the AR SDK's context notification (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import java.util.Date;

/**
 * Holder of a title, message, date and context id, each starting null.
 */
public class ContextNotification {
  private String title;
  private String message;
  private Date date;
  private String contextID;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public String getContextID() {
    return contextID;
  }

  public void setContextID(String contextID) {
    this.contextID = contextID;
  }
}
