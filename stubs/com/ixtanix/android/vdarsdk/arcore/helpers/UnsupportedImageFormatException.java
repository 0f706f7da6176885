// Stand-in for the AR SDK's image conversion error (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk.arcore.helpers;

public class UnsupportedImageFormatException extends Exception {
  public UnsupportedImageFormatException(String message) {
    super(message);
  }
}
