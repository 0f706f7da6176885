/*
 * Shows one auto-checked-in task as a dialog: a header, a media gallery when the task has media,
 * an audio player, media and read-aloud buttons, the formatted description and an OK button. The
 * passed task is handed to TaskAutoCheckinViewModel, and every view reads the view model's state
 * flow back, so taps go to the view model and return as new state. A TTS engine lives as long as
 * the dialog is composed. Header close, OK and dismissing all run one close action built from
 * onClose.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailGallery
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailHeader
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailTts
import com.dorvario.tabgame.ui.taskdetails.ui.TaskMediaControlButtons
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.setTaskDialogWidth
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioAudioPlayer
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.MediaSettings
import com.dorvario.tabgame.utils.TTS
import com.dorvario.tabgame.viewmodels.TaskAutoCheckinViewModel
import com.dorvario.tasks.TaskData

/**
 * The popup of a task checked in by itself (auto check-in): its info media, text, narration and
 * read-aloud. OK or dismissing hands over to onClose, which opens the next such task.
 */
@Composable
fun AutoCheckinDialog(
    autoCheckinTask: TaskData,
    taskAutoCheckinViewModel: TaskAutoCheckinViewModel = viewModel(),
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // collectAsState recomposes every reader whenever the view model emits a new state.
    val taskState = taskAutoCheckinViewModel.state.collectAsState()
    // Created once, when the dialog enters composition, with the language current then; a later
    // language change does not rebuild it.
    val tts = remember { mutableStateOf(TTS(context, LocalizationManager.langId())) }
    // Rebuilt only when a different onClose arrives, so close always calls the latest one.
    val close = remember(onClose) { CloseAction(onClose) }
    // The fullscreen activity's result is passed to a handler built on the view model.
    val fullscreenLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        FullscreenResultHandler(taskAutoCheckinViewModel)(it)
    }

    // Runs on entry and again whenever a task unequal to the last one is passed, so the state
    // follows the task being shown.
    LaunchedEffect(autoCheckinTask) { taskAutoCheckinViewModel.onUpdateTask(autoCheckinTask) }
    // Restarts each time selectedMediaPosition changes and runs FullscreenLaunchEffect with the
    // launcher and the current state.
    LaunchedEffect(taskState.value.selectedMediaPosition) {
        FullscreenLaunchEffect(taskAutoCheckinViewModel, context, fullscreenLauncher, taskState)()
    }
    // Keyed on Unit, so the engine starts once per dialog and is shut down when the dialog leaves
    // composition.
    DisposableEffect(Unit) {
        tts.value.startUp { }
        onDispose { tts.value.shutdown() }
    }

    // The platform width is turned off so that setTaskDialogWidth decides the width.
    Dialog(onDismissRequest = { close() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier
                .setTaskDialogWidth()
                .padding(10.dp)
                .background(colorBackground, RoundedCornerShape(10.dp))
                .verticalScroll(rememberScrollState())
        ) {
            // The state is read inside the dialog's content, so this scope recomposes on each new
            // state.
            val state = taskState.value
            TaskDetailHeader(Modifier.padding(8.dp), state.task) { close() }
            // With no media the gallery is left out, while the buttons below still receive the
            // empty list.
            if (state.taskMedia.isNotEmpty()) {
                TaskDetailGallery(
                    modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9, true),
                    taskImages = state.taskMedia,
                    startPosition = state.currentMediaPosition,
                    shouldPlayVideo = state.shouldPlayVideo,
                    onPageChanged = { MediaPositionUpdater(taskAutoCheckinViewModel)(it) },
                    onMediaSelected = { MediaSelector(taskAutoCheckinViewModel, tts)(it) }
                )
            }
            // The player is composed even when audioFile is empty; the buttons learn whether there
            // is audio from hasAudio.
            DorvarioAudioPlayer(
                FileToDownload.initWithPathAndUrl(SettingsManager.getMediaDir(), state.audioFile),
                MediaSettings(shouldPlay = state.shouldPlayAudio)
            )
            Row(Modifier.padding(8.dp)) {
                TaskMediaControlButtons(
                    taskMedia = state.taskMedia,
                    currentPosition = state.currentMediaPosition,
                    hasAudio = state.audioFile.isNotEmpty(),
                    shouldPlayVideo = state.shouldPlayVideo,
                    shouldPlayAudio = state.shouldPlayAudio,
                    onTogglePlayVideo = { TogglePlayVideoAction(taskAutoCheckinViewModel)() },
                    onTogglePlayAudio = { TogglePlayAudioAction(taskAutoCheckinViewModel)() }
                )
                TaskDetailTts(
                    onLongClick = { StopSpeechAction(tts)() },
                    onClick = { ToggleSpeechAction(tts, taskState)() }
                )
            }
            DescriptionsText(state.task.descriptionTextFormatted, Modifier.padding(10.dp))
            DorvarioButton(Modifier.fillMaxWidth().padding(10.dp), LocalizationManager.ok()) { close() }
        }
    }
}
