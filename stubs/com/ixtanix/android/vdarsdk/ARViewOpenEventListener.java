// Stand-in for the AR SDK's AR view listener interface (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk;

public interface ARViewOpenEventListener {
}
