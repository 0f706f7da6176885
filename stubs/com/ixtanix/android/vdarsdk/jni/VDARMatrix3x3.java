// Stand-in for the AR SDK's JNI proxy of a 3x3 matrix (native library absent).
package com.ixtanix.android.vdarsdk.jni;

/** A homography; here always the identity, as no marker is tracked. */
public class VDARMatrix3x3 {
}
