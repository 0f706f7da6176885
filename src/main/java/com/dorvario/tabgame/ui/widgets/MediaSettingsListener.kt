/*
 * Contract for starting and pausing playback; DorvarioVideoPlayerListener implements it for
 * ExoPlayer.
 */
package com.dorvario.tabgame.ui.widgets

interface MediaSettingsListener {
    fun onPlay()
    fun onPause()
}
