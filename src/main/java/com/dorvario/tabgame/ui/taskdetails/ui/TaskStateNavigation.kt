/*
 * Draws a horizontal progress indicator for a task's view states, with circles joined by connector
 * bars and a clickable label under each circle. TaskStateNavigation chooses the layout from how
 * many states are available. It hands off to Step3 or Step2 inside one ConstraintLayout, and both
 * draw their dots with CircleStep. The current step's circle is enlarged and pinned to the parent
 * top. Every other circle and connector centers vertically on it, so the row lines up on the
 * current circle's middle. A step is drawn in full colorText when currentViewState.isAtLeast that
 * step holds, otherwise at half alpha, and each tap passes that step's state to onNavigate.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tasks.TaskViewState

private const val LOG_TAG = "StepsProgressBar"
/**
 * Half-alpha colour used for circles, connectors and Step2 labels whose step isAtLeast does not
 * reach.
 */
private val color = colorText.copy(alpha = 0.5f)
private val completedColor = colorText
/**
 * Inset of the first and last circles from the parent's start and end edges.
 */
private val horizontalMargin = 45.dp
private val circleSize = 10.dp
/**
 * Diameter of the current step's circle, 5dp wider than the others.
 */
private val circleSizeCurrent = 15.dp
/**
 * Gap between a non-current circle and its label. A 10dp circle centered on a 15dp one has its
 * bottom 12.5dp from the top, so its label starts at 15.5dp, while the current circle's label
 * starts at 15dp with no margin, keeping the labels nearly level.
 */
private val labelOffset = 3.dp

@Composable
fun TaskStateNavigation(
    modifier: Modifier = Modifier, availableViewStates: List<TaskViewState>,
    currentViewState: TaskViewState,
    onNavigate: (TaskViewState) -> Unit
) {
    ConstraintLayout(modifier = modifier) {
        // Only the list size is checked: Step3 always shows INFO, TASK and FEEDBACK whatever the
        // list holds, and any count other than 2 or 3, including an empty list, leaves just an
        // empty Spacer.
        if (availableViewStates.size == 3) {
            Step3(currentViewState = currentViewState, onNavigate = onNavigate)
        } else if (availableViewStates.size == 2) {
            // Only the first element is forwarded, and Step2 always treats the second step as
            // FEEDBACK.
            Step2(
                currentViewState = currentViewState,
                firstViewState = availableViewStates.first(),
                onNavigate = onNavigate
            )
        } else {
            Spacer(modifier = Modifier)
        }
    }
}

