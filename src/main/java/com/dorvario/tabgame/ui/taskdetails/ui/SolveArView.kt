/*
 * Declares a composable extension on ColumnScope that receives a task's data.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.dorvario.tasks.TaskData

@Composable
fun ColumnScope.SolveArView(task: TaskData) {
}
