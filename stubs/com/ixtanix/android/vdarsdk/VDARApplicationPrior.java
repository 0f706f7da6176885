// Stand-in for the AR SDK's application prior (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.json.JSONObject;

public class VDARApplicationPrior extends VDARPrior {
  @Override
  JSONObject getPriorData() {
    JSONObject json = new JSONObject();
    json.put("classType", "ApplicationPrior");
    json.put("applicationID", PlatformHelper.getAppID());
    return json;
  }

  @Override
  public String toString() {
    return "<Application:" + PlatformHelper.getAppID() + ">";
  }
}
