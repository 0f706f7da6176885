package com.dorvario.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.dorvario.core.DorvarioCoreApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the app's private folder and the picture folder.
 */
public class UtilStorage {
    private static final String LOG_TAG = "UtilStorage";

    /**
     * The app's private folder (PRIVATE_PATH in the internal files dir), created if missing;
     * ends with the separator.
     */
    public static String getPrivateDir(Context context) {
        File dir = new File(context.getFilesDir(), DorvarioCoreApplication.PRIVATE_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(LOG_TAG, "Could not create " + dir);
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The shared pictures folder, where the gallery finds saved photos and videos.
     */
    @SuppressWarnings("deprecation")
    public static File getExternalPictureDirectory(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    public static boolean createNewFile(Context context, String path) {
        return createNewFile(context, new File(path));
    }

    /**
     * Creates the file and its parent folders. A path ending with the separator is a folder.
     * True when it exists afterwards.
     */
    public static boolean createNewFile(Context context, File file) {
        if (file.getPath().endsWith(File.separator) || file.isDirectory()) {
            return file.isDirectory() || file.mkdirs();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not create " + file, e);
            return false;
        }
    }

    public static boolean checkIfFileExists(String path, String name) {
        return path != null && name != null && new File(path, name).exists();
    }

    public static boolean checkIfFileExistsAndIsNotDir(File file) {
        return file != null && file.exists() && !file.isDirectory();
    }

    /**
     * Writes the bitmap as PNG when the file name ends with .png, else as JPEG of the given quality.
     */
    public static boolean saveImageInFile(File file, Bitmap bitmap, int quality) {
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not save image in " + file, e);
            return false;
        }
    }

    /**
     * Copies src to dst, creating dst's folders.
     */
    public static boolean copyFile(Context context, File src, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not copy " + src + " to " + dst, e);
            return false;
        }
    }
}
