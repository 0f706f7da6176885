/*
 * Hosts the web page that runs a script task and fills the available space. A border around it is
 * coloured by task status. shouldSolveScriptTask is passed unchanged to the page widget, and
 * strings the page reports reach the caller through onSolveTask.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.widgets.WebPageScreenWithScript
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus

private const val LOG_TAG = "SolveScriptView"

@Composable
fun ColumnScope.SolveScriptView(
    taskData: TaskData,
    shouldSolveScriptTask: Boolean = false,
    onSolveTask: ((String) -> Unit),
) {
    // The lambda forwards each string the page reports to the caller's onSolveTask.
    WebPageScreenWithScript(
        taskData = taskData,
        shouldSolveScriptTask = shouldSolveScriptTask,
        onSolveTask = { onSolveTask(it) },
        modifier = Modifier
            .fillMaxSize()
            .border(
                1.dp, when (taskData.status) {
                    // Solved maps to the primary colour and Failed to the secondary; any other
                    // status falls back to the text colour.
                    TaskStatus.Solved -> colorBtnPrimary
                    TaskStatus.Failed -> colorBtnSecondary
                    else -> colorText
                },
                RectangleShape
            )
    )
}