@Composable
fun ConstraintLayoutScope.Step2(
    currentViewState: TaskViewState,
    firstViewState: TaskViewState,
    onNavigate: (TaskViewState) -> Unit
) {
    // Each ref names one child, and constrainAs below binds it, so every ref here must be used
    // exactly once.
    val (firstLabel, feedbackLabel, firstCircle, connector, feedbackCircle) = createRefs()
    // The enlarged circle of the current step; the other circles are centered vertically on it
    val currentCircleStep = when (currentViewState) {
        // The when has no else branch, so a new TaskViewState value stops compiling until it is
        // mapped here. Both INFO and TASK map to the first circle, whichever of them
        // firstViewState is.
        TaskViewState.INFO, TaskViewState.TASK -> firstCircle
        TaskViewState.FEEDBACK -> feedbackCircle
    }

    // The first step counts as reached in every state, so its circle always uses completedColor.
    CircleStep(
        modifier = Modifier
            .clickable { onNavigate(firstViewState) }
            .constrainAs(firstCircle) {
                // Same INFO-or-TASK test as currentCircleStep: when FEEDBACK is current, this
                // smaller circle centers on it; otherwise it is the current circle and anchors the
                // row at the top.
                if (currentViewState != TaskViewState.INFO && currentViewState != TaskViewState.TASK) {
                    centerVerticallyTo(currentCircleStep)
                } else top.linkTo(parent.top)

                start.linkTo(parent.start, horizontalMargin)
            },
        color = completedColor,
        circleSize = if (currentViewState != TaskViewState.INFO && currentViewState != TaskViewState.TASK) circleSize else circleSizeCurrent
    )

    // The connector is a plain Spacer whose background gives the bar, sized by the constraints
    // below.
    Spacer(
        modifier = Modifier
            .background(if (currentViewState.isAtLeast(TaskViewState.FEEDBACK)) completedColor else color)
            .constrainAs(connector) {
                // The connector spans edge to edge between the two circles, so its width shrinks
                // or grows with their sizes.
                start.linkTo(firstCircle.end)
                end.linkTo(feedbackCircle.start)

                width = Dimension.fillToConstraints
                // Height and colour use the same isAtLeast check, so the connector thickens to
                // 4dp and turns opaque together.
                height = Dimension.value(if (currentViewState.isAtLeast(TaskViewState.FEEDBACK)) 4.dp else 2.dp)
                centerVerticallyTo(currentCircleStep)
            }
    )


    CircleStep(
        modifier = Modifier
            .clickable { onNavigate(TaskViewState.FEEDBACK) }
            .constrainAs(feedbackCircle) {
                // Mirrors the first circle: exactly one of the two is linked to parent top in any
                // state.
                if (currentViewState == TaskViewState.FEEDBACK) {
                    top.linkTo(parent.top)
                } else centerVerticallyTo(currentCircleStep)

                end.linkTo(parent.end, horizontalMargin)
            },
        color = if (currentViewState.isAtLeast(TaskViewState.FEEDBACK)) completedColor else color,
        circleSize = if (currentViewState == TaskViewState.FEEDBACK) circleSizeCurrent else circleSize
    )

    // The label follows firstViewState rather than currentViewState, so it reads as info or task
    // even while FEEDBACK is current.
    DescriptionsText(
        text = if (firstViewState == TaskViewState.INFO) LocalizationManager.taskInfo() else LocalizationManager.menuTask(),
        modifier = Modifier
            .clickable { onNavigate(firstViewState) }
            .constrainAs(firstLabel) {
                // A zero margin under the current, larger circle and labelOffset under the smaller
                // one keep both labels at nearly the same height.
                top.linkTo(
                    firstCircle.bottom,
                    margin = if (currentViewState != TaskViewState.INFO && currentViewState != TaskViewState.TASK) labelOffset else 0.dp
                )

                centerHorizontallyTo(firstCircle)
                bottom.linkTo(parent.bottom)
            },
        color = completedColor,
        fontSize = 12.sp
    )

    DescriptionsText(
        text = LocalizationManager.taskFeedback(),
        modifier = Modifier
            .clickable { onNavigate(TaskViewState.FEEDBACK) }
            .constrainAs(feedbackLabel) {
                top.linkTo(
                    feedbackCircle.bottom,
                    margin = if (currentViewState == TaskViewState.FEEDBACK) 0.dp else labelOffset
                )

                centerHorizontallyTo(feedbackCircle)
                bottom.linkTo(parent.bottom)
            },
        color = if (currentViewState.isAtLeast(TaskViewState.FEEDBACK)) completedColor else color,
        fontSize = 12.sp
    )
}

