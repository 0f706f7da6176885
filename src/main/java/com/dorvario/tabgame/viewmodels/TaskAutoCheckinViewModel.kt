/*
 * Keeps the auto check-in screen state as an immutable TaskAutoCheckinState inside a StateFlow
 * that the UI reads but cannot write. The view model is its own event handler, so UI calls go
 * straight to these methods, and each one swaps in a changed copy through update. onUpdateTask has
 * to run first, because it loads the task's INFO media and audio and resets the position. Later
 * position changes and toggles work out the video and audio flags again from that stored media
 * list.
 */
@file:JvmName("TaskAutoCheckinViewModelKt")

package com.dorvario.tabgame.viewmodels

import com.dorvario.system.StringHelper
import com.dorvario.tabgame.viewmodels.core.SharedViewModel
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskViewState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

private const val LOG_TAG = "TaskAutoCheckinViewModel"

class TaskAutoCheckinViewModel : SharedViewModel<TaskAutoCheckinState, TaskAutoCheckinEffect, TaskAutoCheckinEvent>(), TaskAutoCheckinEvent {

    private val _state = MutableStateFlow(TaskAutoCheckinState())
    override val state: StateFlow<TaskAutoCheckinState> = _state.asStateFlow()

    private val _effect = MutableSharedFlow<TaskAutoCheckinEffect>()
    override val effect: SharedFlow<TaskAutoCheckinEffect> = _effect.asSharedFlow()

    /**
     * Events are handled by this same instance, so the UI calls the methods below directly.
     */
    override val event: TaskAutoCheckinEvent = this

    override fun onUpdateTask(task: TaskData) {
        val taskMedia = task.getImagesByViewState(TaskViewState.INFO)
        // Video autoplays only when the first media item's file name counts as video; an empty
        // list gives false.
        val shouldPlayVideo = taskMedia.firstOrNull()?.let { StringHelper.isVideoFileName(it) } ?: false
        val audioFile = task.getAudioByViewState(TaskViewState.INFO).firstOrNull() ?: ""
        // Audio starts only if the task has an audio file and video is not playing, so a first
        // video item keeps audio off.
        val shouldPlayAudio = audioFile.isNotEmpty() && !shouldPlayVideo

        _state.update {
            // selectedMediaPosition is left as it was; only onSelectMedia changes it.
            it.copy(
                task = task,
                taskMedia = taskMedia,
                currentMediaPosition = 0,
                shouldPlayVideo = shouldPlayVideo,
                shouldShowFullscreenMedia = false,
                audioFile = audioFile,
                shouldPlayAudio = shouldPlayAudio
            )
        }
    }

    override fun onSetShowingFullscreenMedia(showing: Boolean) {
        _state.update {
            it.copy(shouldShowFullscreenMedia = showing)
        }
    }

    override fun onUpdateCurrentMediaPosition(position: Int) {
        // A position outside the list, such as -1 or the list size, turns video off instead of
        // throwing; an empty list always gives false.
        val shouldPlayVideo = if(position in _state.value.taskMedia.indices) StringHelper.isVideoFileName(_state.value.taskMedia[position]) else false
        _state.update {
            // Audio follows the new video flag, so paging from a video to an image resumes audio
            // if a file exists.
            it.copy(currentMediaPosition = position, shouldPlayVideo = shouldPlayVideo,
                shouldPlayAudio = it.audioFile.isNotEmpty() && !shouldPlayVideo)
        }
    }

    override fun onSelectMedia(position: Int) {
        _state.update {
            it.copy(selectedMediaPosition = position)
        }
    }

    // Video and audio playback exclude each other
    override fun onTogglePlayVideo() {
        _state.update {
            it.copy(shouldPlayVideo = !it.shouldPlayVideo, shouldPlayAudio = false)
        }
    }

    override fun onTogglePlayAudio() {
        _state.update {
            it.copy(shouldPlayVideo = false, shouldPlayAudio = !it.shouldPlayAudio)
        }
    }
}
