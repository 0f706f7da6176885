// Stand-in for the AR SDK's PDF viewer interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk.pdf;

public interface PDFRequestHandler {
  void openPDF(String url);
}
