/*
 * Draws a 60 dp event toolbar. On the left is a tappable team avatar, which also shows the team
 * name and points on tablets. On the right is a group with an event countdown ring and a settings
 * icon, and the event logo is stretched between the two. Toolbar owns four remembered states:
 * points, a lock flag, dialog visibility and ring progress. It updates points from the view
 * model's effect flow and the ring from TimerManager ticks, then passes all four states to
 * ToolbarConstraintContent, which reads them while composing. Tapping the ring goes through
 * lockClickHandler to open ShowTimeDialog, and timeDialogDismissHandler clears both flags so a
 * later tap can reopen it.
 */
package com.dorvario.tabgame.ui.toolbars

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.dorvario.managers.TaskListManager
import com.dorvario.managers.TimerManager
import com.dorvario.managers.TimerManagerTickListener
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorHeaderFooter
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.MainEffect
import com.dorvario.tabgame.viewmodels.MainViewModel

import com.dorvario.isTablet
import com.dorvario.client.download.FileToDownload
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.asString
import com.dorvario.managers.toCountdownValues
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.tabgame.ui.widgets.DescriptionsText

/**
 * Holds no state of its own: every MutableState comes from Toolbar, so writes made by the click
 * handlers or by Toolbar's effects are seen here when the values are read during composition. A
 * fresh instance is built each time the layout content runs, so nothing should be cached in it
 * between compositions.
 */