@Composable
fun ConstraintLayoutScope.Step3(
    currentViewState: TaskViewState,
    onNavigate: (TaskViewState) -> Unit
) {
    // Eight refs for three circles, two connectors and three labels, each bound once by
    // constrainAs below.
    val (infoLabel, taskLabel, feedbackLabel, infoCircle, connector1, taskCircle, connector2, feedbackCircle) = createRefs()

    // The enlarged circle of the current step; the other circles are centered vertically on it
    val currentCircleStep = when (currentViewState) {
        TaskViewState.INFO -> infoCircle
        TaskViewState.TASK -> taskCircle
        TaskViewState.FEEDBACK -> feedbackCircle
    }

    // INFO is the first step and always counts as reached, so this circle always uses
    // completedColor.
    CircleStep(
        modifier = Modifier
            .clickable { onNavigate(TaskViewState.INFO) }
            .constrainAs(infoCircle) {
                if (currentViewState == TaskViewState.INFO) {
                    top.linkTo(parent.top)
                } else centerVerticallyTo(currentCircleStep)

                start.linkTo(parent.start, horizontalMargin)
            },
        color = completedColor,
        circleSize = if (currentViewState == TaskViewState.INFO) circleSizeCurrent else circleSize
    )

    // The first connector turns thick and opaque once TASK is reached, and the second only at
    // FEEDBACK, so the bars fill in left to right.
    Spacer(
        modifier = Modifier
            .background(if (currentViewState.isAtLeast(TaskViewState.TASK)) completedColor else color)
            .constrainAs(connector1) {
                start.linkTo(infoCircle.end)
                end.linkTo(taskCircle.start)

                width = Dimension.fillToConstraints
                height = Dimension.value(if (currentViewState.isAtLeast(TaskViewState.TASK)) 4.dp else 2.dp)
                centerVerticallyTo(currentCircleStep)
            }
    )

    CircleStep(
        modifier = Modifier
            .clickable { onNavigate(TaskViewState.TASK) }
            .constrainAs(taskCircle) {
                if (currentViewState == TaskViewState.TASK) {
                    top.linkTo(parent.top)
                } else centerVerticallyTo(currentCircleStep)

                // The end circles have equal insets, so centering the task circle on the parent
                // places it midway between them.
                centerHorizontallyTo(parent)
            },
        color = if (currentViewState.isAtLeast(TaskViewState.TASK)) completedColor else color,
        circleSize = if (currentViewState == TaskViewState.TASK) circleSizeCurrent else circleSize
    )

    Spacer(
        modifier = Modifier
            .background(if (currentViewState.isAtLeast(TaskViewState.FEEDBACK)) completedColor else color)
            .constrainAs(connector2) {
                start.linkTo(taskCircle.end)
                end.linkTo(feedbackCircle.start)

                width = Dimension.fillToConstraints
                height = Dimension.value(if (currentViewState.isAtLeast(TaskViewState.FEEDBACK)) 4.dp else 2.dp)
                centerVerticallyTo(currentCircleStep)
            }
    )


    CircleStep(
        modifier = Modifier
            .clickable { onNavigate(TaskViewState.FEEDBACK) }
            .constrainAs(feedbackCircle) {
                if (currentViewState == TaskViewState.FEEDBACK) {
                    top.linkTo(parent.top)
                } else centerVerticallyTo(currentCircleStep)

                end.linkTo(parent.end, horizontalMargin)
            },
        color = if (currentViewState.isAtLeast(TaskViewState.FEEDBACK)) completedColor else color,
        circleSize = if (currentViewState == TaskViewState.FEEDBACK) circleSizeCurrent else circleSize
    )

    // No color argument is passed here, unlike Step2's labels, so these labels use
    // DescriptionsText's default colour in every state.
    DescriptionsText(
        text = LocalizationManager.taskInfo(),
        modifier = Modifier
            .clickable { onNavigate(TaskViewState.INFO) }
            .constrainAs(infoLabel) {
                top.linkTo(
                    infoCircle.bottom,
                    margin = if (currentViewState == TaskViewState.INFO) 0.dp else labelOffset
                )

                centerHorizontallyTo(infoCircle)
                bottom.linkTo(parent.bottom)
            },
        fontSize = 12.sp
    )

    DescriptionsText(
        text = LocalizationManager.menuTask(),
        modifier = Modifier
            .clickable { onNavigate(TaskViewState.TASK) }
            .constrainAs(taskLabel) {
                top.linkTo(
                    taskCircle.bottom,
                    margin = if (currentViewState == TaskViewState.TASK) 0.dp else labelOffset
                )

                centerHorizontallyTo(taskCircle)
                bottom.linkTo(parent.bottom)
            },
        fontSize = 12.sp
    )

    DescriptionsText(
        text = LocalizationManager.taskFeedback(),
        modifier = Modifier
            .clickable { onNavigate(TaskViewState.FEEDBACK) }
            .constrainAs(feedbackLabel) {
                top.linkTo(
                    feedbackCircle.bottom,
                    margin = if (currentViewState == TaskViewState.FEEDBACK) 0.dp else labelOffset
                )
                // Linking both top and bottom constrains the label between its circle and the
                // parent's bottom edge.
                bottom.linkTo(parent.bottom)
                centerHorizontallyTo(feedbackCircle)
            },
        fontSize = 12.sp
    )
}

@Composable
fun CircleStep(modifier: Modifier, color: Color, circleSize: Dp) {
    // The border and the fill share one colour, so the border only shows if the fill is drawn
    // smaller than the canvas.
    Canvas(
        modifier
            .size(circleSize)
            .border(2.dp, color, CircleShape)
    ) {
        // With only a colour given, drawCircle uses half the smaller canvas side as its radius and
        // centers the circle, so the filled disc covers the full circleSize, for example a 5dp
        // radius for 10dp.
        drawCircle(color)
    }
}
