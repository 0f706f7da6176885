// Stand-in for the AR SDK's JNI proxy of a recognised code (native vision engine absent).
package com.ixtanix.android.vdarsdk.jni;

import com.ixtanix.android.vdarsdk.VDARCodeType;

public class VDARCodeImpl {
  /** Codes whose data starts with this prefix carry commands for the SDK itself. */
  static final String SPECIAL_CODE_PREFIX = "vdarsdk://";

  private final VDARCodeType codeType;
  private final String codeData;

  public VDARCodeImpl(VDARCodeType codeType, String codeData) {
    this.codeType = codeType;
    this.codeData = codeData;
  }

  public VDARCodeType getCodeType() {
    return codeType;
  }

  public String getCodeData() {
    return codeData;
  }

  public boolean isSpecialCode() {
    return codeData != null && codeData.startsWith(SPECIAL_CODE_PREFIX);
  }

  public void delete() {
  }
}
