// Stand-in for the AR SDK's frame renderer interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.VDARMatrix3x3;

public interface VDAROpenGLFrameRenderer {
  void didCaptureAndProcessedFrame(VDARFrame frame, VDARMatrix3x3 homography);
}
