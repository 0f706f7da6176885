/*
 * Renders the detail view of a single task in Compose, driven by state collected from
 * TaskListViewModel and TaskDetailViewModel. TaskDetailScreen creates one text-to-speech engine,
 * an audio-file holder and a fullscreen-media activity launcher. It hands these to the header
 * content and lays out three stacked regions: the header, a scrolling body picked by view state
 * and solution type, and a bottom bar with buttons, countdown and view-state navigation. User
 * input goes to the detail view model or to MainEvent, and the state they publish decides what is
 * drawn on the next recomposition. ShowMoreContent, TaskButtons and TaskCountdown are the pieces
 * used for the expandable panel and the bottom bar.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.dorvario.Logger
import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.LocalizationManager
import com.dorvario.models.TaskMediaFileToDownload
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.ui.dialogs.showMsg
import com.dorvario.tabgame.ui.taskdetails.ui.SolveEstimateNumberView
import com.dorvario.tabgame.ui.taskdetails.ui.FeedBackView
import com.dorvario.tabgame.ui.taskdetails.ui.SolveArView
import com.dorvario.tabgame.ui.taskdetails.ui.SolveMCTaskView
import com.dorvario.tabgame.ui.taskdetails.ui.SolveMediaView
import com.dorvario.tabgame.ui.taskdetails.ui.SolveScriptView
import com.dorvario.tabgame.ui.taskdetails.ui.SolveTextView
import com.dorvario.tabgame.ui.taskdetails.ui.TaskDetailMeta
import com.dorvario.tabgame.ui.taskdetails.ui.TaskStateNavigation
import com.dorvario.tabgame.ui.taskdetails.ui.VotingByStarView
import com.dorvario.tabgame.ui.taskdetails.ui.VotingBySmileysView
import com.dorvario.tabgame.ui.taskdetails.ui.VotingByThumbs
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorSubtitle
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.WebPageScreen
import com.dorvario.tabgame.utils.TTS
import com.dorvario.tabgame.viewmodels.MainEvent
import com.dorvario.tabgame.viewmodels.TaskDetailState
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tasks.MediaUsageType
import com.dorvario.tasks.SolutionType
import com.dorvario.tasks.TaskStatus
import com.dorvario.tasks.TaskViewState
import com.dorvario.tasks.VotingType
import kotlinx.coroutines.launch

/**
 * Tag passed to every Logger call in this file.
 */
private const val LOG_TAG = "TaskDetailScreen"