internal class ToolbarConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onTeamIconClick: () -> Unit,
    private val teamIconFile: FileToDownload?,
    private val currentPoints: MutableState<Int>,
    private val onSettingsClick: () -> Unit,
    private val isLock: MutableState<Boolean>,
    private val showTimeLeft: MutableState<Boolean>,
    private val timer: MutableState<Float>
) {
    @Composable
    operator fun invoke() {
        // Clearing the scope first (this function also recomposes on its own) means createRefs hands
        // out the same references on every recomposition instead of piling up new ones.
        with (scope) {
            reset()
            // Destructuring fixes the roles by position: the first reference places the avatar
            // row, the second the logo, and the one named toolbarEventName is attached to the
            // countdown and settings row.
            val (toolbarTeamIcon, toolbarLogo, toolbarEventName) = createRefs()

            // The clickable sits on the whole row, so on tablets a tap on the team name or the
            // points also triggers onTeamIconClick.
            Row(
                modifier = Modifier
                    .constrainAs(toolbarTeamIcon, teamIconConstraint)
                    .height(60.dp)
                    .padding(end = 5.dp)
                    .clickable {
                        onTeamIconClick()
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // teamIconFile may be null; the tinted Person vector is passed as the error
                // painter. The border is drawn before the clip, so the circle outline follows the
                // same CircleShape as the clipped image.
                DorvarioMedia(
                    teamIconFile,
                    Modifier
                        .height(50.dp)
                        .aspectRatio(1f)
                        .border(1.dp, colorFooterIcon, CircleShape)
                        .clip(CircleShape),
                    Modifier,
                    error = rememberVectorPainter(Icons.Filled.Person),
                    colorFilter = ColorFilter.tint(colorFooterIcon)
                )

                // On phones the avatar row holds only the icon; the name and points are composed
                // only when isTablet() is true.
                if (isTablet()) {
                    Column(
                        modifier = Modifier
                            .padding(
                                start = 5.dp,
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // widthIn caps the name at 240 dp, and with maxLines = 1 a longer name is
                        // cut with an ellipsis instead of pushing the logo aside.
                        Text(
                            text = EventManager.getTeamName(),
                            color = colorFooterIcon,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            modifier = Modifier.widthIn(12.dp, 240.dp),
                            fontSize = 14.sp,
                        )
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Star,
                                contentDescription = "",
                                modifier = Modifier
                                    .size(20.dp)
                                    .padding(end = 6.dp),
                                tint = colorFooterIcon,
                            )
                            // Reading currentPoints.value during composition is what makes this
                            // text follow the updates Toolbar writes after a PointsUpdated effect.
                            Text(
                                text = currentPoints.value.toString(), // This can change
                                color = colorFooterIcon,
                                textAlign = TextAlign.Center,
                                fontSize = 10.sp,
                            )
                        }
                    }
                }
            }

            // The logo's constraint needs both neighbour references, so its width is whatever room
            // the avatar row and the settings row leave between them.
            DorvarioMedia(
                EventManager.getLogo(),
                Modifier
                    .constrainAs(toolbarLogo, logoConstraint(toolbarTeamIcon, toolbarEventName)),
                Modifier
                    .height(60.dp),
                ContentScale.Fit,
                painterResource(R.drawable.header_logo)
            )

            Row(
                modifier = Modifier
                    .constrainAs(toolbarEventName, settingsConstraint),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // When event time is hidden, the whole countdown block (text, ring and dialog) is
                // left out, but the settings icon below is still composed.
                if (!SettingsManager.isEventTimeHidden()) {
                    // The first positive value wins. For example, with timeTillEventStart = 0, an
                    // active event and timeTillEventEnd = 90000, the delta is 90000 ms; before the
                    // start the start countdown is used, and in any other case it is 0.
                    val timeDeltaMillis = when {
                        EventManager.timeTillEventStart > 0 -> EventManager.timeTillEventStart
                        EventManager.eventIsActive() && EventManager.timeTillEventEnd > 0 -> EventManager.timeTillEventEnd
                        else -> 0L
                    }
                    // The string is formatted once and shared by the tablet text and the dialog,
                    // so both always show the same value.
                    val timeLeftString = timeDeltaMillis.toCountdownValues().asString(2)
                    val eventTimeLeftDescription =
                        when {
                            // The label follows the event state rather than which delta was
                            // chosen; when neither branch holds, it is an empty string.
                            EventManager.eventIsActive() -> LocalizationManager.timeRemaining()
                            EventManager.eventIsNotActive() && !EventManager.eventStarted() -> LocalizationManager.timeStartIn()
                            else -> ""
                        }
                    // Only tablets show the countdown text beside the ring; on phones the time can
                    // be seen only through the dialog.
                    if (isTablet() && !SettingsManager.isEventTimeHidden()) {
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            DescriptionsText(
                                text = timeLeftString, // This can change
                                modifier = Modifier.padding(
                                    start = 6.dp,
                                    top = 2.dp,
                                    end = 6.dp
                                ),
                                color = colorFooterIcon,
                                maxLines = 1,
                                fontSize = 18.sp,
                            )
                            DescriptionsText(
                                text = eventTimeLeftDescription,
                                modifier = Modifier.padding(
                                    start = 6.dp,
                                    top = 2.dp,
                                    end = 6.dp,
                                    bottom = 2.dp
                                ),
                                color = colorFooterIcon,
                                maxLines = 1,
                                fontSize = 18.sp,
                            )
                        }
                    }
                    // The tap is routed through the isLock receiver, so repeated taps while the
                    // dialog is open do nothing. Both weighted children of this row use fill =
                    // false, so each keeps its natural size up to its share of the row's free
                    // width.
                    Box(
                        modifier = Modifier
                            .weight(1f, fill = false)
                            .height(60.dp)
                            .clickable(onClick = isLock.lockClickHandler(showTimeLeft)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Inside the box we have:
                        // 1. Timer counter circle
                        // 2. Dialog, when clicked on circle

                        if (showTimeLeft.value) {
                            // The dialog is composed only while showTimeLeft is true, and its
                            // dismissal clears both the visibility and the lock flags.
                            ShowTimeDialog(
                                timeLeft = timeLeftString,
                                onDismiss = timeDialogDismissHandler(showTimeLeft, isLock)
                            )
                        }

                        // The full circle at half alpha works as the track. The indicator below is
                        // drawn after it, so the progress arc is painted on top.
                        CircularProgressIndicator(
                            progress = 1f,
                            modifier = Modifier.align(Alignment.Center),
                            color = colorFooterIcon.copy(alpha = 0.5f),
                            strokeWidth = 6.dp,
                        )

                        // timer.value is expected to lie in 0..1, which eventTimeLeftShare ensures
                        // by coercing the ratio.
                        CircularProgressIndicator(
                            progress = timer.value,
                            modifier = Modifier.align(Alignment.Center),
                            color = colorFooterIcon,
                            strokeWidth = 6.dp,
                        )
                    }
                }

                // The settings icon is outside the hidden-time check, so it is always shown.
                Icon(
                    imageVector = Icons.Filled.Settings,
                    contentDescription = null,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .size(45.dp)
                        .clickable {
                            onSettingsClick()
                        },
                    tint = colorFooterIcon,
                )
            }
        }
    }
}

/**
 * The event toolbar: team icon (its tap opens the statistics), event logo, countdown ring and
 * settings on background. Points follow MainEffect.PointsUpdated; the ring, the share of the event
 * time still left, follows the ticks of TimerManager.
 */
