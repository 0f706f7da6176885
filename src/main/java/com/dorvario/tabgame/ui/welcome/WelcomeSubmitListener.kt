/*
 * Handles touches on the welcome submit control by combining a hold timer with form submission.
 * Pressing starts the shared WelcomeCountDownTimer, and lifting or cancelling stops it. If the
 * hold lasted five seconds, the timer has already set EventManager.didShowWelcomeDialog and run
 * onStart, so lifting submits nothing. Otherwise lifting checks the photo, team name, emails and
 * participants in that order. It reports only the first failure through the toast state. On
 * success it sends the non-empty entries to EventManager and then calls onStart.
 */
package com.dorvario.tabgame.ui.welcome

import android.view.MotionEvent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager

class WelcomeSubmitListener(
    private val emails: SnapshotStateList<String>,
    private val participants: SnapshotStateList<String>,
    private val onStart: () -> Unit,
    private val timer: MutableState<WelcomeCountDownTimer>,
    private val teamPhotoPath: MutableState<String?>,
    private val isShowToast: MutableState<Boolean>,
    private val toastMsg: MutableState<String>,
    private val teamName: MutableState<String>
) : (MotionEvent) -> Boolean {

    override fun invoke(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                timerValue(timer).start()
            }
            MotionEvent.ACTION_CANCEL -> {
                timerValue(timer).cancel()
            }
            MotionEvent.ACTION_UP -> {
                timerValue(timer).cancel()
                // A completed hold has already started the flow, so this guard stops a second
                // start and a duplicate submission.
                if (!EventManager.didShowWelcomeDialog) {
                    // Checks stop at the first failure; for example, a bad photo plus a bad name
                    // shows only the photo message.
                    if (!isAllowPhotoAndValid(photoPathValue(teamPhotoPath))) {
                        setShowToast(isShowToast, true)
                        setToastMessage(toastMsg, LocalizationManager.welcomePhotoError())
                    } else if (!isAllowNameAndValid(teamNameValue(teamName))) {
                        setShowToast(isShowToast, true)
                        setToastMessage(toastMsg, LocalizationManager.welcomeTeamError())
                    } else if (!isAllowEmailsAndValid(emails)) {
                        setShowToast(isShowToast, true)
                        setToastMessage(toastMsg, LocalizationManager.welcomeEmailError())
                    } else if (!isAllowParticipantsAndValid(participants)) {
                        setShowToast(isShowToast, true)
                        setToastMessage(toastMsg, LocalizationManager.welcomeParticipantsError())
                    } else {
                        // A null or empty path uses the overload without a photo. Entries equal to
                        // the empty string are dropped from both lists, but whitespace-only
                        // entries are kept.
                        if (photoPathValue(teamPhotoPath).isNullOrEmpty()) {
                            // The photo path is left at its default value
                            EventManager.sendWelcomeDialogInput(
                                teamNameValue(teamName),
                                participants = participants.filter { it.isNotEmpty() },
                                emails = emails.filter { it.isNotEmpty() }
                            )
                        } else {
                            EventManager.sendWelcomeDialogInput(
                                teamNameValue(teamName),
                                photoPathValue(teamPhotoPath)!!,
                                participants.filter { it.isNotEmpty() },
                                emails.filter { it.isNotEmpty() }
                            )
                        }
                        // onStart runs only after the input has been handed to EventManager.
                        onStart.invoke()
                    }
                }
            }
        }
        // Returning true consumes every event, including unmatched actions such as moves, so the
        // gesture's later ACTION_UP still arrives here.
        return true
    }
}
