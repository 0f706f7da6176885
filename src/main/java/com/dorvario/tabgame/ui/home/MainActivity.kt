/*
 * Hosts the main game screen in Jetpack Compose and turns the state of six activity-scoped view
 * models into screens, dialogs and launched activities. onCreate links the task list view model to
 * the task detail view model, sets up an optional compass and sets the Compose content.
 * ContentBody collects each view model's state and shows at most one sub-menu dialog, plus
 * overlays for received gadgets, password entry, task details, auto check-in, finish text,
 * sorting, op-call messages, demo notices and the exit prompt. A non-null media usage type starts
 * the camera, QR or AR launcher, and resetMediaUsageType clears that type again on both view
 * models. copyMediaToExternalStorage asks for storage permission and then copies a photo or video
 * into a per-event folder, using MediaStore or a plain file copy.
 */
package com.dorvario.tabgame.ui.home

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.WindowManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.dorvario.isTablet
import com.dorvario.DorvarioFile
import com.dorvario.isVideo
import com.dorvario.Logger
import com.dorvario.tabgame.R
import com.dorvario.core.PermissionHandler
import com.dorvario.core.utils.UtilStorage
import com.dorvario.gadgets.GadgetType
import com.dorvario.managers.EventManager
import com.dorvario.managers.GadgetManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.menu.Menu
import com.dorvario.menu.SubMenu
import com.dorvario.pixcore.utils.UtilPhoto
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.ui.chat.ChatDialog
import com.dorvario.tabgame.ui.chat.OpCallDialog
import com.dorvario.tabgame.ui.chat.ShowOpCellMsgDialog
import com.dorvario.tabgame.ui.custom.ShowCustomContentDialog
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.dialogs.ShowPopUp
import com.dorvario.tabgame.ui.dialogs.showMsg
import com.dorvario.tabgame.ui.events.EventLoadingActivity
import com.dorvario.tabgame.ui.gadgets.ReceivedBombGadget
import com.dorvario.tabgame.ui.gadgets.ShowGadgetsDialog
import com.dorvario.tabgame.ui.statistic.HeaderStatisticDialog
import com.dorvario.tabgame.ui.statistic.MyTeamStatisticDialog
import com.dorvario.tabgame.ui.taskdetails.AutoCheckinDialog
import com.dorvario.tabgame.ui.taskdetails.TaskDetailDialog
import com.dorvario.tabgame.ui.taskdetails.ui.TaskSortingDialog
import com.dorvario.tabgame.ui.theme.colorDemoStamp
import com.dorvario.tabgame.ui.theme.colorWhite
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.widgets.WebViewDialog
import com.dorvario.tabgame.utils.Compass
import com.dorvario.tabgame.viewmodels.ChatViewModel
import com.dorvario.tabgame.viewmodels.GadgetViewModel
import com.dorvario.tabgame.viewmodels.MainViewModel
import com.dorvario.tabgame.viewmodels.MapViewModel
import com.dorvario.tabgame.viewmodels.NavigateToMenu
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tasks.MediaUsageType
import com.dorvario.tasks.TaskData
import com.dorvario.ixtanix.UtilsIxtanix
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.ChatMessage
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.launch

private const val TAG = "MainActivity"

/**
 * The single activity of the game screen; onResume sends the user back to EventLoadingActivity
 * whenever EventManager has no event data.
 */
