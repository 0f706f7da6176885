// Stand-in for the AR SDK's app data provider interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public interface VDARAjaxAppDataProvider {
  String produceDataForAppAjaxRequest(String name, String params);
}
