// Stand-in for the AR SDK's beacon notification (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk.beacon;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconNotification {
  private final String title;
  private final String message;
  private final String contextId;

  BeaconNotification(String title, String message, String contextId) {
    this.title = title;
    this.message = message;
    this.contextId = contextId;
  }

  /** The notification posted by the engine's journal, or null when the JSON is not one. */
  public static BeaconNotification fromJson(String json) {
    try {
      JSONObject o = new JSONObject(json);
      return new BeaconNotification(o.optString("title"), o.optString("message"), o.optString("contextId"));
    } catch (JSONException | NullPointerException e) {
      return null;
    }
  }

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public String getContextId() {
    return contextId;
  }
}
