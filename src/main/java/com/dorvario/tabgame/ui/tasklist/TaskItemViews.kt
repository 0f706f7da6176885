/*
 * Renders a task either as a 16:9 tile card (TaskTilesView) or as a compact list row (TaskItem),
 * and both use the same private helpers. Each view reads a TaskData for its title, points,
 * categories, coin media and status. It reads a DeviceLocationState only to decide when the
 * number-and-distance line is recomputed. The status chooses a trailing icon through
 * getIconOfTaskStatus, which IconStatus then tints, and on tiles it also adds a translucent color
 * wash. When isUnSelected is true, both views draw a 70% opaque layer in the background color over
 * their content, which dims it.
 */
package com.dorvario.tabgame.ui.tasklist

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Label
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvario.managers.LocalizationManager
import com.dorvario.models.TaskMediaFileToDownload
import com.dorvario.system.StringHelper
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBlack
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorDorvarioGreen
import com.dorvario.tabgame.ui.theme.colorDorvarioRed
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.colorHeaderFooter
import com.dorvario.tabgame.ui.theme.colorLightGray
import com.dorvario.tabgame.ui.theme.colorSubtitle
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.colorWhite
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.tabgame.ui.widgets.FallBackCoin
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.DeviceLocationState
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus

private const val LOG_TAG = "TaskItemView"

/**
 * Stacks its children in a 16:9 Box, where each later child draws over the earlier ones: the media
 * image, an optional status wash, the title row, the footer row and finally the dimming layer.
 * isScrolling is passed only to the background DorvarioMedia.
 */
@Composable
fun TaskTilesView(
    locationState: DeviceLocationState,
    modifier: Modifier,
    isUnSelected: Boolean,
    task: TaskData,
    isScrolling: Boolean = false
) {
    Card(
        modifier = modifier
            .padding(start = 6.dp, top = 6.dp, end = 6.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        elevation = 2.dp,
        backgroundColor = colorHeaderFooter
    ) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)) {
            // Uses the first description entry that StringHelper does not classify as a video file
            // name. When the list is empty or every entry is a video, firstOrNull yields null, and
            // initWithUrl receives that null.
            DorvarioMedia(
                media = TaskMediaFileToDownload.initWithUrl(task.descriptionImages.firstOrNull { !StringHelper.isVideoFileName(it) }),
                isScrolling = isScrolling
            )
            // Solved and Failed tasks get a wash of the primary or secondary button color at 40%
            // alpha over the image. Every other status maps to null, so the let block is skipped
            // and no wash is drawn.
            when (task.status) {
                TaskStatus.Solved -> colorBtnPrimary.copy(alpha = 0.4f)
                TaskStatus.Failed -> colorBtnSecondary.copy(alpha = 0.4f)
                else -> null
            }?.let {
                Spacer(modifier = Modifier
                    .background(color = it)
                    .fillMaxSize())
            }
            // The gradient runs from 80% black at the top to fully transparent, which keeps the
            // white title readable over any image. Padding comes before background in the chain,
            // so the 16dp bottom padding leaves a gap instead of extending the gradient.
            Row(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .wrapContentHeight()
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                colorBlack.copy(alpha = 0.8f), colorBlack.copy(
                                    alpha = 0.0f
                                )
                            )
                        )
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the text column all the width left after the coin, so a long
                // title wraps instead of pushing the coin out of the row.
                Column(modifier = Modifier
                    .padding(start = 4.dp)
                    .weight(1f)) {
                    HeaderText(
                        Modifier.wrapContentHeight(),
                        task.titleFormatted,
                        colorWhite,
                        TextAlign.Start,
                        3
                    )
                    TaskListNumberAndDistance(
                        locationState = locationState,
                        data = task,
                        modifier = Modifier,
                        color = colorWhite
                    )
                }
                Spacer(modifier = Modifier)
                DorvarioMedia(
                    task.customCoinFile,
                    Modifier.padding(6.dp),
                    Modifier,
                    ContentScale.Fit,
                    null,
                    FallBackCoin(task)
                )
            }
            // The footer is aligned to the bottom-start of the Box, and its opaque background
            // covers the lower edge of the image and of any status wash. It is declared after the
            // title row, so it draws above that row where the two overlap.
            Row(
                modifier = Modifier
                    .background(color = colorHeaderFooter)
                    .padding(start = 4.dp)
                    .align(alignment = Alignment.BottomStart)
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconAndText(vector = Icons.Filled.Star, title = task.points.toString(), color = colorFooterIcon)
                val categories = task.categoriesAsString()
                // The category label and its 20dp gap appear only when categoriesAsString returns
                // a non-empty string. A task without categories therefore shows the points alone.
                if (categories.isNotEmpty()) {
                    Spacer(modifier = Modifier.width(20.dp))
                    IconAndText(vector = Icons.Filled.Label, title = categories, color = colorFooterIcon)
                }
                // The weighted spacer takes up the remaining width, which pushes the status icon
                // to the end of the row.
                Spacer(modifier = Modifier.weight(1f))
                IconStatus(Modifier
                    .padding(4.dp)
                    .size(24.dp), data = task)
            }
            // Declared last, so the 70% layer covers the image, the wash, the title and the footer
            // alike.
            if (isUnSelected) {
                Spacer(
                    modifier = Modifier
                        .background(color = colorBackground.copy(alpha = 0.7f))
                        .fillMaxSize()
                )
            }
        }
    }
}

/**
 * Draws the compact row form: coin, text column and status icon, followed by a full-width divider.
 * The divider is emitted after the Box rather than inside it, so it lands in whatever layout calls
 * TaskItem and stays outside the dimming layer.
 */
