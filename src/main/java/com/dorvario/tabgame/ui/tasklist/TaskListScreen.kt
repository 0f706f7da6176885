/*
 * Draws the task list screen: a padded card over an event background, with a header row for the
 * title, a reload action and a sort selector above a scrolling grid of task tiles. Task list and
 * location state are collected from TaskListViewModel state flows, so each new value recomposes
 * the screen. Reload taps and tile taps go back to TaskListViewModel, while the sort selector asks
 * MainViewModel to show its dialog. The grid's scroll state is reduced to an isScrolling flag that
 * is passed to every tile.
 */
package com.dorvario.tabgame.ui.tasklist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Sort
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.isTablet
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.EventBackground
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.colorHeaderFooter
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.MainViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel

private const val LOG_TAG = "TaskScreen"

@Composable
fun TaskListScreen(
    mainViewModel: MainViewModel,
    taskListViewModel: TaskListViewModel,
) {
    // collectAsState stays subscribed while this composable is in composition, so a reload or a
    // new sort order shows up as soon as the view model emits a new list.
    val taskListState by taskListViewModel.state.collectAsState()
    // Location state is not used here; it is handed unchanged to each tile.
    val locationState by taskListViewModel.stateLocation.collectAsState()

    // The grid state is remembered across recompositions, so the scroll position is kept when the
    // task list or sort order changes.
    val lazyListState = rememberLazyGridState()
    // derivedStateOf makes readers recompose only when scrolling starts or stops, not on every
    // scroll frame, and remember keeps that same derived object across recompositions.
    val isScrolling by remember {
        derivedStateOf { lazyListState.isScrollInProgress }
    }

    // Box stacks its children in order, so EventBackground is drawn first and sits behind the
    // card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorBackground),
        contentAlignment = Alignment.Center
    ) {

        EventBackground()

        Column(
            modifier = Modifier.padding(6.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Card(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp),
                shape = RoundedCornerShape(10.dp),
                backgroundColor = colorBackground,
                elevation = 4.dp
            ) {

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The header weights split the width 2:1:1. For example, 360dp left after
                    // padding gives the title 180dp and the reload and sort columns 90dp each.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(colorHeader)
                            .padding(10.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        HeaderText(
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .weight(2f)
                                .align(Alignment.CenterVertically),
                            text = LocalizationManager.menuTaskList(),
                            color = colorFooterIcon,
                            textAlign = TextAlign.Start,
                        )

                        // The clickable is on the whole column, so tapping either the icon or its
                        // label triggers onReloadTaskList.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .clickable { taskListViewModel.onReloadTaskList() },
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Modifier order matters here. Clip comes before background so the
                            // fill is round, and padding comes after background so the space sits
                            // inside the circle. RoundedCornerShape(50) is 50 percent corners.
                            Icon(
                                imageVector = Icons.Filled.Refresh,
                                contentDescription = "",
                                modifier = Modifier
                                    .clip(RoundedCornerShape(50))
                                    .background(colorFooterIcon)
                                    .padding(10.dp),
                                tint = colorHeaderFooter,
                            )

                            HeaderText(
                                text = LocalizationManager.reload(),
                                color = colorFooterIcon,
                                fontSize = 14.sp
                            )
                        }

                        // The shown value is the label of the current sortBy, so it changes when
                        // taskListState emits a new sort order. The trailing lambda only opens the
                        // dialog through MainViewModel.
                        SortAndViewTypeIconAndText(
                            icon = Icons.Filled.Sort,
                            title = LocalizationManager.taskListSortBy(),
                            value = taskListState.sortBy.label,
                            modifier = Modifier.weight(1f)
                        ) {
                            mainViewModel.onShowTaskSortingDialog()
                        }
                    }

                    // Tablets get two fixed columns and other devices get one. isTablet() is
                    // evaluated again on each recomposition of this block.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(if (isTablet()) 2 else 1),
                        modifier = Modifier.fillMaxSize(),
                        state = lazyListState,
                    ) {
                        // The index is ignored and no key is given, so items are identified by
                        // position. Every tile is shown with isUnSelected false, and tapping it
                        // asks the view model to open that task.
                        itemsIndexed(taskListState.taskList) { _, data ->
                            TaskTilesView(
                                locationState,
                                modifier = Modifier.clickable { taskListViewModel.onWantToOpen(data) },
                                isUnSelected = false,
                                task = data,
                                isScrolling = isScrolling,
                            )
                        }
                    }
                }
            }
        }
    }
}
