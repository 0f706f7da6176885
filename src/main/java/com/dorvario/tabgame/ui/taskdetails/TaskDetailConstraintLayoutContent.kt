package com.dorvario.tabgame.ui.taskdetails

import android.content.Context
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
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailGallery
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailHeader
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailTts
import com.dorvario.tabgame.ui.taskdetails.ui.TaskMediaControlButtons
import com.dorvario.tabgame.ui.theme.colorBlack
import com.dorvario.tabgame.ui.theme.colorLightGray
import com.dorvario.tabgame.ui.widgets.DorvarioAudioPlayer
import com.dorvario.tabgame.ui.widgets.MediaSettings
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel

internal class TaskDetailConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val onClose: () -> Unit,
    private val taskListViewModel: TaskListViewModel,
    private val taskDetailViewModel: TaskDetailViewModel,
    private val taskDetailState: State<TaskDetailUiState>,
    private val context: Context,
    private val rememberFullscreenLauncher: ManagedActivityResultLauncher<Unit, Boolean>,
    private val tts: MutableState<Boolean>,
    private val audioFile: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // The hash is captured before reset() so that, after every child has registered its
        // constraints below, it can be compared to detect that the helpers changed in this pass.
        val helpersHashCode = scope.helpersHashCode
        // reset() restarts the reference counter, so createRefs() hands out the same references in
        // the same order on every recomposition.
        scope.reset();
        // References are bound by position, so reordering these names swaps which composable each
        // constraint set applies to.
        val (headerHelper, gradientHelper, videoHelper, mediaControlsHelper, showMoreRef) = scope.createRefs()
        // Keyed only on selectedMediaPosition: the effect restarts when the selection changes, not
        // when any other state field changes.
        LaunchedEffect(taskDetailUiState(taskDetailState).selectedMediaPosition) {
            selectedMediaEffect(
                taskDetailViewModel,
                context,
                rememberFullscreenLauncher,
                taskDetailState
            )
        }
        TaskDetailGallery(
            modifier = with(scope) {
                Modifier
                    .constrainAs(videoHelper, galleryConstraints)
            }
                .aspectRatio(16f / 9, true),
            media = taskDetailUiState(taskDetailState).taskMedia,
            currentMediaPosition = taskDetailUiState(taskDetailState).currentMediaPosition,
            allowsNavigation = taskDetailUiState(taskDetailState).selectedMediaPosition != -1,
            shouldPlayVideo = taskDetailUiState(taskDetailState).shouldPlayVideo,
            onMediaPositionChanged = mediaPositionChanged(taskDetailViewModel),
            onOffloadMediaPlayback = mediaPlaybackChanged(
                taskDetailViewModel,
                tts
            )
        )

        // Keyed on the reference so the constraint block is rebuilt only when headerHelper
        // changes, not on every recomposition.
        val gradientConstraints = remember(headerHelper) { gradientConstraintsFor(headerHelper) }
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

        // Declared after the gallery and gradient, so the header draws on top of them.
        TaskDetailHeader(
            modifier = with(scope) {
                Modifier
                    .constrainAs(headerHelper, headerConstraints)
            }
                       .padding(top = 12.dp, start = 8.dp, end = 8.dp, bottom = 0.dp),
            task = taskDetailUiState(taskDetailState).task,
            onClose = remember(onClose) { closeHandler(onClose) }
        )
        // Not given constrainAs, so it takes no constraints from this scope.
        DorvarioAudioPlayer(
            audioPath = audioFileValue(audioFile),
            mediaSettings = MediaSettings(
                shouldPlay = taskDetailUiState(taskDetailState).shouldPlayAudio,
                repeatControlButton = taskDetailUiState(taskDetailState).task.isNotAlreadyPlayed()
            )
        )

        val mediaControlsConstraints =
            remember(videoHelper) { controlsConstraintsFor(videoHelper) }
        Row(modifier = with(scope) { Modifier.constrainAs(mediaControlsHelper, mediaControlsConstraints) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TaskMediaControlButtons(
                media = taskDetailUiState(taskDetailState).taskMedia,
                currentMediaPosition = taskDetailUiState(taskDetailState).currentMediaPosition,
                hasNarration = taskDetailUiState(taskDetailState).audioFile.length > 0,
                shouldPlayVideo = taskDetailUiState(taskDetailState).shouldPlayVideo,
                shouldPlayAudio = taskDetailUiState(taskDetailState).shouldPlayAudio,
                onShouldPlayVideoChanged = onPlayClick(taskDetailViewModel),
                onShouldPlayVideoStopped = onPauseClick(taskDetailViewModel)
            )
            TaskDetailTts(
                Modifier
                    .clip(CircleShape)
                    .background(color = colorLightGray)
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                onToggle = remember { ttsToggle(tts) },
                onTtsChanged = remember(taskDetailState) {
                    ttsChanged(
                        taskDetailState,
                        tts
                    )
                }
            )
        }
        val showMoreConstraints = remember(videoHelper) { showMoreConstraintsFor(videoHelper) }
        ShowMoreContent(
            modifier = with(scope) { Modifier.constrainAs(showMoreRef, showMoreConstraints) },
            taskListViewModel = taskListViewModel,
            taskDetailViewModel = taskDetailViewModel,
            onShowMore(taskDetailViewModel)
        )
        // Notify the layout when helper constraints changed during this pass.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
