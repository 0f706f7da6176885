/*
 * Shows one labelled value of a task's details as a small centred column, with the key as a header
 * above its value.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorvario.tabgame.ui.theme.colorSubtitle
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.HeaderText

@Composable
fun TaskDetailMeta(
    key: String,
    value: String
) {
    Column(modifier = Modifier.padding(6.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        HeaderText(text = key, modifier = Modifier.wrapContentWidth(), fontSize = 14.sp)
        // The value uses the subtitle colour at a smaller size than the key and is cut to one
        // line. wrapContentWidth keeps both texts only as wide as their content, so they stay
        // centred.
        DescriptionsText(text = value, modifier = Modifier.wrapContentWidth(), color = colorSubtitle, maxLines = 1, fontSize = 12.sp)
    }
}
