package com.dorvario.tabgame.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import com.dorvario.managers.EventManager
import com.dorvario.preferences.application
import com.dorvario.system.toColor
import com.dorvario.tabgame.R

/**
 * All of these vals are resolved together when this file's class first loads, so application must
 * be ready before any color here is read. A later change of resources does not update them.
 */
val ColorBlack = Color(ContextCompat.getColor(application, R.color.ColorBlack))
val ColorWhite = Color(ContextCompat.getColor(application, R.color.ColorWhite))
val ColorYellow = Color(ContextCompat.getColor(application, R.color.ColorYellow))
val ColorLightGray =
    Color(ContextCompat.getColor(application, R.color.ColorLightGray))
val ColorDorvarioGreen =
    Color(ContextCompat.getColor(application, R.color.ColorDorvarioGreen))
val ColorDorvarioRed =
    Color(ContextCompat.getColor(application, R.color.ColorDorvarioRed))
val ColorDorvarioBlue =
    Color(ContextCompat.getColor(application, R.color.ColorDorvarioBlue))
val ColorDorvarioGray =
    Color(ContextCompat.getColor(application, R.color.ColorDorvarioGray))
val ColorLinkColor =
    Color(ContextCompat.getColor(application, R.color.ColorLinkColor))
val ColorDemoStamp =
    Color(ContextCompat.getColor(application, R.color.ColorDemoStamp))
val ColorFirstYellow =
    Color(ContextCompat.getColor(application, R.color.ColorFirstYellow))
val ColorSecondGrey =
    Color(ContextCompat.getColor(application, R.color.ColorSecondGrey))
val ColorThirdBrown =
    Color(ContextCompat.getColor(application, R.color.ColorThirdBrown))

/**
 * Fallback colors
 */

val ColorBackgroundDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorBackgroundDefault
    )
)
val ColorTextDefault =
    Color(ContextCompat.getColor(application, R.color.ColorTextDefault))
val ColorBtnPrimaryDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorBtnPrimaryDefault
    )
)
val ColorBtnSecondaryDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorBtnSecondaryDefault
    )
)
val ColorBtnTextDefault =
    Color(ContextCompat.getColor(application, R.color.ColorBtnTextDefault))
val ColorHeaderFooterDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorHeaderFooterDefault
    )
)
val ColorFooterIconDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorFooterIconDefault
    )
)
val ColorFooterIconSelectedDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorFooterIconSelectedDefault
    )
)
val ColorHeaderDefault =
    Color(ContextCompat.getColor(application, R.color.ColorHeaderDefault))
val ColorHeaderContentDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorHeaderContentDefault
    )
)
val ColorSubtitleDefault =
    Color(ContextCompat.getColor(application, R.color.ColorSubtitleDefault))
val ColorMapControlBackgroundDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorMapControlBackgroundDefault
    )
)
val ColorMapControlIconDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorMapControlIconDefault
    )
)
val ColorCompassBackgroundDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorCompassBackgroundDefault
    )
)
val ColorCompassIconDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorCompassIconDefault
    )
)
val ColorLinkTextDefault =
    Color(ContextCompat.getColor(application, R.color.ColorLinkTextDefault))
val ColorImageBackgroundFullscreenDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorImageBackgroundFullscreenDefault
    )
)
val ColorMapDisabledColorDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorMapDisabledColorDefault
    )
)

//Colors from EventManager
val colorBackground: Color
    get() = EventManager.colorBackground.toColor(ColorBackgroundDefault)
/**
 * Like colorBackground above, each getter runs again on every read, so a new value in EventManager
 * shows on the next read. The second argument is the default handed to toColor.
 */
val colorText: Color
    get() = EventManager.colorText.toColor(ColorTextDefault)
val colorBtnPrimary: Color
    get() = EventManager.colorBtnPrimary.toColor(ColorBtnPrimaryDefault)
val colorBtnSecondary: Color
    get() = EventManager.colorBtnSecondary.toColor(ColorBtnSecondaryDefault)
val colorBtnText: Color
    get() = EventManager.colorBtnText.toColor(ColorBtnTextDefault)
val colorHeaderFooter: Color
    get() = EventManager.colorHeaderFooter.toColor(ColorHeaderFooterDefault)
val colorFooterIcon: Color
    get() = EventManager.colorFooterIcon.toColor(ColorFooterIconDefault)
val colorFooterIconSelected: Color
    get() = EventManager.colorFooterIconSelected.toColor(ColorFooterIconSelectedDefault)
/**
 * colorHeader reads the same EventManager field as colorHeaderFooter; only the default differs.
 */
val colorHeader: Color
    get() = EventManager.colorHeaderFooter.toColor(ColorHeaderDefault)
/**
 * This and the map icon, compass icon and link colors all follow colorText and differ only in
 * their defaults.
 */
val colorSubtitle: Color
    get() = EventManager.colorText.toColor(ColorSubtitleDefault)
/**
 * Map control and compass backgrounds follow colorBackground, each with its own default.
 */
val colorMapControlBackground: Color
    get() = EventManager.colorBackground.toColor(ColorMapControlBackgroundDefault)
val colorMapControlIcon: Color
    get() = EventManager.colorText.toColor(ColorMapControlIconDefault)
val colorCompassBackground: Color
    get() = EventManager.colorBackground.toColor(ColorCompassBackgroundDefault)
val colorCompassIcon: Color
    get() = EventManager.colorText.toColor(ColorCompassIconDefault)
val colorLinkText: Color
    get() = EventManager.colorText.toColor(ColorLinkTextDefault)

/**
 * toArgb packs the color as 0xAARRGGBB, and each channel is shifted out and repacked. For example,
 * 0x80FF0000 gives alpha 128, red 255, green 0 and blue 0.
 */
fun Color.toAndroidColor(): Int {
    val red = (this.toArgb() shr 16) and 0xFF
    val green = (this.toArgb() shr 8) and 0xFF
    val blue = this.toArgb() and 0xFF
    // shr keeps the sign, so when alpha is 0x80 or more the shifted value is negative; the mask
    // brings it back into 0 to 255.
    val alpha = (this.toArgb() shr 24) and 0xFF
    return android.graphics.Color.argb(alpha, red, green, blue)
}

/**
 * Alpha is dropped, so a transparent color gives the same string as an opaque one. Channels are
 * truncated, not rounded, and written as lowercase hex; white gives "#ffffff".
 */
fun Color.toHexCode(): String {
    val red = (this.red * 255).toInt()
    val green = (this.green * 255).toInt()
    val blue = (this.blue * 255).toInt()

    return String.format("#%02x%02x%02x", red, green, blue)
}
