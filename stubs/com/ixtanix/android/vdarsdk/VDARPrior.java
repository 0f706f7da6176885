// Stand-in for the AR SDK's base class of synchronisation priors (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.json.JSONObject;

public abstract class VDARPrior {
  /** The prior as sent in a sync request. */
  abstract JSONObject getPriorData();
}
