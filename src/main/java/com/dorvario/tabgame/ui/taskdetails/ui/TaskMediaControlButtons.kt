/*
 * Shows at most one round control for the media item at currentPosition in taskMedia. A video item
 * gets a play/pause toggle, and other items get a volume toggle when hasAudio is true. The
 * composable keeps no state: the caller passes the shouldPlay flags and changes them in the toggle
 * callbacks, and each button only shows the current value. If no case matches, nothing is drawn.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.dorvario.system.StringHelper
import com.dorvario.tabgame.ui.theme.colorBlack
import com.dorvario.tabgame.ui.theme.colorLightGray

import java.util.ArrayList

// Composable to display playback/audio controls based on the current media item
@Composable
fun TaskMediaControlButtons(
    taskMedia: ArrayList<String>,
    currentPosition: Int,
    hasAudio: Boolean,
    shouldPlayVideo: Boolean,
    shouldPlayAudio: Boolean,
    onTogglePlayVideo: () -> Unit,
    onTogglePlayAudio: () -> Unit
) {
    // The video check comes first, so the audio toggle never shows while the current item is a
    // video, even if hasAudio is true.
    when {
        // The isNotEmpty check stops the list being indexed when it is empty. Otherwise
        // currentPosition must be a valid index into taskMedia.
        taskMedia.isNotEmpty() && StringHelper.isVideoFileName(taskMedia[currentPosition]) -> {
            Icon(
                if(shouldPlayVideo) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp)
                    .clickable { onTogglePlayVideo() }
                    .clip(CircleShape)
                    .background(colorLightGray),
                tint = colorBlack,
            )
            // The trailing spacer is added only along with a button, so when no button is shown
            // the composable takes up no width.
            Spacer(modifier = Modifier.width(8.dp))
        }

        // This branch is reached for an empty list or a non-video item. In those cases the audio
        // toggle depends only on hasAudio.
        hasAudio -> {
            // The icon shows the action a tap will take: VolumeOff while audio is playing,
            // VolumeUp while it is stopped.
            Icon(
                if(shouldPlayAudio) Icons.Filled.VolumeOff else Icons.Filled.VolumeUp,
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp)
                    .clickable { onTogglePlayAudio() }
                    .clip(CircleShape)
                    .background(colorLightGray),
                tint = colorBlack,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
    }
}
