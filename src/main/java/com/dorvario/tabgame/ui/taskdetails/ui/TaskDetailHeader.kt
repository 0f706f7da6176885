/*
 * Draws the top bar of a task's detail view as a single row, with the task's coin media and a
 * title block on the left and a close icon on the right. When the task is hidden, a weighted
 * spacer takes the place of the media and text, so the close icon stays at the far end.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvario.isTablet
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorWhite
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.tabgame.ui.widgets.FallBackCoin
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tasks.TaskData

@Composable
fun TaskDetailHeader(
    modifier: Modifier,
    task: TaskData,
    onClose: () -> Unit
) {
    Row(
        modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Hidden tasks show no coin, title or name. The weight(1f) spacer takes up all the free
        // width, which pushes the close icon to the right edge.
        if (task.isHidden) {
            Spacer(modifier = Modifier.weight(1f))
        } else {
            Box(contentAlignment = Alignment.TopStart) {
                // The coin media comes from task.customCoinFile and is scaled with
                // ContentScale.Fit, and FallBackCoin(task) is passed in as its last argument.
                DorvarioMedia(
                    task.customCoinFile,
                    Modifier,
                    Modifier,
                    ContentScale.Fit,
                    null,
                    FallBackCoin(task)
                )
            }
            // weight(1f) lets the text column fill the width between the coin and the icon. It is
            // centred vertically even though the row aligns its children to the top.
            Column(Modifier.weight(1f).padding(horizontal = 8.dp).align(Alignment.CenterVertically)) {
                HeaderText(text = task.titleFormatted, color = colorWhite, textAlign = TextAlign.Start, fontSize = 18.sp)
                val discription = LocalizationManager.taskName(task, uppercased = false)
                // The name line is skipped when the localized name is empty, so no blank line is
                // reserved for it. It is cut to one line, at 14sp on tablets and 12sp elsewhere.
                if (discription.isNotEmpty())
                    DescriptionsText(discription, color = colorWhite, textAlign = TextAlign.Start, maxLines = 1, fontSize = if (isTablet()) 14.sp else 12.sp)
            }
        }
        // The icon sits outside the if/else, so it is shown for hidden tasks too. Tapping anywhere
        // in its 40dp area calls onClose.
        Icon(imageVector = Icons.Filled.Cancel, "close", modifier = Modifier.size(40.dp).clickable { onClose() }, tint = colorWhite)
    }
}
