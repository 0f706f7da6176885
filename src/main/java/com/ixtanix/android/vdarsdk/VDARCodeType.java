/*
 * Maps barcode types to fixed integer values shared with native code. Every value apart from NONE
 * (0) is a power of two, and 128 is skipped. swigToEnum turns a native value into a constant, and
 * swigValue returns it.
 */
package com.ixtanix.android.vdarsdk;

/**
 * Supported type of codes
 *
 */
public enum VDARCodeType {
	VDAR_CODE_TYPE_NONE(0),
	VDAR_CODE_TYPE_EAN2(1),
	VDAR_CODE_TYPE_EAN5(2),
	VDAR_CODE_TYPE_EAN8(4),
	VDAR_CODE_TYPE_UPCE(8),
	VDAR_CODE_TYPE_ISBN10(16),
	VDAR_CODE_TYPE_UPCA(32),
	VDAR_CODE_TYPE_EAN13(64),
	VDAR_CODE_TYPE_ISBN13(256),
	VDAR_CODE_TYPE_COMPOSITE(512),
	VDAR_CODE_TYPE_I25(1024),
	VDAR_CODE_TYPE_CODE39(2048),
	VDAR_CODE_TYPE_QRCODE(4096);

	/**
	 * First tries the value as an array index, which matches only for 0, 1 and 2, then scans every
	 * constant. For example, 4096 finds QRCODE by the scan, and an unknown value throws
	 * IllegalArgumentException.
	 */
	public static VDARCodeType swigToEnum(int swigValue) {
		VDARCodeType[] swigValues = VDARCodeType.class.getEnumConstants();
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (VDARCodeType swigEnum : swigValues)
			if (swigEnum.swigValue == swigValue)
				return swigEnum;
		throw new IllegalArgumentException("No enum " + VDARCodeType.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private VDARCodeType() {
		this.swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private VDARCodeType(int swigValue) {
		this.swigValue = swigValue;
		// SwigNext holds the value that a following constant declared without a value would get.
		SwigNext.next = swigValue+1;
	}

	@SuppressWarnings("unused")
	private VDARCodeType(VDARCodeType swigEnum) {
		this.swigValue = swigEnum.swigValue;
		SwigNext.next = this.swigValue+1;
	}

	public final int swigValue() {
		return swigValue;
	}

	private final int swigValue;

	private static class SwigNext {
		private static int next = 0;
	}
}
