/*
 * Shows a modal dialog listing the task-list sort options and reports which one the user taps.
 * Only options whose isEnabled flag is true are listed. The row matching taskListState.sortBy is
 * highlighted and is the only row whose icon can show descending order. Picking a row calls
 * onSelectSorting and nothing else, so the caller must update taskListState to move the highlight
 * and decide whether to close the dialog. Dismissing outside the dialog calls onClose.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnText
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.TaskListState
import com.dorvario.tasks.TaskListSortBy

@Composable
fun TaskSortingDialog(
    taskListState: TaskListState,
    onSelectSorting: (TaskListSortBy) -> Unit,
    onClose: () -> Unit) {
    // Turning off the platform default width lets the Column's setWidth modifier set the dialog
    // width.
    Dialog(onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Modifier order matters here: the 20dp padding comes before the clip and background, so
        // the rounded background is drawn inset from the dialog edges.
        Column(modifier = Modifier.setWidth().padding(20.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(colorBackground)
        ) {
            HeaderText(modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp), text = LocalizationManager.taskListSortBy(), textAlign = TextAlign.Center)
            Divider(
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .align(Alignment.CenterHorizontally),
                color = colorText,
            )

            LazyColumn() {
                // Disabled entries are dropped, so if no option is enabled only the header and
                // divider are shown.
                items(items = TaskListSortBy.values().filter { it.isEnabled }) { item: TaskListSortBy ->
                    Row(modifier = Modifier.background(
                            if (item == taskListState.sortBy) colorBtnPrimary else Color.Unspecified)
                        .fillMaxWidth().padding(6.dp).clickable {
                            // Only the padded inner area reacts to taps, because clickable comes
                            // after padding(6.dp).
                            onSelectSorting(item)
                        }, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                        DescriptionsText(item.label,
                            modifier = Modifier.wrapContentWidth(),
                            color = if (item == taskListState.sortBy) colorBtnText else colorText,
                            maxLines = 1)
                        // If sortBy is the tapped option and sortDescending is true, that row
                        // shows the descending icon. Every other row shows the ascending icon
                        // whatever the sort state is.
                        Icon(
                            painter =
                            painterResource(
                                if (item == taskListState.sortBy &&
                                    taskListState.sortDescending) R.drawable.ic_descending_sorting
                                else R.drawable.ic_ascending_sorting
                            ),
                            contentDescription = "",
                            modifier = Modifier.size(32.dp).padding(6.dp),
                            tint = if (item == taskListState.sortBy) colorBtnText else colorText
                        )
                    }
                }
            }
        }
    }
}
