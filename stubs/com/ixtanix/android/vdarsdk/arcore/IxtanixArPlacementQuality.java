// Stand-in for the AR SDK's AR placement qualities (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk.arcore;

public enum IxtanixArPlacementQuality {
  NONE("none"),
  GOOD("good");

  private final String value;

  IxtanixArPlacementQuality(String value) {
    this.value = value;
  }

  /** The name the AR page's script expects. */
  public String getValue() {
    return value;
  }
}
