// Stand-in for the AR SDK's platform helper (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.ixtanix.android.vdarsdk.jni.VDARSDKEngine;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers that read app, device and locale details from the context
 * VDARSDKController.getAndroidActivity() returns, and open URLs, PDFs, movies, alerts and a 200 ms
 * vibration with it. getDeviceUUID creates a random UUID on first call and keeps it in private
 * preferences, so later calls return the same one. Activity start failures are only logged. Both
 * setRenderingThread forms call VDARSDKEngine.setRenderingThread() and then run the work on the
 * calling thread.
 */
public class PlatformHelper {
  private static final String TAG = "PlatformHelper";

  /** Work whose result is handed back from the rendering thread. */
  public interface RunnableType<T> {
    T run();
  }

  private static Context context() {
    return VDARSDKController.getAndroidActivity();
  }

  public static String getAppID() {
    return context().getPackageName();
  }

  public static String getAppVersion() {
    try {
      return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

  /** A random id made once per installation. */
  public static synchronized String getDeviceUUID() {
    SharedPreferences prefs = context().getSharedPreferences(getAppID() + "_sdk_settings", Context.MODE_PRIVATE);
    String uuid = prefs.getString("deviceUUID", null);
    if (uuid == null) {
      uuid = UUID.randomUUID().toString();
      prefs.edit().putString("deviceUUID", uuid).apply();
    }
    return uuid;
  }

  public static String getDeviceModel() {
    return Build.MANUFACTURER + "/" + Build.MODEL;
  }

  public static String getPhoneLanguage() {
    return Locale.getDefault().getLanguage();
  }

  /** The cache folder of a context's files, or the SDK's cache folder for null. */
  public static String getCachePathForModel(String contextId) {
    File dir = new File(context().getCacheDir(), contextId == null ? "vdarsdk" : "vdarsdk/" + contextId);
    dir.mkdirs();
    return dir.getAbsolutePath();
  }

  /** Runs r as the engine's rendering thread. */
  public static void setRenderingThread(Runnable r) {
    VDARSDKEngine.setRenderingThread();
    r.run();
  }

  public static <T> T setRenderingThread(RunnableType<T> r) {
    VDARSDKEngine.setRenderingThread();
    return r.run();
  }

  /** Opens url in the configured web view activity, or in the device's browser when external. */
  public static void openURL(String url, boolean internal, boolean modal, boolean showToolbar, String localFilesPath) {
    Context c = context();
    Intent intent;
    if (internal) {
      intent = new Intent(c, VDARSDKController.getInstance().getCustomWebviewActivityClass());
      intent.putExtra(VDARModalWebView.EXTRA_URL, url);
      intent.putExtra(VDARModalWebView.EXTRA_LOCAL_FILES_PATH, localFilesPath);
    } else {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      c.startActivity(intent);
    } catch (RuntimeException e) {
      Log.e(TAG, "Unable to open " + url, e);
    }
  }

  public static void openPDF(String url, String localFilesPath) {
    if (VDARSDKController.getInstance().getCustomPdfViewer() != null) {
      VDARSDKController.getInstance().getCustomPdfViewer().openPDF(url);
    } else {
      openURL(url, false, false, false, localFilesPath);
    }
  }

  public static void playMovie(String url, String localFilesPath, boolean fullscreen, int startTime) {
    Context c = context();
    Intent intent = new Intent(Intent.ACTION_VIEW);
    String path = url.contains("://") ? url : "file://" + localFilesPath + "/" + url;
    intent.setDataAndType(Uri.parse(path), "video/*");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      c.startActivity(intent);
    } catch (RuntimeException e) {
      Log.e(TAG, "Unable to play " + url, e);
    }
  }

  public static void playAR(String contextId, String options) {
    VDARDefaultARActivity.open(context(), contextId, options, false);
  }

  public static void showAlert(final String message, final String title) {
    VDARSDKController.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          new AlertDialog.Builder(context()).setTitle(title).setMessage(message).setNeutralButton("OK", null).show();
        } catch (RuntimeException e) {
          Log.w(TAG, "Unable to show alert: " + message, e);
        }
      }
    });
  }

  public static void vibrate() {
    Vibrator vibrator = (Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator != null && vibrator.hasVibrator()) {
      if (Build.VERSION.SDK_INT >= 26) {
        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
      } else {
        vibrator.vibrate(200);
      }
    }
  }
}
