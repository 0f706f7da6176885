/*
 * Forwards MediaSettingsListener play and pause calls to an ExoPlayer, so holders of only the
 * listener can control playback; each call is logged.
 */
package com.dorvario.tabgame.ui.widgets

import com.dorvario.Logger
import com.google.android.exoplayer2.ExoPlayer

internal class DorvarioVideoPlayerListener(private val exoPlayer: ExoPlayer): MediaSettingsListener {
    override fun onPlay() {
        Logger.d("DorvarioMedia", "--onPlay")
        exoPlayer.play()
    }

    override fun onPause() {
        Logger.d("DorvarioMedia", "--onPause")
        exoPlayer.pause()
    }
}