@Composable
fun TaskDetailScreen(
    mainEvent: MainEvent,
    taskListViewModel: TaskListViewModel,
    taskDetailViewModel: TaskDetailViewModel,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val listState by taskListViewModel.state.collectAsState()
    // The State object is kept undelegated so it can be handed to the header content, which then
    // reads the same flow snapshot itself.
    val stateHolder = taskDetailViewModel.state.collectAsState()
    val state by stateHolder
    // Kept as a State object rather than only a delegated var so the header receives the same
    // holder that the audio-file LaunchedEffect below writes into.
    val audioFileState = remember { mutableStateOf<FileToDownload?>(null) }
    var audioFile by audioFileState

    // handle activity results, update taskDetailViewModel current media position
    val rememberFullscreenLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val data = result.data
            // A result with no data Intent or no "position" extra falls back to 0; for example, an
            // Intent carrying position 4500 stores 4500, and a cancelled activity with null data
            // stores 0.
            val currentMediaPosition = data?.getIntExtra("position", 0) ?: 0
            Logger.d(LOG_TAG, "--currentMediaPosition: $currentMediaPosition")
            // Order matters here: the returned position is saved first, then -1 is passed as the
            // selected media index, the task countdown is resumed and the fullscreen flag is
            // cleared last.
            taskDetailViewModel.onUpdateCurrentMediaPosition(currentMediaPosition)
            taskDetailViewModel.onSelectMedia(-1)
            taskDetailViewModel.onResumeTaskCountdownTimer()
            taskDetailViewModel.onSetShowingFullscreenMedia(false)
        }

    // Evaluated on every recomposition while showTryAgainMsg is true, with the text built from the
    // task's remaining tries; the OK handler is the only place in this screen that sets the flag
    // back to false, apart from the task-change dispose below.
    if (state.showTryAgainMsg)
            MsgContent(
                msg = LocalizationManager.triesLeft(state.task.tries),
                onOk = {
                    taskDetailViewModel.onShowTryAgainMsg(false)
                },
            ).showMsg()

    // init text-to-speech
    val ttsState = remember { mutableStateOf(TTS(context, LocalizationManager.langId())) }
    // One TTS instance per screen, created with the current language id; holding it in a State
    // lets the effects here and the header share that single instance.
    var tts by ttsState

    // Keyed on Unit, so startUp runs once when the screen enters composition and shutdown once
    // when it leaves, not on task or view-state changes.
    DisposableEffect(Unit) {
        tts.startUp { }
        onDispose { tts.shutdown() }
    }

    // Seeded from the task present at first composition and recomputed only in the selectedTask
    // effect below; the same list feeds onBack, onNext and TaskStateNavigation so all three agree
    // on which states exist.
    var availableViewStates by remember { mutableStateOf(state.task.getAvailableViewStates()) }
    val taskContentScrollState = rememberScrollState(0)

    // reset the view states when the selected task changes
    DisposableEffect(listState.selectedTask) {
        availableViewStates = state.task.getAvailableViewStates()
        // scrollTo is a suspend function, so it must run in a coroutine; the remembered scope is
        // used because this effect body is not itself suspending.
        coroutineScope.launch { taskContentScrollState.scrollTo(0) } // scroll to top
        tts.pause()
        onDispose {
            // Clearing the flag when the task changes or the screen leaves keeps the previous
            // task's try-again message from showing. Speech only pauses, so the next task can
            // still be read.
            taskDetailViewModel.onShowTryAgainMsg(false)
            tts.pause()
        }
    }

    // scroll task content to top when view state changed
    DisposableEffect(state.viewState) {
        // Every change of viewState, such as INFO to TASK, sends the body back to the top and
        // pauses any speech.
        coroutineScope.launch { taskContentScrollState.scrollTo(0) }  // scroll to top
        tts.pause()
        // A DisposableEffect block must end in a DisposableEffectResult, so whatever
        // TtsPauseOnDispose returns is the dispose handler for this effect.
        TtsPauseOnDispose(ttsState)
    }

    // An empty audioFile string means no audio and stores null; any other value is wrapped as a
    // downloadable file from its URL. This reruns only when the string changes.
    LaunchedEffect(state.audioFile) {
        audioFile =
            if (state.audioFile.isEmpty()) null else TaskMediaFileToDownload.initWithUrl(state.audioFile)
    }

    // Keyed on Unit, so onLoad is started once per entry into composition; running it in the
    // remembered scope ties its lifetime to the screen, which cancels it when the screen leaves.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            taskDetailViewModel.onLoad(mainEvent, context, taskListViewModel)
        }
    }


    ConstraintLayout(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The header is pinned to the parent top, the buttons column to the parent bottom, and the
        // content column is linked between them.
        val (header, content, buttons) = createRefs()

        // task header: gallery, title, media controls and the show-more panel
        ConstraintLayout(
            modifier = Modifier.constrainAs(header) {
                top.linkTo(parent.top)
            }.fillMaxWidth()
        ) {
            // The helper returns a composable lambda, invoked at once by the trailing (), and
            // receives this inner ConstraintLayout scope to place the header parts.
            TaskDetailConstraintLayoutContent(
                this, onClose, taskListViewModel, taskDetailViewModel, stateHolder, context,
                rememberFullscreenLauncher, ttsState, audioFileState
            )()
        }

        // task content
        Column(
            modifier = Modifier
                .constrainAs(content) {
                    // Linking the top to the header and the bottom to the buttons keeps the
                    // scrolling body between the two fixed regions.
                    top.linkTo(header.bottom)
                    bottom.linkTo(buttons.top)
                }
                .verticalScroll(taskContentScrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // task descriptions
            when (state.viewState) {
                // INFO and TASK both render the task text formatted for the current view state;
                // the second argument is true only when the task status is Active.
                TaskViewState.INFO -> {
                    WebPageScreen(
                        state.task.getTextFormattedByViewState(state.viewState),
                        state.task.status == TaskStatus.Active
                    )
                }

                TaskViewState.TASK -> {
                    WebPageScreen(
                        state.task.getTextFormattedByViewState(state.viewState),
                        state.task.status == TaskStatus.Active
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    // Chooses the answer widget. Text and OpenText submit through
                    // taskDetailViewModel.onSolve, whereas multiple-choice submission goes to
                    // mainEvent.onSolve and only single item changes go to the view model.
                    when (state.task.solutionType) {
                        SolutionType.Text,
                        SolutionType.OpenText -> {
                            SolveTextView(
                                state.task,
                                { taskDetailViewModel.onSolve(it) },
                            )
                        }

                        SolutionType.Mc,
                        SolutionType.OpenMc -> {
                            SolveMCTaskView(
                                state.task,
                                { mainEvent.onSolve(it) },
                                { item, value -> taskDetailViewModel.onSolveMc(item, value) })
                        }

                        // Photo and Video share one media view that receives just the task, with
                        // no callbacks from this screen.
                        SolutionType.Photo,
                        SolutionType.Video -> {
                            SolveMediaView(state.task)
                        }

                        SolutionType.Ar -> {
                            SolveArView(state.task)
                        }

                        // For Mc, Stars, Smileys and Thumbs voting, the final vote goes through
                        // mainEvent.onVote and each item change through the matching view model
                        // method; text voting uses onVoteText alone.
                        SolutionType.Voting -> {
                            when (state.task.votingType) {
                                VotingType.Mc -> {
                                    SolveMCTaskView(
                                        state.task,
                                        { mainEvent.onVote(it) },
                                        { item, value -> taskDetailViewModel.onVoteMc(item, value) })
                                }

                                VotingType.Stars -> {
                                    VotingByStarView(
                                        state.task,
                                        { mainEvent.onVote(it) },
                                        { item, value -> taskDetailViewModel.onVoteStar(item, value) })
                                }

                                VotingType.Smileys -> {
                                    VotingBySmileysView(
                                        state.task,
                                        { mainEvent.onVote(it) },
                                        { item, value -> taskDetailViewModel.onVoteSmiley(item, value) })
                                }

                                VotingType.Thumbs -> {
                                    VotingByThumbs(
                                        state.task,
                                        { mainEvent.onVote(it) },
                                        { item, value -> taskDetailViewModel.onVoteThumbs(item, value) })
                                }

                                VotingType.Text -> {
                                    SolveTextView(
                                        state.task,
                                        { taskDetailViewModel.onVoteText(it) })
                                }

                                else -> Logger.w(LOG_TAG, "Not supported: ${state.task.votingType}")
                            }
                        }

                        // The estimated number is submitted through the same onSolve used by the
                        // text tasks.
                        SolutionType.EstimateNumber -> {
                            SolveEstimateNumberView(state.task) { taskDetailViewModel.onSolve(it) }
                        }

                        // Script tasks also receive solveScriptTask from the detail state, next to
                        // the task.
                        SolutionType.Script -> {
                            SolveScriptView(
                                state.task, state.solveScriptTask,
                                { taskDetailViewModel.onSolveScript(it) })
                        }

                        else -> Logger.w(LOG_TAG, "Not supported: ${state.task.solutionType}")
                    }
                }

                // Feedback shows the task together with its isAlreadyPlayed flag, so the view can
                // tell a replay apart.
                TaskViewState.FEEDBACK -> {
                    FeedBackView(state.task, state.task.isAlreadyPlayed)
                }

                else -> {}
            }
        }

        // task buttons
        Column(
            modifier = Modifier.constrainAs(buttons) {
                // Only the bottom edge is linked, so the bar's height comes from its children:
                // buttons, an optional countdown and the navigation row.
                bottom.linkTo(parent.bottom)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // back/next buttons, and an ok button if the task is hidden
            TaskButtons(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 5.dp)
                    .fillMaxWidth(0.9f),
                state,
                { taskDetailViewModel.onBack(state.viewState, availableViewStates) },
                { taskDetailViewModel.onNext(state.viewState, availableViewStates) },
                { onClose() }
            )

            // show countdown bar
            TaskCountdown(
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 12.dp)
                    .fillMaxWidth(0.8f),
                state,
                state.countDownProgress
            )

            // task navigation button: Info - Task - Feedback
            TaskStateNavigation(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                availableViewStates,
                state.viewState,
            ) {
                // The chosen state goes to the view model; once it appears in state.viewState, the
                // viewState effect above resets the scroll and pauses speech.
                taskDetailViewModel.onSelectViewState(it)
            }
        }
    }
}


