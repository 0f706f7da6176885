// Stand-in for the AR SDK's notification factory interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public interface NotificationFactory {
}
