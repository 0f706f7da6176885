/*
 * Lists the kinds of system event, each paired with an integer code exchanged with native code.
 * Every constant uses the no-argument constructor, which takes SwigNext.next and then increments
 * it, so codes run from 0 (INVALID_EVENT) to 9 (NOTIFICATION_POSTED) in declaration order.
 * swigToEnum maps a code back to its constant.
 */
package com.ixtanix.android.vdarsdk.jni;

public enum SystemEvent {
  INVALID_EVENT,
  IN_CONTEXT,
  OUT_CONTEXT,
  CONTEXT_LOADED,
  CONTEXT_UNLOADED,
  APP_STARTED,
  APP_ENDED,
  SENSOR_DETECTED,
  SENSOR_LOST,
  NOTIFICATION_POSTED;

  public final int swigValue() {
    return swigValue;
  }

  public static SystemEvent swigToEnum(int swigValue) {
    SystemEvent[] swigValues = SystemEvent.class.getEnumConstants();
    // Fast path for codes that equal their array position; for example, 3 returns swigValues[3],
    // CONTEXT_LOADED. The bounds tests send codes such as -1 or 10 to the scan and then to the
    // exception.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (SystemEvent swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + SystemEvent.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private SystemEvent() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Would reset the counter so that later no-argument constants continue from swigValue+1. No
   * constant here uses it.
   */
  @SuppressWarnings("unused")
  private SystemEvent(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private SystemEvent(SystemEvent swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because Java forbids enum constructors from reading the
   * enum's own non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
