/*
 * Builds timestamped media file names and asks the Android media scanner to index files on a
 * background task. All name builders funnel into getNewFileName, which differs only by extension
 * and optional suffix. Scanning goes through ScanFileTask with the application context, and its
 * completion callback only logs the scanned path.
 */
package com.dorvario.pixcore.utils;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.util.Log;

import com.dorvario.core.DorvarioCoreApplication;
import com.dorvario.core.utils.StringHelper;
import com.dorvario.system.DorvarioDate;

import java.io.File;

public class UtilPhoto {

    private static final String LOG_TAG = UtilPhoto.class.getName();

    /**
     * Skips files that do not exist. The string overload below scans without that check.
     */
    public static void scanFile(File file) {
        if (file.exists()) {
            scanFile(file.getAbsolutePath());
        }
    }

    public static void scanFile(String path) {
        ScanFileTask scanFileTask = new ScanFileTask(path);
        scanFileTask.execute();
    }

    public static String getNewPhotoFileName() {
        return getNewPhotoFileName("");
    }

    public static String getNewPhotoFileName(String addition) {
        return getNewFileName(addition, "jpg");
    }

    public static String getNewPngFileName() {
        return getNewPngFileName("");
    }

    public static String getNewPngFileName(String addition) {
        return getNewFileName(addition, "png");
    }

    public static String getNewVideoFileName() {
        return getNewVideoFileName("");
    }

    public static String getNewVideoFileName(String addition) {
        return getNewFileName(addition, "mp4");
    }


    /**
     * With addition "_x" and extension "jpg", the result has the form EPL + yyyyMMdd + "_" +
     * HHmmss + "_x.jpg".
     */
    public static String getNewFileName(String addition, String extension) {
        DorvarioDate date = new DorvarioDate();

        String dateString = date.now().getDateString("yyyy-MM-dd HH:mm:ss");
        String splitter = " ";
        // Removing colons and dashes leaves one space between the date and the time, which the
        // split below relies on.
        String datePart = dateString.replace(":", "");
        datePart = datePart.replace("-", "");

        String timePart = "";
        String[] splittedPart = datePart.split(splitter);
        // If the split does not give exactly two parts, the whole stripped string stays in
        // datePart and timePart stays empty.
        if (splittedPart.length == 2) {
            datePart = splittedPart[0];
            timePart = splittedPart[1];
        }
        // An empty suffix is replaced by an underscore and four random characters, so names made
        // in the same second can differ.
        if (addition.isEmpty()) {
            addition = "_" + StringHelper.getRandomString(4);
        }

        // Construct file path
        String fileName = "EPL" + datePart + "_" + timePart + addition + "." + extension;

        return fileName;
    }

    private static class ScanFileTask extends AsyncTask<Void, Void, Void> {

        private final String filePath;

        ScanFileTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            String[] paths = new String[]{filePath};

            // A null MIME type array is passed.
            MediaScannerConnection.scanFile(DorvarioCoreApplication.getAppContext(), paths, null,
                    (path, uri) -> {
                        Log.i(LOG_TAG, "file successfully scanned " + path);
                    });

            return null;
        }
    }
}
