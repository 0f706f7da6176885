/*
 * Builds a prior that names one context by ID. getPriorData serialises it as a JSON object with
 * classType ContextPrior and the contextID. equals and hashCode compare only that ID, treating two
 * null IDs as equal.
 */
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.json.JSONObject;

public class VDARContextPrior extends VDARPrior{
	private String contextID;
	
	/**
	 * Prior for an image trigger context.
	 */
	public VDARContextPrior() {	}
	
	/**
	 * Prior for an image trigger context.
	 */
	public VDARContextPrior(String contextID) {
		this.contextID = contextID;
	}
	
	@Override
	JSONObject getPriorData() {
		JSONObject json = new JSONObject();
		json.put("classType", "ContextPrior");
		json.put("contextID", contextID);
		return json;
	}
	
	/**
	 * Get the string representation of this context prior.
	 */
	@Override
	public String toString() {
		return "<Context:" + contextID + ">";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VDARContextPrior that = (VDARContextPrior) o;

		if (contextID != null ? !contextID.equals(that.contextID) : that.contextID != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Because contextID has a setter, changing it while the prior sits in a hash-based
		// collection leaves it stored under the old hash.
		return contextID != null ? contextID.hashCode() : 0;
	}

	public String getContextID() {
		return contextID;
	}

	public void setContextID(String contextID) {
		this.contextID = contextID;
	}
}
