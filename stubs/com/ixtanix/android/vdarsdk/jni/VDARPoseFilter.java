// Stand-in for the AR SDK's JNI proxy of a pose filter (native vision engine absent).
package com.ixtanix.android.vdarsdk.jni;

public class VDARPoseFilter {
}
