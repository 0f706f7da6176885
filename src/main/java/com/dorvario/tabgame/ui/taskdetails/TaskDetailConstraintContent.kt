/*
 * Lays out a task detail card above a strip holding two navigation buttons, all inside a
 * ConstraintLayout scope supplied by the caller. Two guidelines drive the layout. A horizontal one
 * 80dp above the bottom separates the card from the buttons, and a vertical one at half width
 * splits the strip into a previous half and a next half. A tap on a half forwards the current
 * previousTask or nextTask value to the task list view model. Each half draws its arrow and label
 * only when its neighbour task exists, differs from the task in the detail state, and the arrows
 * are not hidden. Otherwise a spacer holds the spot.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorWhite
import com.dorvario.tabgame.viewmodels.MainEvent
import com.dorvario.tabgame.viewmodels.TaskDetailState
import com.dorvario.tabgame.viewmodels.TaskDetailViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tasks.TaskData

/**
 * Bundles the layout inputs so the layout can be invoked like a composable function; previousTask
 * and nextTask are only read here, never written.
 */
class TaskDetailConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val mainEvent: MainEvent,
    private val taskListViewModel: TaskListViewModel,
    private val taskDetailViewModel: TaskDetailViewModel,
    private val onClose: () -> Unit,
    private val hideTaskNavigationArrows: Boolean,
    private val previousTask: MutableState<TaskData?>,
    private val taskDetailState: State<TaskDetailState>,
    private val nextTask: MutableState<TaskData?>,
) {
    /**
     * Must run inside the ConstraintLayout whose scope was passed in, because the refs and
     * guidelines are created on that scope. The task values are read during composition, so
     * changes to them recompose this layout.
     */
    @Composable
    operator fun invoke() {
        // Reset clears the refs from the previous pass (this function also recomposes on its own),
        // so createRefs hands out the same three refs in the same order each time.
        this.scope.reset()
        val (nextButtonRef, previousButtonRef, cardRef) = this.scope.createRefs()
        // At 0.5 of the width: the previous half spans from the parent start to here, and the next
        // half spans from here to the parent end.
        val centerGuideline = this.scope.createGuidelineFromStart(0.5f)
        // Measured from the bottom, so the button strip keeps a fixed 80dp height whatever the
        // screen height.
        val buttonTop = this.scope.createGuidelineFromBottom(80.dp)
        Card(
            shape = RoundedCornerShape(6),
            backgroundColor = colorBackground,
            elevation = 4.dp,
            content = {
                // The screen draws the title, image, view states and action bar itself.
                TaskDetailScreen(mainEvent, taskListViewModel, taskDetailViewModel, onClose)
            },
            modifier = with(scope) {
                // The card's height fills from the parent top to 4dp above buttonTop. For example,
                // an 800dp-tall parent gives 800 - 80 - 4 = 716dp of card height.
                Modifier
                    .constrainAs(
                        ref = cardRef,
                        constrainBlock = {
                            top.linkTo(parent.top)
                            bottom.linkTo(buttonTop, margin = 4.dp)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.preferredValue(Dp.Unspecified)
                            height = Dimension.fillToConstraints
                        }
                    )
            }
        )
        Column(
            modifier = with(scope) {
                Modifier
                    .constrainAs(
                        ref = previousButtonRef,
                        constrainBlock = {
                            top.linkTo(buttonTop)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(centerGuideline)
                        }
                    )
            }
                .clickable {
                    // A tap does nothing while the arrows are hidden. Otherwise it opens the previous
                    // task.
                    if (!hideTaskNavigationArrows) {
                        // The value is read at tap time and may be null; what happens then is up
                        // to onPreviousTask.
                        taskListViewModel.onPreviousTask(previousTask.value)
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // All three checks must pass for the arrow to show. If previousTask is the task
            // already open, isNotSameAs is false and the spacer is drawn instead.
            if (previousTask.value != null && previousTask.value!!.isNotSameAs(
                    taskDetailState.value.task
                ) && !hideTaskNavigationArrows
            ) {
                androidx.compose.material.Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = "",
                    modifier = Modifier.padding(2.dp)
                        .align(Alignment.CenterHorizontally),
                    tint = colorWhite
                )
                // Long localized text is cut with an ellipsis after two lines.
                androidx.compose.material.Text(
                    text = LocalizationManager.previous(),
                    modifier = Modifier.padding(2.dp)
                        .align(Alignment.CenterHorizontally),
                    color = colorWhite,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            } else {
                // Gives the column a 36dp footprint when no arrow is drawn, so it still takes
                // space in its half.
                Spacer(modifier = Modifier.size(36.dp))
            }
        }
        Column(
            modifier = with(scope) {
                Modifier
                    .constrainAs(
                        ref = nextButtonRef,
                        constrainBlock = {
                            top.linkTo(buttonTop)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(centerGuideline)
                            end.linkTo(parent.end)
                        }
                    )
            }
                .clickable {
                    if (!hideTaskNavigationArrows) {
                        // Same as the previous button: the current nextTask value, possibly null,
                        // goes to onNextTask unless the arrows are hidden.
                        taskListViewModel.onNextTask(nextTask.value)
                    }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Same three-part rule as the previous button, applied to nextTask.
            if (nextTask.value != null && nextTask.value!!.isNotSameAs(taskDetailState.value.task) && !hideTaskNavigationArrows) {
                androidx.compose.material.Icon(
                    imageVector = Icons.Filled.ArrowForward,
                    contentDescription = "",
                    modifier = Modifier.padding(2.dp)
                        .align(Alignment.CenterHorizontally),
                    tint = colorWhite
                )
                androidx.compose.material.Text(
                    text = LocalizationManager.next(),
                    modifier = Modifier.padding(2.dp)
                        .align(Alignment.CenterHorizontally),
                    textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    color = colorWhite
                )
            } else {
                // Same 36dp placeholder as the previous half when the next arrow is not drawn.
                Spacer(modifier = Modifier.size(36.dp))
            }
        }
    }
}
