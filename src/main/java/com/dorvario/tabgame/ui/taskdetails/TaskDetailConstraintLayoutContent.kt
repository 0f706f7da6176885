/*
 * Draws the task detail screen into a ConstraintLayout scope owned by the caller: a media gallery,
 * a dark gradient behind the header, the header with a close action, a background audio player, a
 * row of media and text-to-speech controls, and a ShowMoreContent section. Every displayed value
 * is read from taskDetailState, and each user action is wrapped in a small action object that
 * calls into TaskDetailViewModel, the shared tts state or onClose. The gradient, control row and
 * show-more section are positioned against the header or gallery references created at the top of
 * invoke. When the selected media position changes, an effect hands over to the fullscreen
 * launcher.
 */
package com.dorvario.tabgame.ui.taskdetails

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.dorvario.client.download.FileToDownload
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailGallery
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailHeader
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailTts
import com.dorvario.tabgame.ui.taskdetails.ui.TaskMediaControlButtons
import com.dorvario.tabgame.ui.theme.colorBlack
import com.dorvario.tabgame.ui.theme.colorLightGray
import com.dorvario.tabgame.ui.widgets.DorvarioAudioPlayer
import com.dorvario.tabgame.ui.widgets.MediaSettings
import com.dorvario.tabgame.utils.TTS
import com.dorvario.tabgame.viewmodels.TaskDetailState
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel

/**
 * Holds everything the layout body needs, so invoke takes no arguments; it must be called from
 * inside the content of the ConstraintLayout whose scope was passed in.
 */
internal class TaskDetailConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onClose: () -> Unit,
    private val taskListViewModel: TaskListViewModel,
    private val taskDetailViewModel: TaskDetailViewModel,
    private val taskDetailState: State<TaskDetailState>,
    private val context: Context,
    private val rememberFullscreenLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val tts: MutableState<TTS>,
    private val audioFile: MutableState<FileToDownload?>
) {
    @Composable
    operator fun invoke() {
        // This function recomposes on its own (e.g. when the audio file arrives), without the
        // ConstraintLayout's reset, so reset() restarts the reference counter here and
        // createRefs() hands out the same references in the same order on every recomposition.
        scope.reset()
        // Five references are taken in a fixed order; headerHelper and videoHelper also serve as
        // anchors for other elements' constraints.
        val (headerHelper, gradientHelper, videoHelper, mediaControlsHelper, showMoreRef) = scope.createRefs()
        // Keyed on selectedMediaPosition, so the effect runs on first composition and again only
        // when that position changes, including when it goes back to -1.
        LaunchedEffect(taskDetailState.value.selectedMediaPosition) {
            launchFullscreenViewer(
                taskDetailViewModel,
                context,
                rememberFullscreenLauncher,
                taskDetailState
            )
        }
        // Width comes from ContentWidthConstraints and height from the 16:9 ratio; with
        // matchHeightConstraintsFirst set to true, incoming height constraints are tried first,
        // otherwise a 360 dp width yields 202.5 dp of height.
        TaskDetailGallery(
            modifier = with(scope) {
                Modifier
                    .constrainAs(videoHelper, ContentWidthConstraints)
            }
                .aspectRatio(16f / 9, true),
            taskImages = taskDetailState.value.taskMedia,
            startPosition = taskDetailState.value.currentMediaPosition,
            // the inline video stops while the media is shown full screen
            stopVideo = taskDetailState.value.selectedMediaPosition != -1,
            shouldPlayVideo = taskDetailState.value.shouldPlayVideo,
            onPageChanged = TaskDetailMediaPositionUpdate(taskDetailViewModel),
            onMediaSelected = TaskDetailMediaSelect(
                taskDetailViewModel,
                tts
            )
        )

        // Keyed on headerHelper, so the same constraint object is reused as long as the reference
        // stays the same.
        val gradientConstraints = remember(headerHelper) { TaskHeaderBelowConstraints(headerHelper) }
        // Full-width fade from 80% opaque black to fully transparent, placed relative to the
        // header and composed before it, so the header draws over it.
        Spacer(
            modifier = with(scope) {
                Modifier
                    .fillMaxWidth()
                    .constrainAs(gradientHelper, gradientConstraints)
            }
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            colorBlack.copy(.8f),
                            colorBlack.copy(.0f)
                        )
                    )
                )
        )

        // Padding follows constrainAs, so it insets the header inside its constrained bounds; the
        // close action is recreated only when the caller passes a different onClose.
        TaskDetailHeader(
            modifier = with(scope) {
                Modifier
                    .constrainAs(headerHelper, EdgesConstraints)
            }
                       .padding(top = 12.dp, start = 8.dp, end = 8.dp, bottom = 0.dp),
            task = taskDetailState.value.task,
            onClose = remember(onClose) { TaskDetailCloseAction(onClose) }
        )
        // Not constrained to any reference; media stays null until the audio file is set, and
        // replay is allowed only while the task is not already played.
        DorvarioAudioPlayer(
            media = audioFile.value,
            mediaSettings = MediaSettings(
                shouldPlay = taskDetailState.value.shouldPlayAudio,
                shouldReplay = taskDetailState.value.task.isNotAlreadyPlayed
            )
        )

        // The control row is anchored to the gallery reference and is rebuilt only if that
        // reference changes.
        val mediaControlsConstraints =
            remember(videoHelper) { GalleryConstraints(videoHelper) }
        Row(modifier = with(scope) { Modifier.constrainAs(mediaControlsHelper, mediaControlsConstraints) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // hasAudio depends only on the state's audioFile having at least one character, not on
            // whether the downloaded file is present yet.
            TaskMediaControlButtons(
                taskMedia = taskDetailState.value.taskMedia,
                currentPosition = taskDetailState.value.currentMediaPosition,
                hasAudio = taskDetailState.value.audioFile.length > 0,
                shouldPlayVideo = taskDetailState.value.shouldPlayVideo,
                shouldPlayAudio = taskDetailState.value.shouldPlayAudio,
                onTogglePlayVideo = TaskDetailTogglePlayVideo(taskDetailViewModel),
                onTogglePlayAudio = TaskDetailTogglePlayAudio(taskDetailViewModel)
            )
            TaskDetailTts(
                Modifier
                    .clip(CircleShape)
                    .background(color = colorLightGray)
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                onLongClick = remember { TaskDetailStopTts(tts) },
                onClick = remember(taskDetailState) {
                    // Receives the State holder itself, so remember is keyed on that holder rather
                    // than on each new state value; the long-click stop action above has no keys
                    // and is created once.
                    TaskDetailToggleTts(
                        taskDetailState,
                        tts
                    )
                }
            )
        }
        // The show-more section is placed relative to the gallery reference, like the control row.
        val showMoreConstraints = remember(videoHelper) { TaskDetailBodyConstraints(videoHelper) }
        ShowMoreContent(
            modifier = with(scope) { Modifier.constrainAs(showMoreRef, showMoreConstraints) },
            listViewModel = taskListViewModel,
            taskDetailViewModel = taskDetailViewModel,
            onMoreClick = TaskDetailShowMoreAction(taskDetailViewModel)
        )
    }
}
