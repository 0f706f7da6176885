// Stand-in for the AR SDK's camera frame (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import java.nio.ByteBuffer;

public class VDARFrame {
  private final int width;
  private final int height;
  private final ByteBuffer frameBuffer;
  private final byte[] standardBuffer;

  /** A camera frame (NV21) in a direct buffer, or null with standardBuffer set for a frame read from a file. */
  public VDARFrame(int width, int height, ByteBuffer frameBuffer, byte[] standardBuffer) {
    this.width = width;
    this.height = height;
    this.frameBuffer = frameBuffer;
    this.standardBuffer = standardBuffer;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public ByteBuffer getFrameBuffer() {
    return frameBuffer;
  }

  public byte[] getStandardBuffer() {
    return standardBuffer;
  }
}
