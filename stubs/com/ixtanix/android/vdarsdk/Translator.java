// Stand-in for the AR SDK's string translator (outside code, missing from the sources): its tables are not
// available, so texts stay in English.
package com.ixtanix.android.vdarsdk;

public class Translator {
  /** Only English is available here. */
  public static void forceLanguage(String languageCode) {
  }

  public static String translate(String text) {
    return text;
  }
}
