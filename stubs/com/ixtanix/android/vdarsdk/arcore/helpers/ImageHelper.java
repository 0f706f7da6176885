// Stand-in for the AR SDK's camera image helper (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk.arcore.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ImageHelper {
  /**
   * A JPEG of the camera image, rotated by rotation degrees and cropped to the screen's height/width ratio.
   */
  public static byte[] imageYuv420888toJpeg(Image image, int rotation, double ratio) throws UnsupportedImageFormatException {
    if (image.getFormat() != ImageFormat.YUV_420_888) {
      throw new UnsupportedImageFormatException("Unsupported image format " + image.getFormat());
    }
    int width = image.getWidth();
    int height = image.getHeight();
    byte[] nv21 = new byte[width * height * 3 / 2];
    Image.Plane[] planes = image.getPlanes();
    copyPlane(planes[0], width, height, nv21, 0, 1);
    copyPlane(planes[2], width / 2, height / 2, nv21, width * height, 2);
    copyPlane(planes[1], width / 2, height / 2, nv21, width * height + 1, 2);

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
    byte[] jpeg = out.toByteArray();

    Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    Matrix m = new Matrix();
    m.postRotate(rotation);
    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    int w = rotated.getWidth();
    int h = rotated.getHeight();
    int cropW = w;
    int cropH = (int) Math.min(h, Math.round(w * ratio));
    if (cropH == h) {
      cropW = (int) Math.min(w, Math.round(h / ratio));
    }
    Bitmap cropped = Bitmap.createBitmap(rotated, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    out.reset();
    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
    return out.toByteArray();
  }

  private static void copyPlane(Image.Plane plane, int width, int height, byte[] dest, int offset, int step) {
    ByteBuffer buffer = plane.getBuffer();
    int rowStride = plane.getRowStride();
    int pixelStride = plane.getPixelStride();
    for (int row = 0; row < height; row++) {
      for (int col = 0; col < width; col++) {
        dest[offset + (row * width + col) * step] = buffer.get(row * rowStride + col * pixelStride);
      }
    }
  }
}
