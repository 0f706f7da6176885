/*
 * Chooses a painter for a task's coin image from its fallback drawable.
 */
package com.dorvario.tabgame.ui.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.dorvario.tabgame.R
import com.dorvario.tabgame.utils.getFallbackResId
import com.dorvario.tasks.TaskData

@Composable
internal fun FallBackCoin(task: TaskData): Painter {
    val fallbackResourceId = getFallbackResId(task)
    // A result of -1 from getFallbackResId means no match, so only then is placeholder3 used
    // instead.
    val fallbackPainter = if (fallbackResourceId != -1) painterResource(id = fallbackResourceId) else painterResource(id = R.drawable.placeholder3)
    return fallbackPainter
}
