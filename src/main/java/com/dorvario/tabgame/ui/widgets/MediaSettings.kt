/*
 * Mutable playback flags and optional callbacks, all false or null by default; onInitiated takes a
 * MediaSettingsListener for play and pause.
 */
package com.dorvario.tabgame.ui.widgets

data class MediaSettings(
    var onInitiated: ((MediaSettingsListener) -> Unit)? = null,
    var shouldPlay: Boolean = false,
    var isScrolling: Boolean = false,
    var showControls: Boolean = false,
    var shouldReplay: Boolean = false,
    var onLoadingDone: (() -> Unit)? = null,
    var onFinish: (() -> Unit)? = null,
)
