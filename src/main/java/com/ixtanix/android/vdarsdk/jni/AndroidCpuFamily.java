/*
 * Maps a native CPU family integer to Java constants. UNKNOWN is fixed at 0 and each later
 * constant takes the previous value plus one, so ARM is 1, ARM64 is 4 and MAX is 7.
 */
package com.ixtanix.android.vdarsdk.jni;

public enum AndroidCpuFamily {
  ANDROID_CPU_FAMILY_UNKNOWN(0),
  ANDROID_CPU_FAMILY_ARM,
  ANDROID_CPU_FAMILY_X86,
  ANDROID_CPU_FAMILY_MIPS,
  ANDROID_CPU_FAMILY_ARM64,
  ANDROID_CPU_FAMILY_X86_64,
  ANDROID_CPU_FAMILY_MIPS64,
  ANDROID_CPU_FAMILY_MAX;

  public final int swigValue() {
    return swigValue;
  }

  public static AndroidCpuFamily swigToEnum(int swigValue) {
    AndroidCpuFamily[] swigValues = AndroidCpuFamily.class.getEnumConstants();
    // Fast path: this works when a constant's ordinal equals its value, as with all the constants
    // here. Otherwise it scans all the constants and throws if none matches, for example for 8 or
    // -1.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (AndroidCpuFamily swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + AndroidCpuFamily.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private AndroidCpuFamily() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private AndroidCpuFamily(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private AndroidCpuFamily(AndroidCpuFamily swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because enum constructors may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
