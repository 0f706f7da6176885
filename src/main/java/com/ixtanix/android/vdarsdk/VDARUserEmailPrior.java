package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.json.JSONObject;

public class VDARUserEmailPrior extends VDARPrior {
	
	/**
	 * The user email 
	 */
	private String userEmail;
	
    public VDARUserEmailPrior() {
    }
    
    /**
     * Create a user email prior
     * 
     * @param userEmail the user email
     */
    public VDARUserEmailPrior(String userEmail) {
    	super();
    	this.userEmail=userEmail;
    }
    
	@Override
	JSONObject getPriorData() {
		JSONObject json = new JSONObject();
		json.put("classType", "UserEmailPrior");
		json.put("userEmail", userEmail);
		return json;
	}
	
	@Override
	public String toString() {
		return "<UserEmail:"+userEmail+">";
	}
	
	@Override
	public boolean equals (Object o) {
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;

	    VDARUserEmailPrior that = (VDARUserEmailPrior) o;

	    if (userEmail != null ? !userEmail.equals(that.userEmail) : that.userEmail != null) return false;
	    return true;
	}
	
	@Override
	public int hashCode() {
		return (userEmail != null ? userEmail.hashCode() : 0);
	}

	/**
	 * Retrieve the user email
	 * 
	 * @return the user email
	 */
	public String getUserEmail() {
		return userEmail;
	}

	/**
	 * Set the user email
	 * 
	 * @param userEmail the user email
	 */
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

}
