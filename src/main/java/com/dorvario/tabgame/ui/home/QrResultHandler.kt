/*
 * Turns a scanned QR string into an action, based on the media usage type fixed at construction
 * and on how DorvarioQR classifies the text. In SOLVE_QR mode, the raw text of an unrecognised
 * code is submitted as the answer. In any other mode, a TaskQR checks in or opens the matching
 * task, and an unrecognised code opens a matching web URL or is shown as text. Any other
 * recognised type gets the another-QR message. The activity's media usage type is reset after
 * every result, including cancelled scans.
 */
package com.dorvario.tabgame.ui.home

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.qr.DorvarioQR
import com.dorvario.qr.DorvarioQRType
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tasks.MediaUsageType

// Handles a scanned QR code: solves, checks in, opens a web link or shows its text.
internal class QrResultHandler(
    private val currentMediaUsageType: MediaUsageType?,
    private val activity: MainActivity,
    private val context: Context,
    private val taskListState: State<TaskListState>
) : Function1<ActivityResult, Unit> {
    override fun invoke(activityResult: ActivityResult) {
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val resultData = activityResult.data
            // Missing data or a missing extra becomes an empty string, which DorvarioQR still
            // parses and classifies like any scan.
            val viewIdentifier =
                resultData?.getStringExtra("KEY_QR_SCANNED") ?: ""
            var qrScannedAfterProcessing = DorvarioQR(viewIdentifier)
            // In solve mode, only a code that is not recognised as an Dorvario QR (Invalid) is taken
            // as the answer, and rawQR is submitted. A recognised code gets the another-QR
            // message.
            if (currentMediaUsageType == MediaUsageType.SOLVE_QR) {
                if (qrScannedAfterProcessing.dorvarioQRType == DorvarioQRType.Invalid) {
                    activity.taskDetailViewModel.onUpdateUserInput(qrScannedAfterProcessing.rawQR)
                    activity.taskDetailViewModel.onWantToSolveTask()
                } else {
                    activity.mainViewModel
                        .onShowMessage(MsgContent(msg = LocalizationManager.qrAnotherQr()))
                }
            } else {
                when (qrScannedAfterProcessing.dorvarioQRType) {
                    DorvarioQRType.TaskQR -> {
                        val task =
                            TaskListManager.findTaskByQrCode(qrScannedAfterProcessing)
                        if (task != null) {

                            // A scan counts as the current task's check-in only when that task is
                            // selected and its detail dialog is open; with the dialog closed, the
                            // scan falls through to the hidden or open branches.
                            if (task.isSameAs(
                                    taskListState.value.selectedTask
                                ) && taskListState.value.showTaskDetailDialog
                            ) {
                                activity.taskDetailViewModel.onPowerCheckinDone()
                            } else if (task.isHidden) {
                                // Hidden tasks go to onOpenNextAutoCheckinTask and are never
                                // passed to onSelect or onWantToOpen.
                                activity.taskListViewModel.onOpenNextAutoCheckinTask(task)
                            } else {
                                activity.taskListViewModel.onSelect(task)
                                activity.taskListViewModel.onWantToOpen(task)
                            }
                        } else {
                            activity.mainViewModel.onShowMessage(
                                MsgContent(
                                    msg = LocalizationManager.qrAnotherQr()
                                )
                            )
                        }
                    }

                    DorvarioQRType.Invalid -> {
                        // The URL test and the opened link use basicQR, while every fallback
                        // message shows rawQR, so the two may differ.
                        if (Patterns.WEB_URL
                                .matcher(qrScannedAfterProcessing.basicQR)
                                .matches()
                        ) {
                            val viewIntent = Intent(Intent.ACTION_VIEW)
                            viewIntent.setData(Uri.parse(qrScannedAfterProcessing.basicQR))
                            try {
                                // If no app can handle the view intent, the raw text is shown
                                // instead.
                                ContextCompat.startActivity(context, viewIntent, null)
                            } catch (e: ActivityNotFoundException) {
                                activity.mainViewModel
                                    .onShowMessage(MsgContent(msg = qrScannedAfterProcessing.rawQR))
                            }
                        } else {
                            activity.mainViewModel
                                .onShowMessage(MsgContent(msg = qrScannedAfterProcessing.rawQR))
                        }
                    }

                    else -> {
                        // Covers every recognised DorvarioQR type other than TaskQR.
                        activity.mainViewModel
                            .onShowMessage(
                                MsgContent(
                                    msg = LocalizationManager.qrAnotherQr()
                                )
                            )
                    }
                }
            }
        }
        // Outside the RESULT_OK check, so a cancelled scan also clears the pending mode.
        activity.resetMediaUsageType()
    }
}
