// Stand-in for the AR SDK's JNI proxy of a cloud recognition query (native vision engine absent).
package com.ixtanix.android.vdarsdk.jni;

public class OnlineQuery {
  private final byte[] compressedImage;

  public OnlineQuery(byte[] compressedImage) {
    this.compressedImage = compressedImage;
  }

  public byte[] getCompressedVersion() {
    return compressedImage.clone();
  }
}