@Composable
fun TaskItem(locationState: DeviceLocationState, modifier: Modifier, isUnSelected: Boolean, task: TaskData) {
    Box(modifier = modifier
        .fillMaxWidth()
        .padding(6.dp)) {
        // Measured size of the row, used to size the dimming overlay
        var selectedViewSize by remember { mutableStateOf(IntSize.Zero) }
        // onGloballyPositioned writes the row's pixel size into selectedViewSize after each
        // layout. That state change recomposes the overlay below with the new size.
        Row(
            modifier = Modifier.onGloballyPositioned {
                selectedViewSize = it.size
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(modifier = Modifier
                .padding(6.dp)
                .align(Alignment.CenterVertically)) {
                DorvarioMedia(
                    task.customCoinFile,
                    Modifier,
                    Modifier,
                    ContentScale.Fit,
                    null,
                    FallBackCoin(task)
                )
            }
            // fillMaxWidth combined with weight(1f) lets the column take all the space between the
            // coin and the status icon.
            Column(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)) {
                DescriptionsText(
                    task.titleFormatted,
                    textAlign = TextAlign.Start,
                    maxLines = 2,
                    fontSize = 18.sp
                )
                TaskListNumberAndDistance(
                    locationState = locationState,
                    data = task,
                    modifier = Modifier.fillMaxWidth(),
                    color = colorSubtitle
                )
                // Unlike the tile footer, these icons pass no color, so they use the default
                // colorText tint of IconAndText.
                Row(
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconAndText(vector = Icons.Filled.Star, title = task.points.toString())
                    val categories = task.categoriesAsString()
                    if (categories.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(20.dp))
                        IconAndText(vector = Icons.Filled.Label, title = categories)
                    }
                }
            }
            IconStatus(Modifier
                .align(alignment = Alignment.CenterVertically)
                .padding(4.dp)
                .size(32.dp), data = task)
        }
        // The overlay is sized from the measured row rather than with fillMaxSize. On the first
        // composition selectedViewSize is IntSize.Zero, so the overlay has no area until layout
        // reports a size. For example, a row measured at 720x180 px with density 2.0 yields a
        // 360x90 dp overlay.
        if (isUnSelected) {
            val density = LocalDensity.current
            Spacer(
                modifier = Modifier
                    .size(
                        width = density.run {
                            selectedViewSize.width.toDp()
                        },
                        height = density.run {
                            selectedViewSize.height.toDp()
                        }
                    )
                    .background(color = colorBackground.copy(alpha = 0.7f))
            )
        }
    }
    Divider(
        modifier = Modifier.fillMaxWidth(),
        color = colorHeader,
        thickness = 1.dp
    )
}

/**
 * Emits an icon, a 6dp gap and a single line of text with no container of its own. Callers must
 * therefore place it inside a Row for the three to sit side by side. The same color tints the icon
 * and colors the text.
 */
@Composable
private fun IconAndText(vector: ImageVector, title: String, color: Color = colorText) {
    Image(
        imageVector = vector,
        contentDescription = null,
        modifier = Modifier
            .padding(vertical = 4.dp)
            .size(22.dp),
        contentScale = ContentScale.Crop,
        colorFilter = ColorFilter.tint(color)
    )
    Spacer(modifier = Modifier.width(6.dp))
    DescriptionsText(
        title,
        modifier = Modifier.wrapContentWidth(),
        color = color,
        textAlign = TextAlign.Start,
        maxLines = 1,
        fontSize = 12.sp
    )
}

/**
 * remember has no key, so the initial text is computed only once per call site. The
 * LaunchedEffect, keyed on data and locationState.currentLocation, recomputes the text whenever
 * the task or the reported location changes. This is also what replaces a previous task's text
 * when the same slot receives a new task.
 */
@Composable
private fun TaskListNumberAndDistance(locationState: DeviceLocationState, data: TaskData, modifier: Modifier, color: Color) {
    var taskNumberAndDis by remember { mutableStateOf(LocalizationManager.taskName(data)) }
    LaunchedEffect(data, locationState.currentLocation) {
        taskNumberAndDis = LocalizationManager.taskName(data)
    }
    // An empty string from taskName hides the line entirely rather than leaving a blank text row.
    if (taskNumberAndDis.isNotEmpty()) {
        DescriptionsText(
            taskNumberAndDis,
            modifier = modifier.wrapContentHeight(),
            color = color,
            textAlign = TextAlign.Start,
            maxLines = 1,
            fontSize = 12.sp
        )
    }
}

/**
 * Tints only the chevron shown for Inactive and Active tasks: light gray when Inactive, and green
 * or red when Active, depending on isInCheckinRange. Other statuses get no filter, so their badge
 * drawables keep their own colors.
 */
@Composable
private fun IconStatus(modifier: Modifier, data: TaskData) {
    Image(
        painter = getIconOfTaskStatus(data),
        contentDescription = null, modifier = modifier,
        contentScale = ContentScale.Fit,
        colorFilter = when (data.status) {
            TaskStatus.Inactive -> ColorFilter.tint(colorLightGray)
            TaskStatus.Active -> if (data.isInCheckinRange) ColorFilter.tint(colorDorvarioGreen) else ColorFilter.tint(
                colorDorvarioRed
            )

            else -> null
        }
    )
}

@Composable
private fun getIconOfTaskStatus(data: TaskData): Painter {
    return when (data.status) {
        TaskStatus.Inactive, TaskStatus.Active -> rememberVectorPainter(Icons.Filled.ChevronRight)
        TaskStatus.Solved -> painterResource(id = R.drawable.correct_badge)
        else -> painterResource(id = R.drawable.wrong_badge)
    }
}
