// Stand-in for the AR SDK's native engine entry points (native library absent).
package com.ixtanix.android.vdarsdk.jni;

public class VDARSDKEngine {
  private static volatile Thread renderingThread;

  /** The calling thread becomes the engine's rendering thread. */
  public static void setRenderingThread() {
    renderingThread = Thread.currentThread();
  }

  public static String getPlatformInfo() {
    return "Java stand-in engine on " + System.getProperty("os.arch") + ", rendering thread "
        + (renderingThread == null ? "none" : renderingThread.getName());
  }

  /** Lambdas are compiled content scripts of the native engine; none exist here. */
  public static void runLambda(long lambda) {
  }
}
