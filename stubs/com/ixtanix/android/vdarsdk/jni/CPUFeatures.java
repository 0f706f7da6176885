// Stand-in for the AR SDK's native CPU feature library (libCPUFeatureJava absent): reads the JVM's architecture.
package com.ixtanix.android.vdarsdk.jni;

public class CPUFeatures {
  public static AndroidCpuFamily android_getCpuFamily() {
    String arch = System.getProperty("os.arch", "").toLowerCase();
    if (arch.equals("aarch64") || arch.equals("arm64")) {
      return AndroidCpuFamily.ANDROID_CPU_FAMILY_ARM64;
    } else if (arch.startsWith("arm")) {
      return AndroidCpuFamily.ANDROID_CPU_FAMILY_ARM;
    } else if (arch.equals("x86_64") || arch.equals("amd64")) {
      return AndroidCpuFamily.ANDROID_CPU_FAMILY_X86_64;
    } else if (arch.matches("i?[3-6]?86|x86")) {
      return AndroidCpuFamily.ANDROID_CPU_FAMILY_X86;
    }
    return AndroidCpuFamily.ANDROID_CPU_FAMILY_UNKNOWN;
  }

  /** Feature bits (ARMv7: 1, NEON: 4); none are probed here. */
  public static long android_getCpuFeatures() {
    return 0L;
  }
}
