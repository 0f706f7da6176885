// Stand-in for the AR SDK's JNI proxy of a camera image (native library absent): holds the luminance plane.
package com.ixtanix.android.vdarsdk.jni;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class VDARImage {
  private final int width;
  private final int height;
  private final byte[] luminance;
  private final ReentrantLock lock = new ReentrantLock();

  public VDARImage(int width, int height) {
    this.width = width;
    this.height = height;
    this.luminance = new byte[width * height];
  }

  public int width() {
    return width;
  }

  public int height() {
    return height;
  }

  /** A camera frame (NV21 / YUV420: the luminance plane comes first). */
  public void setData(ByteBuffer frame) {
    ByteBuffer source = frame.duplicate();
    source.rewind();
    source.get(luminance, 0, Math.min(luminance.length, source.remaining()));
  }

  public void setDataNormalArray(byte[] frame) {
    System.arraycopy(frame, 0, luminance, 0, Math.min(luminance.length, frame.length));
  }

  byte[] getLuminance() {
    return luminance;
  }

  public boolean tryLock() {
    return lock.tryLock();
  }

  public void unlock() {
    if (lock.isHeldByCurrentThread()) {
      lock.unlock();
    }
  }
}
