package com.dorvario

fun isNotTablet() = !isTablet()

// Callers read these in both forms.
val timestampReference get() = getTimestampReference()

val screenScale get() = getScreenScale()

@JvmName("coinSizeOfDevice")
fun getCoinSize() = coinSize

fun getDeviceImageExtension() =
    if (isIOSApp){
        // Only an exact scale of 3.0 gets "@3x". Every other value, including 1.0, gets "@2x".
        when(getScreenScale()){
            3.0 -> "@3x"
            else -> "@2x"  //1.0, 2.0 => @2x
        }
    } else { //android
        // @1x = mdpi, @2x=hdpi, @3x=xhdpi, @4x=xxhdpi, @1.5x=280 DPI
        ""
    }

val coinSize get() =
            when {
                isIOSApp -> when {
                    // iOS scale 3.0 gives "330@3x" and 2.0 gives "220@2x".
                    getScreenScale() >= 2.5 -> "330@3x"
                    getScreenScale() >= 1.5 -> "220@2x"
                    else -> "110"
                }
                else -> when {  //Android hat andere Auflösungen, als iOS -> Berechnung ist anders
                    // Thresholds are inclusive. Density 2.625 falls through to "110" and 4.0 gives
                    // "220".
                    getScreenScale() >= 4.0 -> "220" // 220,2: xxxhdpi
                    getScreenScale() >= 3.0 -> "176" // 176,4: xxhdpi
                    getScreenScale() >= 2.0 -> "110" // 110,2: xhdpi
                    getScreenScale() >= 1.5 -> "88" // 88,2: hdpi
                    else -> "55" // 55,2: mdpi
                }
            }
