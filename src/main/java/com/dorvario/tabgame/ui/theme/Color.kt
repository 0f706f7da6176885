/*
 * Gathers the app's Compose colors in one place. Fixed colors and the fallback defaults are read
 * once from Android color resources through application. The event colors further down are getters
 * that consult EventManager on every read and pass the matching default to toColor as the
 * fallback. Two extension functions turn a Compose Color into an Android ARGB int or a hex string.
 */
package com.dorvario.tabgame.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import com.dorvario.managers.EventManager
import com.dorvario.preferences.application
import com.dorvario.system.toColor
import com.dorvario.tabgame.R

/**
 * Top-level vals in this file are all initialized together when any property of the file is first
 * read, so application must already be usable by then. They keep those first values for the rest
 * of the process.
 */
val colorBlack = Color(ContextCompat.getColor(application, R.color.ColorBlack))
val colorWhite = Color(ContextCompat.getColor(application, R.color.ColorWhite))
val colorYellow = Color(ContextCompat.getColor(application, R.color.ColorYellow))
val colorLightGray =
    Color(ContextCompat.getColor(application, R.color.ColorLightGray))
val colorDorvarioGreen =
    Color(ContextCompat.getColor(application, R.color.ColorDorvarioGreen))
val colorDorvarioRed =
    Color(ContextCompat.getColor(application, R.color.ColorDorvarioRed))
val colorDorvarioBlue =
    Color(ContextCompat.getColor(application, R.color.ColorDorvarioBlue))
val colorDorvarioGray =
    Color(ContextCompat.getColor(application, R.color.ColorDorvarioGray))
val colorLinkColor =
    Color(ContextCompat.getColor(application, R.color.ColorLinkColor))
val colorDemoStamp =
    Color(ContextCompat.getColor(application, R.color.ColorDemoStamp))
val colorFirstYellow =
    Color(ContextCompat.getColor(application, R.color.ColorFirstYellow))
val colorSecondGrey =
    Color(ContextCompat.getColor(application, R.color.ColorSecondGrey))
val colorThirdBrown =
    Color(ContextCompat.getColor(application, R.color.ColorThirdBrown))

/**
 * Fallback colors
 */

val colorBackgroundDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorBackgroundDefault
    )
)
val colorTextDefault =
    Color(ContextCompat.getColor(application, R.color.ColorTextDefault))
val colorBtnPrimaryDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorBtnPrimaryDefault
    )
)
val colorBtnSecondaryDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorBtnSecondaryDefault
    )
)
val colorBtnTextDefault =
    Color(ContextCompat.getColor(application, R.color.ColorBtnTextDefault))
val colorHeaderFooterDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorHeaderFooterDefault
    )
)
val colorFooterIconDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorFooterIconDefault
    )
)
val colorFooterIconSelectedDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorFooterIconSelectedDefault
    )
)
val colorHeaderDefault =
    Color(ContextCompat.getColor(application, R.color.ColorHeaderDefault))
val colorHeaderContentDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorHeaderContentDefault
    )
)
val colorSubtitleDefault =
    Color(ContextCompat.getColor(application, R.color.ColorSubtitleDefault))
val colorMapControlBackgroundDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorMapControlBackgroundDefault
    )
)
val colorMapControlIconDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorMapControlIconDefault
    )
)
val colorCompassBackgroundDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorCompassBackgroundDefault
    )
)
val colorCompassIconDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorCompassIconDefault
    )
)
val colorLinkTextDefault =
    Color(ContextCompat.getColor(application, R.color.ColorLinkTextDefault))
val colorImageBackgroundFullscreenDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorImageBackgroundFullscreenDefault
    )
)
val colorMapDisabledColorDefault = Color(
    ContextCompat.getColor(
        application,
        R.color.ColorMapDisabledColorDefault
    )
)

//Colors from EventManager
val colorBackground: Color
    get() = EventManager.colorBackground.toColor(colorBackgroundDefault)
/**
 * Each getter runs on every access, so each read sees whatever EventManager holds at that moment.
 * The default passed to toColor is what is used when toColor falls back.
 */
val colorText: Color
    get() = EventManager.colorText.toColor(colorTextDefault)
val colorBtnPrimary: Color
    get() = EventManager.colorBtnPrimary.toColor(colorBtnPrimaryDefault)
val colorBtnSecondary: Color
    get() = EventManager.colorBtnSecondary.toColor(colorBtnSecondaryDefault)
val colorBtnText: Color
    get() = EventManager.colorBtnText.toColor(colorBtnTextDefault)
val colorHeaderFooter: Color
    get() = EventManager.colorHeaderFooter.toColor(colorHeaderFooterDefault)
val colorFooterIcon: Color
    get() = EventManager.colorFooterIcon.toColor(colorFooterIconDefault)
val colorFooterIconSelected: Color
    get() = EventManager.colorFooterIconSelected.toColor(colorFooterIconSelectedDefault)
/**
 * colorHeader reads the shared header-footer value, not a header-specific one, so it differs from
 * colorHeaderFooter only in its fallback.
 */
val colorHeader: Color
    get() = EventManager.colorHeaderFooter.toColor(colorHeaderDefault)
/**
 * Subtitle, map control icon, compass icon and link text all follow colorText and differ only in
 * fallback. Likewise, the map control and compass backgrounds follow colorBackground.
 */
val colorSubtitle: Color
    get() = EventManager.colorText.toColor(colorSubtitleDefault)
val colorMapControlBackground: Color
    get() = EventManager.colorBackground.toColor(colorMapControlBackgroundDefault)
val colorMapControlIcon: Color
    get() = EventManager.colorText.toColor(colorMapControlIconDefault)
val colorCompassBackground: Color
    get() = EventManager.colorBackground.toColor(colorCompassBackgroundDefault)
val colorCompassIcon: Color
    get() = EventManager.colorText.toColor(colorCompassIconDefault)
val colorLinkText: Color
    get() = EventManager.colorText.toColor(colorLinkTextDefault)

/**
 * The primary and secondary button colors under the names the dialogs use.
 */
val colorPrimary: Color
    get() = colorBtnPrimary
val colorSecondary: Color
    get() = colorBtnSecondary

/**
 * Splits the int from toArgb into four 8-bit channels and packs them again with
 * android.graphics.Color.argb, so the result equals that int. For example, 0x80FF0000 gives alpha
 * 128, red 255, green 0 and blue 0.
 */
fun Color.toAndroidColor(): Int {
    val red = (this.toArgb() shr 16) and 0xFF
    val green = (this.toArgb() shr 8) and 0xFF
    val blue = this.toArgb() and 0xFF
    // shr keeps the sign bit, so masking with 0xFF is what keeps alpha within 0..255 when alpha is
    // above 127.
    val alpha = (this.toArgb() shr 24) and 0xFF
    return android.graphics.Color.argb(alpha, red, green, blue)
}

/**
 * Builds a lowercase #rrggbb string and drops alpha. Each float channel is scaled by 255 and
 * truncated, so 0.5 becomes 127 (7f), and Color(1f, 0.5f, 0f) gives #ff7f00.
 */
fun Color.toHexCode(): String {
    val red = (this.red * 255).toInt()
    val green = (this.green * 255).toInt()
    val blue = (this.blue * 255).toInt()

    // %02x pads small values, so a channel of 10 prints as 0a and the string stays seven
    // characters long.
    return String.format("#%02x%02x%02x", red, green, blue)
}