class MainActivity :
    AbstractActivity() {

    /**
     * Each view model comes lazily from viewModels() and is scoped to this activity, so its state
     * survives configuration changes and is shared by every composable built here.
     */
    internal val mainViewModel: MainViewModel by viewModels()
    private val mapViewModel: MapViewModel by viewModels()
    internal val taskListViewModel: TaskListViewModel by viewModels()
    internal val taskDetailViewModel: TaskDetailViewModel by viewModels()
    internal val mChatViewModel: ChatViewModel by viewModels()
    private val gadgetViewModel: GadgetViewModel by viewModels()

    /**
     * Assigned inside setContent on each run of that lambda, so reading it before the first
     * composition throws UninitializedPropertyAccessException.
     */
    lateinit var navController:NavHostController
    /**
     * Stays null when the device lacks the needed sensors; every use goes through ?., so sensor
     * register and unregister then do nothing.
     */
    private var mCompass: Compass? = null

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view models are linked before any content is composed, and onDestroy sets the link
        // back to null.
        taskListViewModel.setTaskDetailViewModel(taskDetailViewModel)

        // The Compass constructor throws IllegalStateException when a sensor is missing; the
        // activity keeps running without bearing updates.
        try {
            mCompass = Compass(this)
        } catch (e: IllegalStateException) {
            // This sensor is not available on this hardware
            Log.d(TAG, "Either accelerometer or magnetic sensor not found", e)
        }

        setContent {
            val coroutineScope = rememberCoroutineScope()
            val context = LocalContext.current
            // Replaced on each recomposition of this lambda; rememberNavController returns the
            // same remembered controller, so the field keeps pointing at it.
            navController = rememberNavController()
            // The power button menu starts collapsed, and choosing a sub-menu in ContentBody
            // collapses it again.
            val powerMenuState = remember { mutableStateOf(MultiFabState.COLLAPSED) }
            // Starts hidden and is passed down to the content, which hands it to
            // HeaderStatisticDialog.
            val sheetState =
                rememberModalBottomSheetState(
                    initialValue = ModalBottomSheetValue.Hidden,
                )

            TabGameTheme {
                // MainActivityOnCreateContent is invoked right away with the trailing (), inside
                // the theme so that all content uses it.
                MainActivityOnCreateContent(
                    activity = this@MainActivity,
                    powerMenuState = powerMenuState,
                    mBottomSheetState = sheetState,
                    scope = coroutineScope,
                    context = context)()
            }
        }

        // Keeps the display awake for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Without event data the activity restarts EventLoadingActivity in a fresh task and finishes
     * itself; super.onResume is still called in both cases, as Android requires.
     */
    override fun onResume() {
        if (!EventManager.hasEventData()) {
            val intent = Intent(this, EventLoadingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }
        super.onResume()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        try {
            mainViewModel.onShowLeaveAppDialog()
        } catch (ex: Exception) {
            super.onBackPressed()
        }
    }

    /**
     * Listeners and the link between the view models are released before super.onDestroy, and the
     * compass is stopped so no sensor updates reach a destroyed activity.
     */
    override fun onDestroy() {
        taskListViewModel.setTaskDetailViewModel(null)
        TaskListManager.removeAutoCheckinListener()
        onSensorUnRegister()
        super.onDestroy()
    }

    /**
     * Builds the whole main screen inside one Box, so the later overlays, such as the rotated demo
     * stamp, can be aligned against it.
     */
    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    internal fun ContentBody(
        modifier: Modifier,
        navController: NavHostController,
        mBottomSheetState: ModalBottomSheetState,
        powerMenuState: MutableState<MultiFabState>
    ) {
        Box(modifier = modifier) {
            val context = LocalContext.current
            val coroutineScope = rememberCoroutineScope()
            val mainState by mainViewModel.state.collectAsState()
            // The State objects are kept along with their delegated values, so the handlers built
            // below can read current values when they run later.
            val taskListStateValue = taskListViewModel.state.collectAsState()
            val taskListState by taskListStateValue
            val taskDetailStateValue = taskDetailViewModel.state.collectAsState()
            val taskDetailState by taskDetailStateValue
            val gadgetsState by gadgetViewModel.state.collectAsState()

            // The main view model's media usage type wins over the task detail one; for example,
            // QR on main and camera on detail gives QR.
            val mediaUsageType =
                if (mainState.mediaUsageType != null) {
                    mainState.mediaUsageType
                } else {
                    taskDetailState.mediaUsageType
                }

            // Holds the op-call message for ShowOpCellMsgDialog; it is set to null on every
            // composition in which that dialog is not shown.
            val receivedOpCallMessage = remember { mutableStateOf<ChatMessage?>(null) }

            // rememberLauncherForActivityResult keeps using the newest callback, so each result
            // handler sees the mediaUsageType of the latest composition.
            val cameraLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                    CameraResultHandler(mediaUsageType, this@MainActivity)(it)

                }

            val qrLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                    // The task list State itself is passed, not its value, so the handler reads
                    // the current task list when the result arrives.
                    QrResultHandler(mediaUsageType, this@MainActivity, context, taskListStateValue)(it)

                }

            val arLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                    ArResultHandler(mediaUsageType, this@MainActivity, taskListStateValue)(it)
                }

            // Local UI state for the password dialog; a retry flag of true marks the last password
            // as not matching any task.
            val showPasswordDialog = remember { mutableStateOf(false) }
            val passwordIsRetry = remember { mutableStateOf(false) }

            // Keyed on Unit, so it runs once while this content stays in composition, and the
            // event and op-call listeners are removed again on dispose.
            DisposableEffect(Unit) {
                // The listener handle is kept so the dispose block can remove exactly this
                // registration.
                val listener = EventManager.addListener(EventUpdateListener(this@MainActivity, taskListStateValue))
                WebSocketManager.setOpCallListener(OpCallMessageAction(this@MainActivity, receivedOpCallMessage))
                // Runs once the listeners are in place, so any event updates that the checks cause
                // reach this screen.
                EventManager.checkFinishText()
                EventManager.doAfterEventFinishedLoading()

                // Demo dialog and branding flags are taken from EventManager once, when the
                // content enters composition.
                mainViewModel.onShowDemoDialog(EventManager.shouldShowDemoDialog())
                mainViewModel.onShowDemoBranding(EventManager.shouldShowDemoBranding())

                OpCallListenerDisposable(listener)
            }
            // A sub-menu that stands for a main menu navigates like the footer does.
            LaunchedEffect(Unit) {
                mainViewModel.effect.collect { effect ->
                    if (effect is NavigateToMenu) navController.navigate(effect.menu.toString()) {
                        // Pops back to the start destination and saves its state, and
                        // launchSingleTop stops a second copy of the same menu from being stacked.
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true
                    }
                }
            }
            // Collects one-off task list effects for as long as the content stays in composition.
            LaunchedEffect(Unit) {
                taskListViewModel.effect.collect(
                    TaskListEffectCollector<Unit>(activity = this@MainActivity)
                )
            }

            // Restarts on each change of mediaUsageType, including a change back to null after
            // resetMediaUsageType; the previous run is cancelled, and the effect's coroutine scope
            // is passed in as this.
            LaunchedEffect(mediaUsageType) {
                MediaUsageLauncher(mediaUsageType,
                    context,
                    qrLauncher,
                    this@MainActivity,
                    arLauncher,
                    showPasswordDialog,
                    taskDetailStateValue,
                    cameraLauncher)(this)
            }

            // A non-null message in the main state is shown over the screen until the view model
            // clears it.
            mainState.msgContent?.showMsg()
            // Sensor registration is passed as function references, so MainMenuScreen decides when
            // compass bearing updates start and stop.
            MainMenuScreen(
                mainViewModel,
                taskListViewModel,
                mapViewModel,
                mChatViewModel,
                gadgetViewModel,
                navController,
                ::onSensorRegister,
                ::onSensorUnRegister)
            // Choosing a sub-menu records it in the main state and collapses the power menu in the
            // same step.
            PowerButton(mChatViewModel, powerMenuState) { submenu ->
                mainViewModel.onSelectSubMenu(submenu)
                powerMenuState.value = MultiFabState.COLLAPSED
            }

            HeaderStatisticDialog(mBottomSheetState)

            // currentSubMenu holds a single value, so at most one of these sub-menu dialogs is
            // shown at a time, and each one closes by setting it to null; closing op-call also
            // closes the chat room.
            if (mainState.currentSubMenu == SubMenu.OP_CALL) {
                OpCallDialog(mChatViewModel) {
                    mChatViewModel.onCloseChatRoom()
                    mainViewModel.onSelectSubMenu(null)
                }
            }
            if (mainState.currentSubMenu == SubMenu.CHAT) {
                ChatDialog(mChatViewModel) {
                    mainViewModel.onSelectSubMenu(null)
                }
            }
            if (mainState.currentSubMenu == SubMenu.STATISTIC) {
                MyTeamStatisticDialog(TaskListManager.teamStatistic) {
                    mainViewModel.onSelectSubMenu(null)
                }
            }

            if (mainState.currentSubMenu == SubMenu.CUSTOM1) {
                ShowCustomContentDialog(Menu.CUSTOM1) {
                    mainViewModel.onSelectSubMenu(null)
                }
            }

            if (mainState.currentSubMenu == SubMenu.CUSTOM2) {
                ShowCustomContentDialog(Menu.CUSTOM2) {
                    mainViewModel.onSelectSubMenu(null)
                }
            }
            if (mainState.currentSubMenu == SubMenu.CUSTOM3) {
                ShowCustomContentDialog(Menu.CUSTOM3) {
                    mainViewModel.onSelectSubMenu(null)
                }
            }
            if (mainState.currentSubMenu == SubMenu.GADGETS) {
                ShowGadgetsDialog(gadgetViewModel) {
                    mainViewModel.onSelectSubMenu(null)
                }
            }

            // Keyed on the received gadget, so each new gadget closes the sub-menu, task detail
            // and password dialogs once and the gadget overlay is left on top.
            LaunchedEffect(gadgetsState.receivedGadget) {
                if (gadgetsState.receivedGadget != null) {
                    mainViewModel.onSelectSubMenu(null)
                    taskListViewModel.onShowTaskDetailDialog(show = false)
                    showPasswordDialog.value = false
                }
            }

            if (gadgetsState.receivedGadget != null) {
                // Only bomb-style gadgets and stolen points have an overlay here; any other type
                // shows nothing.
                when (gadgetsState.receivedGadgetType) {
                    GadgetType.TextBomb,
                    GadgetType.PhotoBomb,
                    GadgetType.VideoBomb,
                    GadgetType.DisplayBreak -> {
                        ReceivedBombGadget(interaction = gadgetsState.receivedGadget) {
                            gadgetViewModel.onGadgetReceivedConfirm()
                            // After a bomb is confirmed, GadgetManager evaluates the received
                            // gadgets again, while stolen points are confirmed for this particular
                            // gadget instead.
                            GadgetManager.evaluateReceivedGadgets()
                        }
                    }
                    GadgetType.StealPoints -> {
                        ReceivedBombGadget(interaction = gadgetsState.receivedGadget) {
                            gadgetViewModel.onGadgetReceivedConfirm()
                            GadgetManager.pointsStolenConfirmed(gadgetsState.receivedGadget)
                        }
                    }
                    else -> {}
                }
            }

            // Typing clears the retry flag; cancel hides the dialog, clears the flag and clears
            // the media usage type.
            if (showPasswordDialog.value) {
                PasswordDialog(
                    passwordIsRetry.value,
                    {
                        // onValueChange
                        passwordIsRetry.value = false
                    },
                    {
                        // onCancel
                        showPasswordDialog.value = false
                        passwordIsRetry.value = false
                        resetMediaUsageType()
                    }
                ) { password -> // onOk
                    val task = TaskListManager.findTaskByPassword(password)
                    if (task != null) {
                        if (task.isSameAs(taskListState.selectedTask)) {
                            taskDetailViewModel.onPowerCheckinDone()
                            taskListViewModel.onShowTaskDetailDialog()
                        } else if (task.isHidden) {
                            taskListViewModel.onOpenNextAutoCheckinTask(task)
                        } else {
                            taskListViewModel.onSelect(task)
                            taskListViewModel.onWantToOpen(task)
                        }
                        showPasswordDialog.value = false
                        passwordIsRetry.value = false
                    } else {
                        // No task matches, so the dialog stays open in retry mode.
                        passwordIsRetry.value = true
                    }
                    // Runs on a hit and on a miss alike, so the media usage type is cleared even
                    // while the dialog stays open for another try.
                    resetMediaUsageType()
                }
            }
            // Closing the task detail dialog only updates the task list state; the dialog is
            // removed on the next composition.
            if (taskListState.showTaskDetailDialog) {
                TaskDetailDialog(
                    mainViewModel.event,
                    taskListViewModel,
                    taskDetailViewModel
                ) {
                    taskListViewModel.onShowTaskDetailDialog(show = false)
                }
            }
            // The !! cannot fail because of the null check just above; closing the dialog moves on
            // to the first remaining auto check-in task from TaskListManager.
            if (taskListState.selectedAutoCheckinTask != null) {
                AutoCheckinDialog(
                    autoCheckinTask = taskListState.selectedAutoCheckinTask!!
                ) {
                    val nextTask: TaskData? = TaskListManager.getFirstAutoCheckinTask()
                    taskListViewModel.onOpenNextAutoCheckinTask(nextTask)
                }
            }
            // The finish text is marked as shown before the dialog flag is cleared, which
            // EventManager can use to decide on later checks.
            if (mainState.showFinishTextDialog) {
                WebViewDialog(
                    EventManager.getFinishTextFormatted()
                ) {
                    EventManager.setDidShowFinishText(didShow = true)
                    mainViewModel.onShowFinishTextDialog(show = false)
                }
            }
            // Picking the active key while ascending sorts descending, and picking it while
            // descending sorts ascending again; any other key sorts ascending. For example, with
            // points ascending, tapping points gives descending.
            if (mainState.showTaskSortingDialog) {
                TaskSortingDialog(taskListState,
                    onSelectSorting = { sortBy ->
                        Logger.d(TAG, "--onSelectSorting $sortBy")
                        val sortDescending =
                            sortBy == taskListState.sortBy && !taskListState.sortDescending
                        taskListViewModel.onSortBy(sortBy, sortDescending)
                        mainViewModel.onShowTaskSortingDialog(false)
                    },
                    onClose = { mainViewModel.onShowTaskSortingDialog(false) })
            }
            // The !! needs the message to be set before the flag turns on; OK switches to the
            // op-call sub-menu and clears the flag.
            if (mainState.showReceivedOpCallMessage) {
                val data: ChatMessage = receivedOpCallMessage.value!!
                ShowOpCellMsgDialog(
                    chatMessage = data,
                    onCancel = ChatMessageReceivedAction(receivedOpCallMessage, this@MainActivity),
                    onOk = {
                        mainViewModel.onSelectSubMenu(SubMenu.OP_CALL)
                        mainViewModel.onShowReceivedOpCallMessage(false)
                    }
                )
            } else {
                // On every composition without the flag, the held message is dropped and the flag
                // is written false again.
                receivedOpCallMessage.value = null
                mainViewModel.onShowReceivedOpCallMessage(false)
            }
            // Closing records in EventManager that the demo dialog was shown, then hides it.
            if (mainState.showDemoDialog) {
                ShowMsg(
                    LocalizationManager.demoTitle(),
                    LocalizationManager.demoMessage(),
                    R.drawable.error,
                    onClose = {
                        EventManager.setDidShowDemoDialog(true)
                        mainViewModel.onShowDemoDialog(false)
                    }
                )
            }
            // A one-line demo stamp rotated by -35 degrees in the center, larger on tablets, with
            // a white blurred shadow so it stays readable on any background.
            if (mainState.showDemoBranding) {
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .rotate(degrees = -35f)
                ) {
                    Text(
                        text = LocalizationManager.demoTitle(),
                        modifier = Modifier
                            .border(BorderStroke(6.dp, colorDemoStamp))
                            .padding(10.dp),
                        color = colorDemoStamp,
                        fontSize = if (isTablet()) 82.sp else 46.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = TextStyle(
                            shadow = Shadow(
                                color = colorWhite,
                                offset = Offset.Zero,
                                blurRadius = 20f
                            )
                        )
                    )
                }
            }
            // Exit state is a separate flow from the main state; OK finishes the activity and then
            // clears the flag.
            val exitAppState by mainViewModel.exitAppState.collectAsState()
            if (exitAppState.exitApp) {
                ShowPopUp(
                    title = LocalizationManager.dialogExitReally(),
                    onCancel = {
                        mainViewModel.onShowLeaveAppDialog(false)
                    },
                    onOk = {
                        finish()
                        mainViewModel.onShowLeaveAppDialog(false)
                    })
            }
        }
    }

    /**
     * Both view models must be cleared, because ContentBody falls back to the task detail type
     * whenever the main type is null.
     */
    internal fun resetMediaUsageType() {
        mainViewModel.onSetMediaUsageType(usageType = null)
        taskDetailViewModel.onSetMediaUsageType(usageType = null)
    }

    /**
     * Try again clears both types and then puts the previous type back on the main view model,
     * where it takes precedence; cancel only clears them.
     */
    internal fun showArLoadingMessage(currentMediaUsageType: MediaUsageType?) {
        mainViewModel.onShowMessage(
            msgContent = MsgContent(
                msg = LocalizationManager.arDidNotFinishLoading(UtilsIxtanix.getLoadingProgress()),
                onOk = {
                    resetMediaUsageType()
                    mainViewModel.onSetMediaUsageType(currentMediaUsageType)
                },
                onCancel = { resetMediaUsageType() },
                okText = LocalizationManager.tryAgain()
            )
        )
    }

    /**
     * Turns off the platform default width so the content can size itself, and a dismiss from
     * outside the dialog counts as cancel.
     */
    @Composable
    fun PasswordDialog(
        isRetry: Boolean = false,
        onValueChange: () -> Unit,
        onCancel: () -> Unit,
        onOk: (String) -> Unit
    ) {
        val properties = DialogProperties(usePlatformDefaultWidth = false)

        Dialog(
            onDismissRequest = { onCancel() },
            properties = properties
        ) {
            PasswordDialogContent(
                isRetry = isRetry,
                onValueChange = onValueChange,
                onCancel = onCancel,
                onOk = onOk
            )
        }
    }

    /**
     * Sends each compass bearing to the map view model; without a compass no bearing is ever
     * delivered.
     */
    private fun onSensorRegister() {
        mCompass?.start {
            mapViewModel.onSensorBearingUpdate(it)
        }
    }

    private fun onSensorUnRegister() {
        mCompass?.stop()
    }

    /**
     * Only a loading progress of 100 or more opens the scanner; for example, 42 calls
     * onShowError(42) instead.
     */
    internal fun checkArLoadingProgress(onOpenScanner: () -> Unit, onShowError: (Int) -> Unit) {
        val loadingProgress = UtilsIxtanix.getLoadingProgress()
        if (loadingProgress < 100) {
            onShowError(loadingProgress)
        } else {
            onOpenScanner()
        }
    }

    /**
     * The copy runs only in the permission grant callback; null is passed as the second callback.
     */
    internal fun copyMediaToExternalStorage(mediaFile: String) {
        Log.d(TAG, "--copyMediaToExternalStorage: $mediaFile")
        requestStoragePermission(
            { copyFile(mediaFile = DorvarioFile(mediaFile)) },
            null
        )
    }

    // Store the image or video in external storage
    private fun copyFile(mediaFile: DorvarioFile) {
        Log.d(TAG, "copy file to external")
        val eventId: Int = EventManager.getCurrentEventId()
        val appName: String = getString(R.string.app_name)
        // For event 7 this gives a path like /<app name>/event_7/, ending in a separator so the
        // file name can be appended directly.
        val subDir: String =
            File.separator + appName + File.separator + "event_" + eventId + File.separator
        val fileName = mediaFile.fileName
        val isVideo = mediaFile.isVideo()

        // The MIME type comes only from isVideo, so every video is stored as MP4 and every other
        // file as JPEG.
        val mimeType = (if (isVideo) "video/mp4" else "image/jpeg")

        // With scoped storage the file goes through MediaStore under DCIM plus the event sub-path;
        // otherwise it is copied into the external picture directory.
        if (PermissionHandler.useScopedStorage()) {
            val folder = Environment.DIRECTORY_DCIM + subDir
            val contentResolver: ContentResolver = contentResolver
            val contentValues = ContentValues()
            var uri: Uri?

            if (isVideo) {
                contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, folder)
                contentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            } else {
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                contentValues.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    folder
                )
            }

            // insert throws IllegalArgumentException for values it rejects; uri then becomes null
            // and nothing is written.
            try {
                uri = if (isVideo) {
                    contentResolver.insert(
                        MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                        contentValues
                    )
                } else {
                    contentResolver.insert(
                        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                        contentValues
                    )
                }
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "", e)
                uri = null
            }

            // Copies in 1 KB blocks until read returns -1 at the end of the file; if
            // openOutputStream gave null, the writes are skipped through ?..
            if (uri != null) {
                val outputStream = contentResolver.openOutputStream(uri)
                FileInputStream(mediaFile.file).use { inputStream ->
                    outputStream.use { stream ->
                        val bufferSize = 1024
                        val buffer = ByteArray(bufferSize)
                        var len: Int
                        while (inputStream.read(buffer).also { len = it } > 0) {
                            stream?.write(buffer, 0, len)
                        }
                    }
                }
                outputStream?.close()
            }
        } else {
            // The legacy path builds the full file path itself, copies the file there and passes
            // the copy to UtilPhoto.scanFile.
            val folderRoot = UtilStorage.getExternalPictureDirectory(this).absoluteFile.toString()
            val folder = folderRoot + subDir

            val mediaFileCopy = File(folder + fileName)
            UtilStorage.copyFile(this, mediaFile.file, mediaFileCopy)
            UtilPhoto.scanFile(mediaFileCopy)
        }
    }
}
