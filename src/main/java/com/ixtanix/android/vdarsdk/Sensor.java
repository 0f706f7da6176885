package com.ixtanix.android.vdarsdk;

/**
 * Sensor state is read-only to outside code; only this package changes it, through setTriggered.
 */
public abstract class Sensor {

	protected String sensorId;
	
	protected boolean triggered;
	
	Sensor(String sensorId) {
		this.sensorId = sensorId;
	}
	
	
	/**
	 * Returns the ID of the sensor.
	 */
	public String getSensorId() {
		return sensorId;
	}
	
	/**
	 * Returns the type of sensor that is represented by this object.
	 */
	public abstract String getType();
		
	/**
	 * Returns if the sensor is currently satisfied (i.e. true if it is turned on).
	 */
	public boolean isTriggered() {
		return triggered;
	}
	
	void setTriggered(boolean triggered) {
		this.triggered = triggered;
	}
	
}
