// Stand-in for the AR SDK's bundled JSON parser (outside code, missing from the sources); reads through org.json.
package com.ixtanix.android.vdarsdk.json;

import org.json.JSONException;
import org.json.JSONTokener;

public class JSONValue {
  /** The value of a JSON text (String, Number, Boolean, org.json object or array), or null when it is not JSON. */
  public static Object parse(String text) {
    if (text == null) {
      return null;
    }
    try {
      return new JSONTokener(text).nextValue();
    } catch (JSONException e) {
      return null;
    }
  }
}