@Composable
fun Toolbar(
    mainViewModel: MainViewModel,
    background: Color = colorHeaderFooter,
    teamIconFile: FileToDownload? = EventManager.getTeamIconThumb(),
    onClickStatsBtn: () -> Unit = {},
    onSettingsClick: () -> Unit = {},
) {
    // The points start from the manager's current value; remember without keys keeps the same
    // state across recompositions.
    val currentPoints = remember { mutableStateOf(TaskListManager.currentPoints) }
    // The lock is kept separate from showTimeLeft so that the click handler can refuse a second
    // open before the dialog has been dismissed.
    val isLock = remember { mutableStateOf(false) }
    val showTimeLeft = remember { mutableStateOf(false) }
    // The ring is seeded straight away, so it is correct before the first TimerManager tick
    // arrives.
    val timer = remember { mutableStateOf(eventTimeLeftShare()) }
    // Keyed on mainViewModel, so a different view model restarts collection. The effect only
    // triggers a re-read from TaskListManager; the points are not taken from the effect itself,
    // and other effects are ignored.
    LaunchedEffect(mainViewModel) {
        mainViewModel.effect.collect { if (it is MainEffect.PointsUpdated) currentPoints.value = TaskListManager.currentPoints }
    }
    // Keyed on Unit, so the listener is added once when the toolbar enters composition. onDispose
    // removes it, so TimerManager no longer writes to this state after the toolbar leaves.
    DisposableEffect(Unit) {
        val tick = object : TimerManagerTickListener {
            override fun onTick() { timer.value = eventTimeLeftShare() }
        }
        TimerManager.addTickListener(tick)
        onDispose { TimerManager.removeTickListener(tick) }
    }
    // The layout's height matches the 60 dp used by the avatar row, the logo and the ring box.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(background)
    ) {
        // The arguments follow the constructor's order, so onClickStatsBtn becomes
        // onTeamIconClick. The trailing () runs the operator invoke at once, inside this
        // ConstraintLayoutScope.
        ToolbarConstraintContent(this, onClickStatsBtn, teamIconFile, currentPoints, onSettingsClick, isLock, showTimeLeft, timer)()
    }
}

/** 1 before the start, then the share of the event time left, 0 once the event is over. */
private fun eventTimeLeftShare(): Float {
    // Example: with a start of 0, an end of 3600000 and timeTillEventEnd = 900000 while active,
    // the share is 900000 / 3600000 = 0.25. The pre-start check comes first, so the ring is full
    // before the event even if the duration is 0. The duration <= 0 branch prevents division by
    // zero.
    val duration = EventManager.getEventEndTimestamp() - EventManager.getEventStartTimestamp()
    return when {
        EventManager.timeTillEventStart > 0 -> 1f
        duration <= 0 || !EventManager.eventIsActive() -> 0f
        else -> (EventManager.timeTillEventEnd.toFloat() / duration).coerceIn(0f, 1f)
    }
}

/** Opens the time dialog once; further taps do nothing until it is dismissed. */
internal fun MutableState<Boolean>.lockClickHandler(showTimeLeft: MutableState<Boolean>): () -> Unit = {
    if (!value) {
        // The lock is set before the dialog flag, and only from the unlocked state, so a second
        // tap before dismissal finds value true and does nothing.
        value = true
        showTimeLeft.value = true
    }
}

/** Closes the time dialog and lets the next tap open it again. */
internal fun timeDialogDismissHandler(showTimeLeft: MutableState<Boolean>, isLock: MutableState<Boolean>): () -> Unit = {
    showTimeLeft.value = false
    isLock.value = false
}

/** The event time left, in a dialog closed by its button, back or a tap outside. */
@Composable
internal fun ShowTimeDialog(timeLeft: String, onDismiss: () -> Unit) {
    // The same handler serves back presses, taps outside and the button, so every way of closing
    // the dialog also releases the lock.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(colorBackground)
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The text is shown exactly as formatted by the caller; the dialog does no formatting
            // of its own.
            HeaderText(text = timeLeft)
            DorvarioButton(modifier = Modifier.padding(top = 10.dp), text = LocalizationManager.ok(), onClick = onDismiss)
        }
    }
}

/** The team icon sits at the start, centred vertically. */
private val teamIconConstraint: ConstrainScope.() -> Unit = {
    start.linkTo(parent.start, 5.dp)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}

/** The countdown and settings row sits at the end, centred vertically. */
private val settingsConstraint: ConstrainScope.() -> Unit = {
    end.linkTo(parent.end, 5.dp)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}

/** The logo fills the room between the team icon and the settings row. */
private fun logoConstraint(teamIcon: ConstrainedLayoutReference, settings: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    start.linkTo(teamIcon.end)
    end.linkTo(settings.start)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
    width = Dimension.fillToConstraints
}
