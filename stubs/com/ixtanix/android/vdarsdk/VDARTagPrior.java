// Stand-in for the AR SDK's tag prior (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.json.JSONObject;

public class VDARTagPrior extends VDARPrior {
  private final String tagName;

  public VDARTagPrior(String tagName) {
    this.tagName = tagName;
  }

  @Override
  JSONObject getPriorData() {
    JSONObject json = new JSONObject();
    json.put("classType", "TagPrior");
    json.put("tagName", tagName);
    return json;
  }

  @Override
  public String toString() {
    return "<Tag:" + tagName + ">";
  }
}
