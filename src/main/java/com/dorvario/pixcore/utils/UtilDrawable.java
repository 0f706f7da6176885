package com.dorvario.pixcore.utils;

import static com.dorvario.pixcore.system.Constants.SCALE_WATERMARK_FACTOR;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.dorvario.core.DorvarioCoreApplication;
import com.dorvario.core.utils.UtilStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Static helpers to load, downsample, rotate, scale, watermark and convert images.
 */
public class UtilDrawable {
    private static final String LOG_TAG = UtilDrawable.class.getName();


    /**
     * Rewrites the file in place with the EXIF rotation applied and its size capped to maxWidth x
     * maxHeight. Returns null only for a null or missing file. Otherwise it returns the same file,
     * even when decoding or saving failed; such failures are only logged.
     */
    public static File postProcessing(File file, float minWidth, float minHeight, float maxWidth, float maxHeight, int quality) {
        try {
            if (file == null || !file.exists()) {
                Log.e(LOG_TAG, "Path is null or file does not exist. Can not load and postprocess picture.");
                return null;
            } else {
                // Read before decoding, because BitmapFactory does not apply the EXIF orientation
                // tag.
                int rotation = getRotation(file);
                Log.i(LOG_TAG, "--Image is rotated: " + rotation);
                // Power-of-two sampling keeps both sides at or above the bounds, so the bitmap can
                // still be larger than the max. The exact cap is applied next.
                Bitmap bitmapOriginal = decodeSampledBitmapFromFile(file.getPath(), maxWidth, maxHeight);
                if (bitmapOriginal == null) {
                    Log.e(LOG_TAG, "Bitmap is null. Can not load and postprocess picture.");
                    return file;
                }
                // Example: 4000x3000 with max 2048 keeps width as the bound, so maxHeight =
                // 2048/4000*3000 = 1536, giving 2048x1536.
                Bitmap bitmap = checkBitmapRotationAndSize(bitmapOriginal, rotation, maxWidth, maxHeight);
                // If rotating or scaling failed
                if (bitmap == null) {
                    Log.e(LOG_TAG, "--Could not rotate or scale the image");
                    // Fall back to decoding with the minimum size
                    bitmap = decodeSampledBitmapFromFile(file.getPath(), minWidth, minHeight);
                }
                if (bitmap != null) {
                    UtilStorage.saveImageInFile(file, bitmap, quality);
                } else {
                    Log.e(LOG_TAG, "Bitmap is null. Can not load and postprocess picture.");
                }
            }
        } catch (Exception | Error ex) {
            Log.e(LOG_TAG, "Could not post process image", ex);
        }
        return file;
    }


    /**
     * Scales down so that neither side exceeds its bound, keeping the aspect ratio. Returns the
     * same instance when already within bounds, and null if scaling runs out of memory.
     */
    public static Bitmap checkBitmapSize(Bitmap bitmap, float maxWidth, float maxHeight) {
        Bitmap cacheBitmap = bitmap;
        // If image exceeds the maximum size
        if (cacheBitmap.getHeight() > maxHeight || cacheBitmap.getWidth() > maxWidth) {
            // determine which side is the bounding edge and calculate the width and height
            if (cacheBitmap.getHeight() / maxHeight > cacheBitmap.getWidth() / maxWidth){
                // The side exceeding its bound by the larger ratio is the bounding edge. Example:
                // 3000x4000 with max 2048 gives width 2048/4000*3000 = 1536. Ties take the width branch.
                maxWidth = maxHeight/cacheBitmap.getHeight()*cacheBitmap.getWidth();
            }else{
                maxHeight = maxWidth/cacheBitmap.getWidth()*cacheBitmap.getHeight();
            }
            cacheBitmap = scaleBitmap(cacheBitmap, maxWidth, maxHeight);
        }
        return cacheBitmap;
    }

