/*
 * Draws a task-list panel that slides in from the start edge, plus a tab on the panel's trailing
 * edge that the user drags or taps to open and close it. A Material swipeable state on the tab
 * holds the position. Its offset, clamped to at most zero, shifts both the panel and the tab, and
 * its two anchors are fully open at 0 and hidden at minus the measured panel width. The panel
 * header sends sort requests to MainViewModel and view-type toggles to TaskListViewModel. The list
 * body renders TaskListViewModel state and reacts to selection changes and scrolling through two
 * keyed effects.
 */
package com.dorvario.tabgame.ui.tasklist

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.Icon
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Sort
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.isTablet
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.colorHeaderFooter
import com.dorvario.tabgame.ui.theme.colorMapControlBackground
import com.dorvario.tabgame.ui.theme.colorMapControlIcon
import com.dorvario.tabgame.ui.theme.cornerSize
import com.dorvario.tabgame.ui.theme.setNavigationMenuWidth
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.MainViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewType
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

private const val LOG_TAG = "TaskListDrawer"

/**
 * Tablets start with the drawer open (state 0) and other devices start hidden (state 1). The
 * panel's measured width feeds both the hidden anchor and the tab's position.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TaskListDrawer(modifier: Modifier,
                   mainViewModel: MainViewModel,
                   taskListViewModel: TaskListViewModel
) {
    val coroutineScope = rememberCoroutineScope()
    val state = taskListViewModel.state.collectAsState()
    val stateLocation = taskListViewModel.stateLocation.collectAsState()

    // Panel width in pixels. The value 1000 applies only until the first onSizeChanged callback
    // writes the measured width, which triggers recomposition.
    val navigationWidth = remember {  mutableStateOf<Int>(1000) }
    val offsetOfDrawerState = remember { mutableStateOf<Int>( if (isTablet()) 0 else -navigationWidth.value) }
    val swipeableState = rememberSwipeableState(if (isTablet()) 0 else 1)
    // Offset 0 maps to state 0 (shown) and minus the width maps to state 1 (hidden). The map is
    // rebuilt every composition, so once measured, a 400 px panel hides at -400.
    val anchors = mapOf(Pair(0f,0), Pair((-navigationWidth.value).toFloat(),1))
    // Each composition copies the swipe offset, rounded to whole pixels for IntOffset, so the
    // panel follows the drag frame by frame.
    offsetOfDrawerState.value = swipeableState.offset.value.roundToInt()
    // the drawer never moves further right than fully open
    offsetOfDrawerState.value = if (offsetOfDrawerState.value > 0) 0 else offsetOfDrawerState.value
    Box (modifier = modifier.fillMaxHeight(), contentAlignment = Alignment.TopStart ){
        // The offset lambda reads the position at placement time. The width comes from
        // setNavigationMenuWidth and is written back to navigationWidth, and only the trailing
        // corners are rounded.
        Column(modifier = Modifier
            .offset { IntOffset(offsetOfDrawerState.value, 0) }
            .align(Alignment.CenterStart)
            .fillMaxHeight()
            .setNavigationMenuWidth()
            .onSizeChanged { size ->
                navigationWidth.value = size.width
            }
            .clip(RoundedCornerShape(
                topEnd = cornerSize().dp,
                bottomEnd = cornerSize().dp,
            )),
        ) {
            Row(modifier = Modifier
                .fillMaxWidth()
                .background(colorHeader)
                .padding(10.dp), verticalAlignment = Alignment.Top) {

                HeaderText(text = LocalizationManager.menuTaskList(),
                modifier = Modifier.align(Alignment.CenterVertically),
                color = colorFooterIcon,
                textAlign = TextAlign.Start)

                // The weighted spacer takes the remaining width, which pushes both buttons to the
                // row's end.
                Spacer(modifier = Modifier.weight(1f))
                SortAndViewTypeIconAndText(icon = Icons.Filled.Sort,
                    title = LocalizationManager.taskListSortBy(),
                    value = state.value.sortBy.label,
                    modifier = Modifier
                ) {
                   mainViewModel.onShowTaskSortingDialog()
                }
                Spacer(modifier = Modifier.width(8.dp))
                // The label names the current view type, and any value other than TILES shows the
                // normal label.
                SortAndViewTypeIconAndText(icon = Icons.Filled.Menu,
                    title = LocalizationManager.taskListPresentedAs(),
                    value = if (state.value.listViewType == TaskListViewType.TILES) LocalizationManager.taskListTiles() else LocalizationManager.taskListNormal(),
                    modifier = Modifier
                )  {
                    taskListViewModel.onToggleListViewType()
                }
            }
            Box(modifier = Modifier
                .fillMaxSize()
                .background(colorBackground),
                contentAlignment = Alignment.TopStart
                ) {
                val lazyListState = rememberLazyListState()
                    // Derived so that readers recompose only when scrolling starts or stops, not
                    // on every scroll frame.
                    val isScrolling = remember {
                        derivedStateOf {
                            lazyListState.isScrollInProgress
                        }
                    }

                    // Reruns whenever the selected task changes. The work is launched in the
                    // drawer's remembered scope, so it is not tied to this effect's own lifetime.
                    LaunchedEffect(state.value.selectedTask) {
                         coroutineScope.launch {
                            scrollToSelectedTask(lazyListState, state)
                        }
                    }

                    // Runs once when composed and again each time scrolling starts or stops,
                    // handing the list state and the view-model state to clearSelectionOnScroll.
                    LaunchedEffect(isScrolling.value) {
                        coroutineScope.launch {
                            clearSelectionOnScroll(lazyListState, taskListViewModel, state)
                        }
                    }

                LazyColumn (modifier= Modifier
                    .fillMaxSize()
                    .clipToBounds()) {
                    // Built from the current task list, the view model, both collected states and
                    // isScrolling. Each of the taskList.size rows then calls it with its own
                    // index.
                    val itemsContent = ItemsContent(state.value.taskList, taskListViewModel, state, stateLocation, isScrolling)
                    items(state.value.taskList.size) { index ->
                        with(itemsContent) { invoke(index) }
                    }
                }
            }
        }
        // Half of how much wider than tall the tab measures, and 0 until the tab is first
        // measured. For example, a 120 by 40 tab gives 40. A box that size stood on end about its
        // centre begins 40 px right of its unturned left edge, so subtracting this keeps the
        // turned tab flush with the panel.
        val removeSpace = remember { mutableStateOf(0) }
        // The x position of the panel's visible trailing edge. With a 400 px panel dragged to -150
        // this is 250, and when fully hidden it is 0, which keeps the tab at the screen edge.
        val removeOffset =  navigationWidth.value - abs(offsetOfDrawerState.value)
        val swipeScope = rememberCoroutineScope()

        // The whole tab is the swipe handle. Releasing it past 30% of the way toward the other
        // anchor settles there, and because it shares swipeableState with the panel, both move
        // together.
        Row(
            Modifier
                .offset { IntOffset(removeOffset - removeSpace.value, 0) }
                .align(Alignment.CenterStart)
                .onSizeChanged { size -> removeSpace.value = size.width / 2 - size.height / 2 }
                .swipeable(
                    state = swipeableState,
                    anchors = anchors,
                    orientation = Orientation.Horizontal,
                    thresholds = { _, _ -> FractionalThreshold(0.3f) }
                ),
            verticalAlignment = Alignment.Top
        ) {
            // Drawn through RotateZ90Layer, with rounded top corners on both the fill and the
            // border, and a tap handler that works on the same swipe state as dragging.
            Column(
                Modifier
                    .graphicsLayer(RotateZ90Layer)
                    .background(
                        colorMapControlBackground,
                        RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                    )
                    .border(
                        1.dp,
                        colorMapControlIcon,
                        RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                    )
                    .padding(8.dp, 4.dp)
                    .clickable {
                        // A tap shows a hidden drawer and hides a shown one.
                        swipeScope.launch {
                            toggleSwipeState(swipeableState)
                        }
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
               // The label follows the settled state: state 0 (shown) offers the hide text, and
               // any other state shows the task-list title.
               DescriptionsText(
                    if (swipeableState.currentValue == 0) LocalizationManager.taskListHide() else LocalizationManager.menuTaskList(),
                    modifier = Modifier,
                    color = colorMapControlIcon,
                    fontSize = 18.sp
                )
                Divider(
                    modifier = Modifier
                        .width(60.dp)
                        .padding(4.dp),
                    color = colorMapControlIcon,
                    thickness = 2.dp
                )
            }
        }
    }
}

/**
 * A clickable column that pairs a round icon with the current value. The title line is shown only
 * on tablets, so other devices see just the icon and the value.
 */
@Composable
fun SortAndViewTypeIconAndText(icon : ImageVector,
                               title : String,
                               value : String,
                               modifier: Modifier,
                               onClick : () -> Unit) {
    Column(modifier =  modifier.clickable { onClick.invoke() }, horizontalAlignment = Alignment.CenterHorizontally) {
        // The content description is empty, and the fourth positional argument, colorHeaderFooter,
        // is the tint. The circle clip comes before the background, so the fill is drawn round.
        Icon(imageVector = icon,
            "",
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .background(colorFooterIcon)
                .padding(10.dp),
            colorHeaderFooter)

        if (isTablet()) {

            DescriptionsText(
                text = title,
                modifier = Modifier.wrapContentWidth(),
                color = colorFooterIcon,
                fontSize = 12.sp
            )
        }

        // The value is always shown, below the title when the title is present.
        HeaderText(text = value, modifier = Modifier.wrapContentWidth(), color = colorFooterIcon, fontSize = 14.sp)
    }
}
