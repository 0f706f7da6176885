/*
 * A Sensor for VidiBeacons that keeps the latest signal strength, set from inside the package and
 * shown by toString.
 */
package com.ixtanix.android.vdarsdk;

public class VidiBeaconSensor extends Sensor {

	/**
	 * Stays -999 until setRssi is called.
	 */
	private float rssi=-999;
	
	VidiBeaconSensor(String sensorId) {
		super(sensorId);
	}
	
	@Override
	public String toString() {
		return "VidiBeacon Sensor "+sensorId+", triggered: "+(triggered?"yes":"no")+", rssi: "+rssi;
	}
	
	public float getRssi() {
		return rssi;
	}

	/**
	 * VidiBeacon sensors always have type "VidiBeacon"
	 */
	@Override
	public String getType() {
		return "VidiBeacon";
	}

	void setRssi(float rssi) {
		this.rssi = rssi;
	}
	
}
