/*
 * Drives a task detail screen. It keeps a TaskDetailState in a state flow and sends one-off
 * TaskDetailEffects through a shared flow. onUpdateTask loads a task and picks its opening view
 * state. Navigation requests pass through onWantToNavigateTo, which either moves between view
 * states, checks the task in from INFO or sends the answer from TASK. Each view-state change
 * recomputes the back and next labels, whether next is active and the countdown timer. Answers go
 * to a request controller chosen by solution type, whose solved, failed and try-again callbacks
 * move to FEEDBACK or reset the input; many callbacks launch on clientScope, so their updates land
 * after the triggering call returns.
 */
package com.dorvario.tabgame.viewmodels

import android.content.Context
import androidx.compose.runtime.State
import com.dorvario.Logger
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.Location
import com.dorvario.managers.LocationListener
import com.dorvario.managers.LocationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.requestcontroller.solvemediacontroller.SolveMediaController
import com.dorvario.requestcontroller.solvetaskcontroller.SolveArController
import com.dorvario.requestcontroller.solvetaskcontroller.SolveMultipleChoiceController
import com.dorvario.requestcontroller.solvetaskcontroller.SolveTextController
import com.dorvario.requestcontroller.solvetaskcontroller.SolveVotingController
import com.dorvario.system.StringHelper
import com.dorvario.tabgame.ui.taskdetails.collectTaskDetailEffects
import com.dorvario.tabgame.viewmodels.core.SharedViewModel
import com.dorvario.tasks.MediaUsageType
import com.dorvario.tasks.SolutionType
import com.dorvario.tasks.TaskCountDownTimer
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus
import com.dorvario.tasks.TaskViewState
import com.dorvario.tasks.VotingType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The view model is its own event handler, so event is this, and it listens for location updates
 * from registration in init until onCleared.
 */