/**
 * Expandable panel below the task header that collects both view models' state itself instead of
 * taking values as parameters. The meta row shows only while state.showMore is true, and the
 * toggle tab shows only when the task allows it. Tapping the tab just calls onMoreClick, so
 * whoever supplies that callback must flip showMore. Each check-in icon sets a MediaUsageType on
 * the detail view model and leaves the follow-up to it.
 */
@Composable
internal fun ShowMoreContent(
    modifier: Modifier,
    listViewModel: TaskListViewModel,
    taskDetailViewModel: TaskDetailViewModel,
    onMoreClick: () -> Unit
) {
    val listState by listViewModel.state.collectAsState()
    val locationState by listViewModel.stateLocation.collectAsState()
    val state by taskDetailViewModel.state.collectAsState()

    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (state.showMore) {
            Row(
                Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Points and answer time are shown only when the task exposes metadata, and
                // distance is added only when the task also allows it.
                if (state.task.showMetaData()) {
                    TaskDetailMeta(state.task.points.toString(), LocalizationManager.taskPoints())
                    TaskDetailMeta(state.task.answerTimeLimitAsStringShort, LocalizationManager.taskTime())
                    if (state.task.shouldShowDistance()) {
                        var distanceString = state.task.currentDistanceAsString
                        LaunchedEffect(locationState.currentLocation) {
                            distanceString = state.task.currentDistanceAsString
                        }
                        TaskDetailMeta(distanceString, LocalizationManager.taskDistance())
                    }
                }

                // The weighted spacer pushes the check-in icons to the right end of the row.
                Spacer(Modifier.weight(1f))

                // The QR, AR and password icons each appear only when the task enables them and
                // select CHECKIN_QR, CHECKIN_AR or CHECKIN_PW in that order.
                if (state.task.showQrButton()) {
                    Icon(
                        painter = painterResource(R.drawable.menu_qr),
                        contentDescription = "",
                        Modifier
                            .padding(12.dp)
                            .size(24.dp)
                            .clickable {
                                taskDetailViewModel.onSetMediaUsageType(MediaUsageType.CHECKIN_QR)
                            },
                        tint = colorSubtitle,
                    )
                    Spacer(Modifier.width(12.dp))
                }

                if (state.task.showArButton()) {
                    Icon(
                        painter = painterResource(R.drawable.menu_ar),
                        contentDescription = "",
                        Modifier
                            .padding(12.dp)
                            .size(24.dp)
                            .clickable {
                                taskDetailViewModel.onSetMediaUsageType(MediaUsageType.CHECKIN_AR)
                            },
                        tint = colorSubtitle,
                    )
                    Spacer(Modifier.width(12.dp))
                }

                if (state.task.showPwButton()) {
                    Icon(
                        painter = painterResource(R.drawable.menu_password),
                        contentDescription = "",
                        Modifier
                            .padding(12.dp)
                            .size(24.dp)
                            .clickable {
                                taskDetailViewModel.onSetMediaUsageType(MediaUsageType.CHECKIN_PW)
                            },
                        tint = colorSubtitle,
                    )
                    Spacer(Modifier.width(12.dp))
                }
            }
        }

        // show more button
        if (state.task.showMoreButton()) {
            Divider(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, end = 10.dp, top = 2.dp),
                colorText,
                1.dp
            )
            // RoundedCornerShape(0, 0, 16, 16) takes percentages for top-start, top-end,
            // bottom-end and bottom-start, so only the bottom corners are rounded and the tab
            // hangs below the divider.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(0, 0, 16, 16))
                    .background(colorText)
                    .padding(start = 8.dp, end = 8.dp, top = 4.dp, bottom = 0.dp)
                    .align(Alignment.CenterHorizontally)
                    .clickable {
                        onMoreClick()
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // The label mirrors showMore: "show less" while expanded, "show more" while
                // collapsed.
                Text(
                    text = if (state.showMore) LocalizationManager.showLess() else LocalizationManager.showMore(),
                    color = colorBackground,
                    fontSize = 12.sp
                )
            }
        }
    }
}


