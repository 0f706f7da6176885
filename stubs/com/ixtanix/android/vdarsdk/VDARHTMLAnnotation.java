// Stand-in for the AR SDK's HTML annotation (outside code, missing from the sources; shown by the native renderer).
package com.ixtanix.android.vdarsdk;

public class VDARHTMLAnnotation {
  private final String localFilesPath;

  VDARHTMLAnnotation(String localFilesPath) {
    this.localFilesPath = localFilesPath;
  }

  void playMovie(String url) {
    PlatformHelper.playMovie(url, localFilesPath, true, 0);
  }

  /** Annotation scripts run in the native renderer, which is absent. */
  void evalAnnotationJS(String js) {
  }

  void openInternalURL(String url) {
    PlatformHelper.openURL(url, true, true, true, localFilesPath);
  }
}
