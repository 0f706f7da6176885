/*
 * Renders a task's solution media in the column as a centered square, 80% of the column width,
 * with playback controls. It appears only after the task has been played. Its border colour shows
 * the result: primary for solved, secondary for failed and white otherwise.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorWhite
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.tabgame.ui.widgets.MediaSettings
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus

@Composable
fun ColumnScope.SolveMediaView(task: TaskData) {
    // For a task not yet played nothing is emitted, so the solution stays hidden and takes no
    // space.
    if (task.isAlreadyPlayed)
        DorvarioMedia(
            media = task.mediaSolutionFile,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(.8f)
                .aspectRatio(1f)
                .border(
                    1.dp, when (task.status) {
                        // This is the same status-to-colour mapping as the other solve views,
                        // except that the fallback is white.
                        TaskStatus.Solved -> colorBtnPrimary
                        TaskStatus.Failed -> colorBtnSecondary
                        else -> colorWhite
                    },
                    RectangleShape
                ),
            contentScale = ContentScale.Fit,
            mediaSettings = MediaSettings(showControls = true)
        )
}