    /**
     * Same bounding as checkBitmapSize, plus rotation in degrees. Returns the source instance when
     * no rotation and no scaling are needed, and null on out of memory.
     */
    public static Bitmap checkBitmapRotationAndSize(Bitmap bitmap, int rotation, float maxWidth, float maxHeight) {
        Bitmap cacheBitmap = bitmap;
        // If image exceeds the maximum size
        if (cacheBitmap.getHeight() > maxHeight || cacheBitmap.getWidth() > maxWidth) {
            // determine which side is the bounding edge and calculate the width and height
            if (cacheBitmap.getHeight() / maxHeight > cacheBitmap.getWidth() / maxWidth){
                maxWidth = maxHeight/cacheBitmap.getHeight()*cacheBitmap.getWidth();
            }else{
                maxHeight = maxWidth/cacheBitmap.getWidth()*cacheBitmap.getHeight();
            }
            cacheBitmap = scaleAndRotateBitmap(cacheBitmap, maxWidth, maxHeight, rotation);
        } else {
            // Image is not scaled
            cacheBitmap = rotateBitmap(cacheBitmap, rotation);
        }
        return cacheBitmap;
    }

    @Deprecated
    public static BitmapDrawable decodeSampledBitmapDrawableFromFile(String path, int newWidth, int newHeight, Context context) {
        BitmapDrawable drawable = null;

        // TODO: Check if using a static context is a memory leak
        // Helper function for devs to pass context
        if (context == null) {
            context = DorvarioCoreApplication.getCurrentActivity();
        }

        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth/outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, newWidth, newHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (OutOfMemoryError e) {
            Log.e(LOG_TAG, "OutOfMemory");
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Maps EXIF orientation to clockwise degrees 0, 90, 180 or 270. Mirrored orientations, a
     * missing tag and an unreadable file all give 0.
     */
    public static int getRotation(File file) {
        int rotation = 0;
        if (file != null) {
            ExifInterface ei;
            try {
                ei = new ExifInterface(file.getPath());
                int orientation = ExifInterface.ORIENTATION_NORMAL;
                String orientationString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
                if (orientationString != null) {
                    orientation = Integer.parseInt(orientationString);
                }

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error while acquiring rotation", e);
            }
        }
        return rotation;
    }

    /**
     * Returns null for a null source or on out of memory. Angle 0 returns the same instance; any
     * other angle returns a new bitmap.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Bitmap bitmap = null;
        if (source == null) {
            return null;
        }

        if (angle == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        } catch (OutOfMemoryError e) {
            Log.e(LOG_TAG, "Could not rotate Bitmap", e);
        }
        return bitmap;
    }

    /**
     * The file is turned by angle. The EXIF rotation read below is only logged. Returns null for a
     * missing file, otherwise the same file.
     */
    public static File rotateFile(File file, int angle, float minWidth, float minHeight, int quality) {
        try {
            if (file == null || !file.exists()) {
                Log.e(LOG_TAG, "Path is null or file does not exist. Can not load and postprocess picture.");
                return null;
            } else {
                int rotation = getRotation(file);
                Log.i(LOG_TAG, "--Image is rotated: " + rotation);
                // TODO: Possible issue here there is no maximum
                Bitmap originalBitmap = decodeSampledBitmapFromFile(file.getPath(), minWidth, minHeight);
                Bitmap bitmap = rotateBitmap(originalBitmap, angle);
                if (bitmap != null) {
                    UtilStorage.saveImageInFile(file, bitmap, quality);
                } else {
                    Log.e(LOG_TAG, "Bitmap is null. Can not load and rotate image file.");
                }
            }
        } catch (Exception | Error e) {
            Log.e(LOG_TAG, "Could not rotate file" + file, e);
        }
        return file;
    }

    /**
     * Processing a given bitmap to scale the photo down to a given width and height.
     *
     * @param source Image processed as given bitmap.
     * @param width  Width for scaling.
     * @param height Height for scaling.
     * @return Returns the manipulated bitmap or null if bitmap can not manipulated.
     */
    public static Bitmap scaleBitmap(Bitmap source, float width, float height) {

        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so a target off the source aspect ratio distorts the
        // image. Example: 4000x3000 to 2048x1536 gives 0.512 on both axes.
        float scaleWidth = (width / source.getWidth());
        float scaleHeight = (height / source.getHeight());
        matrix.preScale(scaleWidth, scaleHeight);

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e(LOG_TAG, "Could not scale and rotate Bitmap", e);
        }
        return bitmap;
    }

    /**
     * Processing a given bitmap to scale the photo down to a given width and height and rotating it by a given angle.
     *
     * @param source Image processed as given bitmap.
     * @param width  Width for scaling.
     * @param height Height for scaling.
     * @param angle  Given angle bitmap should be rotated.
     * @return Returns the manipulated bitmap or null if bitmap can not manipulated.
     */

    public static Bitmap scaleAndRotateBitmap(Bitmap source, float width, float height, int angle) {

        Matrix matrix = new Matrix();
        // setRotate followed by preScale scales the source pixels first and rotates after. So
        // width and height are targets before rotation: 4000x3000 to 2048x1536 at 90 degrees
        // yields 1536x2048. createBitmap shifts the rotated result back into positive coordinates.
        matrix.setRotate(angle);

        float scaleWidth = (width / source.getWidth());
        float scaleHeight = (height / source.getHeight());
        matrix.preScale(scaleWidth, scaleHeight);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e(LOG_TAG, "Could not scale and rotate Bitmap", e);
        }
        return bitmap;
    }