/**
 * Bottom button row in which an empty back or next label hides that button. A weighted spacer is
 * placed before the next button to push it to the far end. The next button is drawn at half alpha
 * when nextButtonIsActive is false, but its onClick still calls onNextClick. A hidden task adds an
 * OK button at 40 percent of the row width that calls onOkClick.
 */
@Composable
private fun TaskButtons(
    modifier: Modifier,
    state: TaskDetailState,
    onBackClick: () -> Unit,
    onNextClick: () -> Unit,
    onOkClick: () -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        if (state.backButtonLabel.isNotEmpty()) {
            DorvarioButton(
                Modifier,
                state.backButtonLabel,
                colorBtnSecondary,
                onClick = { onBackClick() },
                fontSize = 14.sp,
                leadingIcon = ComposableSingletonsTaskDetailScreenKt.backArrow
            )
        }
        if (state.nextButtonLabel.isNotEmpty()) {
            Spacer(modifier = Modifier.weight(1f))
            DorvarioButton(
                Modifier,
                state.nextButtonLabel,
                if (state.nextButtonIsActive) colorBtnPrimary else colorBtnPrimary.copy(
                    alpha = 0.5f
                ),
                onClick = { onNextClick() },
                fontSize = 14.sp,
                trailingIcon = ComposableSingletonsTaskDetailScreenKt.nextArrow
            )
        }
        if (state.task.isHidden) {
            DorvarioButton(
                Modifier.fillMaxWidth(0.4f),
                LocalizationManager.ok(),
                onClick = { onOkClick() })
        }
    }
}

/**
 * Draws a determinate bar only while showCountdownTimer is true; progress is the filled fraction
 * from 0 to 1, so 0.25 fills a quarter of the track, shown over a half-alpha primary background.
 */
@Composable
private fun TaskCountdown(
    modifier: Modifier,
    state: TaskDetailState,
    progress: Float,
) {
    if (state.showCountdownTimer) {
        LinearProgressIndicator(
            progress = progress,
            modifier = modifier,
            color = colorBtnSecondary,
            backgroundColor = colorBtnPrimary.copy(alpha = 0.5f)
        )
    }
}