class TaskDetailViewModel :
    SharedViewModel<TaskDetailState, TaskDetailEffect, TaskDetailEvent>(),
    TaskDetailEvent,
    LocationListener {

    /**
     * Every change in this class goes through update with copy, so each collector sees a whole new
     * state object.
     */
    internal val _state = MutableStateFlow(TaskDetailState())
    override val state: StateFlow<TaskDetailState> = _state.asStateFlow()

    /**
     * A MutableSharedFlow with no replay and no buffer: with no subscriber, an emitted effect is
     * dropped rather than kept for later.
     */
    internal val _effect = MutableSharedFlow<TaskDetailEffect>()
    override val effect: SharedFlow<TaskDetailEffect> = _effect.asSharedFlow()
    override val event: TaskDetailEvent = this
    /**
     * Null means no timer has been built for the current task; onUpdateTaskCountdown builds one
     * lazily and onStopTaskCountdownTimer drops it.
     */
    private var taskCountdownTimer: TaskCountDownTimer? = null

    init {
        LocationManager.addListener(this)
    }

    override fun onCleared() {
        // Removes the listener added in init, so location updates stop reaching this view model
        // once it is cleared.
        LocationManager.removeListener(this)
        super.onCleared()
    }

    /**
     * Read from the state on every access, so after onUpdateTask it already returns the new task.
     */
    internal val currentTask: TaskData
        get() = _state.value.task

    /**
     * Moving can bring the player into or out of check-in range, which onUpdateNextButtonActive
     * reads through isNotInCheckinRange.
     */
    override fun onLocationUpdate(location: Location) {
        clientScope.launch {
            onUpdateNextButtonActive()
        }
    }

    override fun onUpdateTask(task: TaskData) {
        // The old timer is stopped and set to null first; onUpdateTaskCountdown only builds a
        // timer when none exists, so without this the new task would run the previous task's
        // timer.
        onStopTaskCountdownTimer()

        val availableViewStates = task.getAvailableViewStates()
        // A played task opens on FEEDBACK; otherwise the first available state, or INFO if the
        // list is empty. Example: unplayed with [INFO, TASK, FEEDBACK] opens on INFO.
        val taskViewState = if (task.isAlreadyPlayed) {
            TaskViewState.FEEDBACK
        } else {
            if (availableViewStates.isNotEmpty()) availableViewStates.first() else TaskViewState.INFO
        }

        val taskMedia = task.getImagesByViewState(taskViewState)
        // Only the first media item decides whether video autoplays, and audio plays only when no
        // video does, so at most one of them starts.
        val shouldPlayVideo = if (taskMedia.isNotEmpty()) StringHelper.isVideoFileName(taskMedia[0]) else false
        val audioFile = task.getAudioByViewState(taskViewState).firstOrNull() ?: ""

        _state.update {
            it.copy(
                task = task,
                viewState = taskViewState,
                availableViewStates = availableViewStates,
                userInput = mapOf(),
                solveScriptTask = false,
                taskMedia = taskMedia,
                currentMediaPosition = 0,
                shouldPlayVideo = shouldPlayVideo,
                shouldShowFullscreenMedia = false,
                audioFile = audioFile,
                shouldPlayAudio = audioFile.isNotEmpty() && !shouldPlayVideo,
            )
        }
        // Both calls read the task and view state from _state, so they must run after the update
        // above.
        onUpdateTaskButtons()
        onUpdateTaskCountdown()
    }

    override fun onWantToNavigateTo(viewState: TaskViewState) {
        if (viewState == _state.value.viewState) {
            return
        }

        // The branch depends on the current view state, not the target. From FEEDBACK any target
        // is shown. From INFO every target starts a check-in instead, and the check-in callbacks
        // decide where to go. Any other current state ignores the request.
        when (_state.value.viewState) {
            TaskViewState.FEEDBACK -> {
                updateViewState(viewState)
            }

            TaskViewState.TASK -> {
                // For an unplayed task, reaching FEEDBACK from TASK only happens through the solve
                // callbacks; a played task just switches view.
                if (viewState == TaskViewState.FEEDBACK && currentTask.isNotAlreadyPlayed) {
                    // challenge the solution
                    onWantToSolveTask()
                } else {
                    updateViewState(viewState)
                }
            }

            TaskViewState.INFO -> {
                onWantToCheckInTask(currentTask)
            }

            else -> {}
        }
    }

    override fun onPreviousViewState() {
        // Precondition: the current state is in the list and is not the first one, because the
        // lookup at index minus one has no bounds check.
        val availableViewStates = currentTask.getAvailableViewStates()
        val currentViewStateIndex = availableViewStates.indexOf(_state.value.viewState)
        updateViewState(availableViewStates[currentViewStateIndex - 1])
    }

    override fun onNextViewState() {
        val availableViewStates = currentTask.getAvailableViewStates()
        var currentViewStateIndex = availableViewStates.indexOf(_state.value.viewState)
        // On the last state nothing happens. If the current state is missing, indexOf gives -1 and
        // the first state is shown. Example: [INFO, TASK, FEEDBACK] from TASK (index 1 < 2) goes
        // to FEEDBACK.
        if (currentViewStateIndex < availableViewStates.count() - 1) {
            updateViewState(availableViewStates[currentViewStateIndex + 1])
        }
    }

    override fun onToggleShowMore() {
        _state.update { it.copy(showMore = !_state.value.showMore) }
    }

    override fun onUpdateUserInput(userInput: String) {
        // A single answer is stored as a key with count 1, e.g. "42" becomes {"42": 1}.
        onUpdateUserInput(mapOf(userInput to 1))
    }

    override fun onUpdateUserInput(userInput: Map<String, Int>) {
        // New input resets the script flag, and next-button activity is recomputed because in TASK
        // it depends on isPlayable(userInput).
        _state.update { it.copy(userInput = userInput, solveScriptTask = false) }
        onUpdateNextButtonActive()
    }

    override fun onSetMediaUsageType(usageType: MediaUsageType?) {
        _state.update { it.copy(mediaUsageType = usageType) }
    }

    override fun onWantToCheckInTask(task: TaskData, skipTimerWarning: Boolean): Boolean {
        // Lets the check-in callbacks report back; it is read right after wantToCheckinTask
        // returns, so the result shows only what the callbacks set before then.
        val checkinPerformed = Ref.BooleanRef()

        // Arguments in order: launch check-in, inactive event, prior task, not in range, timer
        // warning, check-in. The inactive and not-in-range paths reload the task before the
        // message, so the screen shows the task's current status.
        task.wantToCheckinTask(
            CheckinTaskLaunch(checkinPerformed, this, task),
            {
                clientScope.launch {
                    onUpdateTask(task)
                    emitInactiveEventError(task)
                }
            },
            CheckInWithPriorTaskAction(task, this),
            { clientScope.launch { onUpdateTask(task); NotInRangeCheckInMessage(this@TaskDetailViewModel, task)() } },
            // When the timer warning applies, the check-in goes ahead only if the caller asked to
            // skip the warning; otherwise the warning is emitted.
            CheckInTimerAction(skipTimerWarning, checkinPerformed, this, task),
            CheckInAction(checkinPerformed, this, task),
        )

        return checkinPerformed.element
    }

    override fun onPowerCheckinDone() {
        // Marks the check-in as done by interaction, runs the type-specific check-in, then clears
        // the media usage type that the QR, AR or PW check-in path had set.
        currentTask.isCheckinDoneByInteraction = true
        checkinTaskByCheckinType(currentTask)
        _state.update { it.copy(mediaUsageType = null) }
    }

    override fun onWantToSolveTask() {
        // The current input is checked against the task's rules; only the outcome callbacks change
        // state here, and three of them end in solveTask, which picks the controller.
        currentTask.wantToSolveTask(
            _state.value.userInput,
            { updateViewState(TaskViewState.FEEDBACK) },
            { clientScope.launch { onUpdateNextButtonActive(); EventNotActiveMessage(this@TaskDetailViewModel)() } },
            {
                // The task whose next task is this one has to be solved first: it is opened and
                // the message names it. If there is none, stay.
                val nextTask = TaskListManager.getTaskWithNextTaskId(currentTask.taskId)
                if (nextTask != null) {
                    clientScope.launch {
                        SolvePriorTaskMessage(this@TaskDetailViewModel, nextTask)()
                        onUpdateTask(nextTask)
                    }
                }
            },
            { clientScope.launch { onUpdateNextButtonActive(); SolveNotInRangeMessage(this@TaskDetailViewModel)() } },
            { solveTask() },
            { solutionText ->
                when (currentTask.solutionType) {
                    // Media and AR solutions open their scanner or camera. Other types show what
                    // the answer lacks.
                    SolutionType.Qr,
                    SolutionType.Photo,
                    SolutionType.Video,
                    SolutionType.Ar,
                    -> solveTask()

                    else -> clientScope.launch { SolveMenuMessage(this@TaskDetailViewModel, solutionText)() }
                }
            },
            { solveTask() },
        )
    }

    /**
     * Collects this view model's effects into the screen for as long as the calling coroutine runs.
     */
    suspend fun onLoad(mainEvent: MainEvent, context: Context, taskListViewModel: TaskListViewModel) {
        // Reads _state.value on every access, so collectTaskDetailEffects always sees the latest
        // state instead of a snapshot taken here.
        val taskDetailState = object : State<TaskDetailState> {
            override val value: TaskDetailState get() = _state.value
        }
        // Suspends for as long as the collection runs, so the caller's coroutine lifetime bounds
        // it.
        collectTaskDetailEffects(this, mainEvent, context, taskDetailState, taskListViewModel)
    }

    /**
     * The answer views report each change; the answer is sent by the next button.
     */
    fun onSolve(text: String) = onUpdateUserInput(text)

    /**
     * isComplete is not used by this method or the other vote handlers; isPlayable on the stored
     * input decides whether next becomes active.
     */
    fun onSolveMc(isComplete: Boolean, selected: Map<String, Int>) = onUpdateUserInput(selected)

    fun onVoteMc(isComplete: Boolean, votes: Map<String, Int>) = onUpdateUserInput(votes)

    fun onVoteStar(isComplete: Boolean, votes: Map<String, Int>) = onUpdateUserInput(votes)

    fun onVoteSmiley(isComplete: Boolean, votes: Map<String, Int>) = onUpdateUserInput(votes)

    fun onVoteThumbs(isComplete: Boolean, votes: Map<String, Int>) = onUpdateUserInput(votes)

    fun onVoteText(text: String) = onUpdateUserInput(text)

    /**
     * The script reports its result once it ran; the result is the answer and is sent at once.
     */
    fun onSolveScript(result: String) {
        // The input must be stored first, because onWantToSolveTask reads userInput from the
        // state.
        onUpdateUserInput(result)
        onWantToSolveTask()
    }

    fun onBack(viewState: TaskViewState, availableViewStates: List<TaskViewState>) {
        // getOrNull makes this a no-op on the first state or when viewState is missing from the
        // list (index -1 minus 1 is -2).
        availableViewStates.getOrNull(availableViewStates.indexOf(viewState) - 1)?.let { onWantToNavigateTo(it) }
    }

    /**
     * From INFO this checks in, from TASK it sends the answer (see onWantToNavigateTo).
     */
    fun onNext(viewState: TaskViewState, availableViewStates: List<TaskViewState>) {
        // If viewState is missing from the list, indexOf gives -1 and the first entry is the
        // target.
        availableViewStates.getOrNull(availableViewStates.indexOf(viewState) + 1)?.let { onWantToNavigateTo(it) }
    }

    fun onSelectViewState(viewState: TaskViewState) = onWantToNavigateTo(viewState)

    override fun onShowTryAgainMsg(show: Boolean) {
        _state.update { it.copy(showTryAgainMsg = show) }
    }

    override fun onSolveMediaDone(userInput: String) {
        // Unlike onUpdateUserInput, this neither resets the script flag nor recomputes the next
        // button.
        _state.update { it.copy(userInput = mapOf(userInput to 1)) }
    }

    override fun onWantToSolveScriptTask(solve: Boolean) {
        _state.update { it.copy(solveScriptTask = solve) }
    }

    override fun onResumeTaskCountdownTimer() {
        onUpdateTaskCountdown()
    }

    override fun onStopTaskCountdownTimer() {
        if (taskCountdownTimer != null) {
            taskCountdownTimer?.stop()
            taskCountdownTimer = null
        }
        // The countdown bar is hidden and its progress reset even when no timer existed.
        _state.update { it.copy(showCountdownTimer = false, countDownProgress = 0f) }
    }

    override fun onShowCombatSpotWarning(show: Boolean) {
        _state.update { it.copy(showCombatSpotWarning = show) }
    }

    override fun onShowDeactivatedByGadgetWarning(show: Boolean) {
        _state.update { it.copy(showDeactivatedByGadgetWarning = show) }
    }

    override fun onSetShowingFullscreenMedia(showing: Boolean) {
        _state.update { it.copy(shouldShowFullscreenMedia = showing) }
    }

    /**
     * Precondition: position lies within taskMedia, since the list is indexed without a bounds
     * check. Here, unlike onUpdateTask, video also stays still on TASK and INFO for played tasks.
     */
    override fun onUpdateCurrentMediaPosition(position: Int) {
        // videos autoplay for tasks not yet played or in the feedback view
        val shouldPlayVideo =
            if (_state.value.taskMedia.isNotEmpty()) {
                StringHelper.isVideoFileName(_state.value.taskMedia[position]) &&
                    (_state.value.task.isNotAlreadyPlayed || _state.value.viewState == TaskViewState.FEEDBACK)
            } else {
                false
            }
        _state.update {
            it.copy(
                currentMediaPosition = position,
                shouldPlayVideo = shouldPlayVideo,
                shouldPlayAudio = it.audioFile.isNotEmpty() && !shouldPlayVideo,
            )
        }
    }

    override fun onSelectMedia(position: Int) {
        _state.update { it.copy(selectedMediaPosition = position) }
    }

    override fun onTogglePlayVideo() {
        _state.update {
            // Starting either player stops the other; toggling video also stops audio when video
            // is switched off.
            it.copy(
                shouldPlayVideo = !_state.value.shouldPlayVideo,
                shouldPlayAudio = false, // only play one media file at a time
            )
        }
    }

    override fun onTogglePlayAudio() {
        _state.update {
            it.copy(
                shouldPlayVideo = false, // only play one media file at a time
                shouldPlayAudio = !_state.value.shouldPlayAudio,
            )
        }
    }

    /**
     * The first tick value is ignored; only the progress fraction goes on to updateProgress on
     * clientScope.
     */
    private val onTick: (Long, Double) -> Unit = { _, progress ->
        clientScope.launch {
            updateProgress(progress)
        }
    }

    /**
     * When time runs out the answer is sent, then the timer is dropped and progress and the
     * countdown reset, so the next update builds a fresh timer.
     */
    private val onFinish: () -> Unit = {
        clientScope.launch {
            finishTask()
            onStopTaskCountdownTimer()
        }
    }

    /**
     * FEEDBACK is set right away; the button refresh and sound follow on clientScope. Shared by
     * every solve controller.
     */
    internal val onSolved: () -> Unit = {
        updateViewState(TaskViewState.FEEDBACK)
        clientScope.launch { onUpdateTaskButtons(); playSolvedSound() }
    }

    private val onFailed: () -> Unit = {
        updateViewState(TaskViewState.FEEDBACK)
        clientScope.launch { onUpdateTaskButtons(); playFailedSound() }
    }

    /**
     * Input is cleared for QR and script tasks only, because solveQr and solveScript treat empty
     * input as a reason to rescan or rerun the script.
     */
    private val onTryAgain = {
        onShowTryAgainMsg()
        clientScope.launch { onUpdateNextButtonActive(); playTryAgainSound() }

        when (_state.value.task.solutionType) {
            SolutionType.Qr,
            SolutionType.Script,
            -> onUpdateUserInput(mapOf())
            else -> {}
        }
    }

    /**
     * Errors are only logged; the state is unchanged, so the screen stays where it was.
     */
    private val errorCallback: (IErrorResponse?) -> Unit = { Logger.e(TAG, it.toString()) }

    /**
     * Shows the first media item of the new state and resets showMore and the script flag, but
     * keeps userInput. Buttons and countdown follow, and in FEEDBACK the countdown stops.
     */
    private fun updateViewState(viewState: TaskViewState) {
        val taskMedia = _state.value.task.getImagesByViewState(viewState)
        val shouldPlayVideo = if (taskMedia.isNotEmpty()) StringHelper.isVideoFileName(taskMedia[0]) else false
        val audioFile = _state.value.task.getAudioByViewState(viewState).firstOrNull() ?: ""

        _state.update {
            it.copy(
                viewState = viewState,
                showMore = false,
                solveScriptTask = false,
                taskMedia = taskMedia,
                currentMediaPosition = 0,
                shouldPlayVideo = shouldPlayVideo,
                audioFile = audioFile,
                shouldPlayAudio = audioFile.isNotEmpty() && !shouldPlayVideo,
            )
        }
        onUpdateTaskButtons()
        onUpdateTaskCountdown()
    }

    /**
     * The back label is empty for hidden or played tasks and on the first state. The next label is
     * empty on the last state. Otherwise an inactive event wins over an inactive task, and both
     * win over the view-specific text. Example: an active, unplayed, non-voting task on INFO in
     * [INFO, TASK, FEEDBACK] gets no back label and taskActive for next.
     */
    private fun onUpdateTaskButtons() {
        val availableViewStates = currentTask.getAvailableViewStates()
        val backButtonText =
            if (currentTask.isHidden ||
                currentTask.isAlreadyPlayed ||
                availableViewStates.indexOf(_state.value.viewState) == 0
            ) {
                ""
            } else {
                LocalizationManager.back()
            }

        val nextButtonText =
            if (currentTask.isAlreadyPlayed ||
                availableViewStates.indexOf(_state.value.viewState) == availableViewStates.size - 1
            ) {
                ""
            } else if (EventManager.eventIsNotActive()) {
                LocalizationManager.taskEventNotActive()
            } else if (currentTask.status == TaskStatus.Inactive) {
                LocalizationManager.taskInactive()
            } else if (_state.value.viewState == TaskViewState.INFO) {
                if (currentTask.isInfoSpot) {
                    LocalizationManager.taskCheckin()
                } else {
                    if (currentTask.isVotingTask) {
                        LocalizationManager.taskActiveVoting()
                    } else {
                        LocalizationManager.taskActive()
                    }
                }
            } else {
                if (currentTask.isInfoSpot) {
                    LocalizationManager.taskCheckin()
                } else {
                    if (currentTask.isVotingTask) {
                        LocalizationManager.taskSolveVoting()
                    } else {
                        LocalizationManager.taskSolve()
                    }
                }
            }

        _state.update {
            it.copy(backButtonLabel = backButtonText, nextButtonLabel = nextButtonText)
        }
        // Labels and activity are separate fields, so activity is recomputed after every label
        // change.
        onUpdateNextButtonActive()
    }

    private fun onUpdateNextButtonActive() {
        // Next needs an active event, a task not marked Inactive and the player within check-in
        // range; on TASK the current input must also be playable.
        var nextButtonActive =
            !EventManager.eventIsNotActive() &&
                currentTask.status != TaskStatus.Inactive &&
                !currentTask.isNotInCheckinRange

        if (nextButtonActive && _state.value.viewState == TaskViewState.TASK) {
            nextButtonActive = currentTask.isPlayable(_state.value.userInput)
        }

        _state.update { it.copy(nextButtonIsActive = nextButtonActive) }
    }

    private fun onUpdateTaskCountdown() {
        if (_state.value.viewState == TaskViewState.FEEDBACK) {
            onStopTaskCountdownTimer()
        } else {
            // The timer is built once per task; getCountDownTimer may return null for tasks
            // without one, and then nothing starts.
            if (taskCountdownTimer == null) {
                _state.update { it.copy(countDownProgress = 0f) }

                taskCountdownTimer =
                    currentTask.getCountDownTimer(
                        onTick = onTick,
                        onFinish = onFinish,
                    )?.apply {
                        tickDelay = 300L
                    }
            }

            // The timer starts only after check-in, so a task shown but not checked in keeps its
            // bar hidden.
            if (currentTask.isCheckedin && taskCountdownTimer != null) {
                _state.update { it.copy(showCountdownTimer = true) }
                taskCountdownTimer?.start()
            }
        }
    }

    internal fun checkinTaskByCheckinType(task: TaskData): Boolean {
        // markCheckinSuccess sets the flag inside a launched coroutine, so the returned value
        // shows it only if that coroutine ran before this method returns.
        val checkinTypeResolved = Ref.BooleanRef()

        task.checkinTaskByCheckinType(
            {
                onUpdateTask(task)
                clientScope.launch { markCheckinSuccess(checkinTypeResolved) }
            },
            { onSetMediaUsageType(MediaUsageType.CHECKIN_QR) },
            { onSetMediaUsageType(MediaUsageType.CHECKIN_AR) },
            { onSetMediaUsageType(MediaUsageType.CHECKIN_PW) },
            CheckinTaskErrorLogger,
        )

        return checkinTypeResolved.element
    }

    internal fun solveTask() {
        // One controller per solution family. Voting branches again on votingType, e.g. Voting
        // with Stars goes to solveVoting and Voting with Text to solveText.
        when (currentTask.solutionType) {
            SolutionType.Text,
            SolutionType.OpenText,
            SolutionType.EstimateNumber,
            -> solveText()

            SolutionType.Qr -> solveQr()

            SolutionType.Mc,
            SolutionType.OpenMc,
            -> solveMultipleChoice()

            SolutionType.Photo -> solvePhoto()

            SolutionType.Video -> solveVideo()

            SolutionType.Ar -> solveAr()

            SolutionType.Voting -> when (currentTask.votingType) {
                VotingType.Mc -> solveMultipleChoice()

                VotingType.Stars,
                VotingType.Smileys,
                VotingType.Thumbs,
                -> solveVoting()

                VotingType.Text -> solveText()

                VotingType.NotSupported -> Logger.e(TAG, "votingType not supported")
            }

            SolutionType.Script -> solveScript()
            else -> Logger.e(TAG, "solutionType not supported")
        }
    }

    private fun solveText() {
        // A new controller per request; toMutableMap hands it its own copy of the input, so later
        // state changes do not alter a sent answer.
        val controller = SolveTextController(onSolved, onFailed, onTryAgain, errorCallback)
        controller.taskData = currentTask
        controller.userAnswers = _state.value.userInput.toMutableMap()
        controller.sendRequest()
    }

    private fun solveQr() {
        // With no scanned code yet, the screen is asked to open the QR scanner; once a code is
        // stored, it is sent like a text answer.
        if (_state.value.userInput.isEmpty()) {
            _state.update { it.copy(mediaUsageType = MediaUsageType.SOLVE_QR) }
        } else {
            solveText()
        }
    }

    private fun solveMultipleChoice() {
        val controller = SolveMultipleChoiceController(onSolved, onFailed, onTryAgain, errorCallback)
        controller.taskData = currentTask
        controller.userAnswers = _state.value.userInput.toMutableMap()
        controller.sendRequest()
    }

    private fun solveVoting() {
        val controller = SolveVotingController(onSolved, onFailed, onTryAgain, errorCallback)
        controller.taskData = currentTask
        controller.userAnswers = _state.value.userInput.toMutableMap()
        controller.sendRequest()
    }

    private fun solvePhoto() {
        // Photo, video and AR follow the same pattern: empty input requests capture, stored input
        // is sent.
        if (_state.value.userInput.isEmpty()) {
            _state.update { it.copy(mediaUsageType = MediaUsageType.SOLVE_PHOTO) }
        } else {
            solveMedia()
        }
    }

    private fun solveVideo() {
        if (_state.value.userInput.isEmpty()) {
            _state.update { it.copy(mediaUsageType = MediaUsageType.SOLVE_VIDEO) }
        } else {
            solveMedia()
        }
    }

    private fun solveMedia() {
        // Only the first key of the input is sent, as the media reference. This controller takes
        // no try-again callback.
        val controller = SolveMediaController(onSolved, onFailed, errorCallback)
        controller.taskData = currentTask
        controller.solutionMedia = _state.value.userInput.keys.firstOrNull() ?: ""
        controller.sendRequest()
    }

    private fun solveAr() {
        if (_state.value.userInput.isEmpty()) {
            _state.update { it.copy(mediaUsageType = MediaUsageType.SOLVE_AR) }
        } else {
            val controller = SolveArController(onSolved, onFailed, onTryAgain, errorCallback)
            controller.taskData = currentTask
            controller.userAnswers = _state.value.userInput.toMutableMap()
            controller.sendRequest()
        }
    }

    private fun solveScript() {
        Logger.d(TAG, "--solveScript")
        Logger.d(TAG, "--userInput: ${_state.value.userInput}")
        // Empty input sets the flag that asks the screen to run the script. The result returns
        // through onSolveScript, which stores it and re-enters here with input present.
        if (_state.value.userInput.isEmpty()) {
            onWantToSolveScriptTask(true)
        } else {
            solveText()
            // Clearing runs after sendRequest, whose controller already holds its own copy of the
            // answer.
            onUpdateUserInput(mapOf())
        }
    }

    companion object {
        private const val TAG: String = "TaskDetailViewModel"
    }
}