    /**
     * Returns null for a null or empty path, an undecodable file, or out of memory. Float bounds
     * are truncated to int before sampling.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, float reqWidth, float reqHeight) {
        Bitmap bitmap = null;
        if (path == null || path.isEmpty()) {
            return bitmap;
        }
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, (int) reqWidth, (int) reqHeight);
            // Decode bitmap with inSampleSize set

            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Log.e(LOG_TAG, "", e);
        }
        return null;
    }

    /**
     * Loads the image behind a given URI, sampled down to about the given width and height.
     * <p>
     * The image is read by "getContentResolver().openInputStream(uri)".
     *
     * @param context   Application context to access the resources.
     * @param uri       Uri of an Image to access the image.
     * @param newWidth  Width of the image bitmap
     * @param newHeight Height of the image bitmap
     * @return Returns the loaded Image as bitmap.
     */

    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, float newWidth, float newHeight) {
        InputStream inputStream = null;
        InputStream pixelStream = null;
        Bitmap bitmap = null;
        if (context == null || uri == null) {
            return bitmap;
        }
        try {
            // The bounds pass consumes this stream, so a second stream is opened for the pixel
            // pass.
            inputStream = context.getContentResolver().openInputStream(uri);
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, (int) newWidth, (int) newHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            pixelStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "File not found", e);
        } catch (OutOfMemoryError e) {
            Log.e(LOG_TAG, "", e);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(pixelStream);
        }
        return bitmap;
    }

    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(LOG_TAG, "Could not close stream", e);
            }
        }
    }

    /**
     * Copies the pixels of a given bitmap into a byte array.
     *
     * @param bitmap Image bitmap.
     * @return Returns the pixel data of the image as byte array.
     */

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        // rowBytes x height covers the whole pixel buffer including any row padding. The result is
        // raw pixels in the bitmap's config layout, for example 4 bytes per pixel for ARGB_8888,
        // not an encoded image.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer); //Move the byte data to the buffer
        return buffer.array(); //Get the underlying array containing the data.
    }


    /**
     * Calculates the sampling size of an image to load resampled image to memory.
     *
     * @param options   Given options for decoding bitmpa.
     * @param reqWidth  Given width for scaling.
     * @param reqHeight Given height for scaling
     * @return Returns inSampleSize as int.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: 4000x3000 with a request of 1024x1024 gives halves of 2000x1500. The loop
        // doubles to 2 and stops because 1500/2 < 1024, so it decodes at 2000x1500. Images within
        // bounds, or with unknown size, keep 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    //TODO: Es fehlt die Rotation. es braucht dann aber noch eine neue Methode um das scaling unabhängig von der Rotation zu machen

    /**
     * Adds a watermark to the image by default bottom right.
     *
     * @param featuredBitmap  Image picture previously scaled.
     * @param watermarkBitmap WaterMark image.
     * @return Returns the processed image as bitmap.
     */

    public static Bitmap addWaterMark(Bitmap featuredBitmap, Bitmap watermarkBitmap) {
        // A null image gives null, and a null watermark returns the image instance unchanged.
        // Otherwise a new bitmap is returned and both inputs are left as they were.
        if (featuredBitmap == null) {
            return null;
        }
        if (watermarkBitmap == null) {
            return featuredBitmap;
        }
        //Create bitmap with same dimensions
        Bitmap resultBitmap = Bitmap.createBitmap(featuredBitmap.getWidth(), featuredBitmap.getHeight(), featuredBitmap.getConfig());
        // Get the current canvas of the new picture
        Canvas originalCanvas = new Canvas(resultBitmap);
        // Draw the bitmap into our created canvas
        originalCanvas.drawBitmap(featuredBitmap, 0, 0, null);

        /*
        Get the new bitmap width bewteen 0 and 100, which will be the size of the newly created
        watermark image in relative to the width of the base image.
         */
        float wmWidth = (resultBitmap.getWidth() / 100.0F) * SCALE_WATERMARK_FACTOR;
        // Calulate the new watermark height with the same rule applied to get the new final height
        float wmHeight = (wmWidth * watermarkBitmap.getHeight()) / watermarkBitmap.getWidth();

        Bitmap resizedWaterMarkBitmap = scaleAndRotateBitmap(watermarkBitmap, wmWidth, wmHeight, 0);

        // Get the bottom right position with a margin of 20 pixels
        int xPos = (originalCanvas.getWidth() - resizedWaterMarkBitmap.getWidth()) - 20;
        int yPos = (originalCanvas.getHeight() - resizedWaterMarkBitmap.getHeight()) - 20;

        originalCanvas.drawBitmap(resizedWaterMarkBitmap, xPos, yPos, null);

        // return the modified bitmap
        return resultBitmap;
    }

    /**
     * Convert a drawable to a bitmap to prevent unmanageable problems.
     *
     * @param drawable Drawable of an image.
     * @return Returns the processed drawable as bitmap.
     */

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable with a bitmap returns that same bitmap, shared with the drawable. Any
        // other drawable is rendered into a new ARGB_8888 bitmap.
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Use the intrinsic size if both sides are known, otherwise a single pixel
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // Drawables without an intrinsic size, such as plain colors, come out as a single
            // pixel.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's bounds as a side effect.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        //TODO: Check for memory leak the bitmap was never recycled
        return bitmap;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is Android's baseline density, where 1 dp equals 1 px. Example: 10 dp at 480 dpi
        // gives 30 px. Dividing by a float avoids integer division of densityDpi.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: 30 px at 480 dpi gives 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    // TODO: static cant have context.
    public static Bitmap decodeAndScaleBase64(Context context, String base64, final float factor) {
        // Flag 0 is Base64.DEFAULT.
        final byte[] decodedString = Base64.decode(base64, 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        //TODO: not sure if this is the case, author states it scales according to screen resolution but maybe it scales to smartwatch screen?
        Resources resources = context.getResources();

        // Example: a 100x50 image with factor 0.5 at density 3.0 becomes 150x75. The target sizes
        // are truncated to int.
        final float scale = resources.getDisplayMetrics().density;

        // An undecodable string leaves bitmap null. The resulting NullPointerException is caught
        // and null is returned.
        try {
            Bitmap newBitmap = scaleAndRotateBitmap(bitmap, (int) (bitmap.getWidth() * scale * factor),
                    (int) (bitmap.getHeight() * scale * factor), 0);
            return newBitmap;
        } catch (Exception e) {
            Log.e(LOG_TAG, "", e);
            return bitmap;
        }
    }

    @Deprecated
    public static Drawable resizeDrawable(Drawable rootDrawable, int newWidth, int newHeight, Context context) {
        Drawable newDrawable = null;
        if (rootDrawable != null && context != null) {
            try {
                BitmapDrawable drawable = (BitmapDrawable) rootDrawable;
                Bitmap bitmap = drawable.getBitmap();
                newDrawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true));
            } catch (OutOfMemoryError e) {
                Log.e(LOG_TAG, "Could not resize Drawable", e);
            }
        }
        return newDrawable;
    }
}
