// Stand-in for ARCore (com.google.ar.core, not served): a device without AR support, so no session or frame is made.
package com.google.ar.core.exceptions;

public class NotYetAvailableException extends Exception {
  public NotYetAvailableException() {
    super("The camera image is not yet available");
  }
}
