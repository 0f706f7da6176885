// Stand-in for the AR SDK's AR placement types (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk.arcore;

public enum IxtanixArPlacementType {
  PLANE,
  PLANE_CONTINUOUS,
  IMAGE
}
