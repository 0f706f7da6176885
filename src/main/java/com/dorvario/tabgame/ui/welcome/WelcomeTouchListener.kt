/*
 * Drives forward navigation through the welcome pages on touch release and validates the current
 * page before advancing. Pressing starts the shared hold timer, and lifting cancels it. The page
 * is then read from pageType and, when its checks pass, replaced with what getNextPage returns for
 * it. When a check fails, the listener sets the toast flag and message instead and leaves the page
 * unchanged.
 */
package com.dorvario.tabgame.ui.welcome

import android.view.MotionEvent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.dorvario.managers.LocalizationManager

import java.util.ArrayList

class WelcomeTouchListener(
    private val pages: ArrayList<WelcomeViewType>,
    private val participants: SnapshotStateList<String>,
    private val timer: MutableState<WelcomeCountDownTimer>,
    private val pageType: MutableState<WelcomeViewType>,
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
            MotionEvent.ACTION_UP -> {
                timerValue(timer).cancel()
                when (pageTypeValue(pageType)) {
                    // The email page never advances from this listener; a release here only
                    // cancels the timer.
                    WelcomeViewType.EMAIL_VIEW -> Unit
                    // The info page has nothing to validate, so a release always advances.
                    WelcomeViewType.INFO_VIEW -> {
                        setPageType(pageType, getNextPage(pages, pageTypeValue(pageType)))
                    }
                    WelcomeViewType.TEAM_NAME_PHOTO_VIEW -> {
                        // The photo is checked before the name, so when both fail only the photo
                        // message shows.
                        if (!isAllowPhotoAndValid(photoPathValue(teamPhotoPath))) {
                            setShowToast(isShowToast, true)
                            setToastMessage(toastMsg, LocalizationManager.welcomePhotoError())
                        } else if (!isAllowNameAndValid(teamNameValue(teamName))) {
                            setShowToast(isShowToast, true)
                            setToastMessage(toastMsg, LocalizationManager.welcomeTeamError())
                        } else {
                            setPageType(pageType, getNextPage(pages, pageTypeValue(pageType)))
                        }
                    }
                    WelcomeViewType.PARTICIPATE_VIEW -> {
                        // The whole participant list is judged at once; the page advances only if
                        // isAllowParticipantsAndValid accepts it.
                        if (!isAllowParticipantsAndValid(participants)) {
                            setShowToast(isShowToast, true)
                            setToastMessage(toastMsg, LocalizationManager.welcomeParticipantsError())
                        } else {
                            setPageType(pageType, getNextPage(pages, pageTypeValue(pageType)))
                        }
                    }
                }
            }
        }
        // Consumes every event so that later events of the same gesture keep arriving here.
        return true
    }
}
