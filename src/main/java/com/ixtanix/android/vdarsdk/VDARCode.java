package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.VDARCodeImpl;

/**
 * Class that represent a code
 *
 */
public class VDARCode {
	
	boolean specialCode;
	String codeData;
	VDARCodeType codeType;

	/**
	 * Reads the three values once; the getters return these stored fields.
	 */
	VDARCode(VDARCodeImpl codeImpl) {
		this.specialCode = codeImpl.isSpecialCode();
		this.codeData = codeImpl.getCodeData();
		this.codeType = codeImpl.getCodeType();
	}

	@Override
	public String toString() {
		return  super.toString() + "[Code data=" + codeData + "]";
	}

	/**
	 * Returns the data that was read from the code.
	 */
	public String getCodeData() {
		return codeData;
	}

	/**
	 * Returns the type of code that was read.
	 */
	public VDARCodeType getCodeType() {
		return codeType;
	}

	/**
	 * Returns true if the code that was read is a special code.
	 */
	public boolean isSpecialCode() {
		return specialCode;
	}

}
