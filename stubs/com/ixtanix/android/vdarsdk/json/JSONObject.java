// Stand-in for the AR SDK's bundled JSON object (outside code, missing from the sources); writes through org.json.
package com.ixtanix.android.vdarsdk.json;

import java.util.HashMap;

public class JSONObject extends HashMap<String, Object> {
  public String toJSONString() {
    return new org.json.JSONObject(this).toString();
  }
}
