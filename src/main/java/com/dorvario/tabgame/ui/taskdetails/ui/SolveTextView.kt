/*
 * Provides the text answer field for a task and keeps the typed answer in saveable local state.
 * Each accepted edit goes to onTextChange. After the task has been played, the field shows the
 * stored answer, rejects edits and takes a background colour from the result.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.widgets.DorvarioEditText
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus

@Composable
fun ColumnScope.SolveTextView(taskData: TaskData, onTextChange: ((String) -> (Unit))) {
    // The value is seeded once: a played task with stored input starts with its first entry, and
    // any other task starts empty. Later changes to taskData do not reset it.
    var text by rememberSaveable { mutableStateOf(if (taskData.isAlreadyPlayed && taskData.userInput.isNotEmpty() && taskData.userInput.size > 0) {
        taskData.userInput.first()
    } else {
        ""
    }) }
    DorvarioEditText(
        modifier = Modifier
            .fillMaxWidth()
            .padding(6.dp)
            .onFocusChanged { },
        value = text,
        hint = LocalizationManager.taskSolution(),
        onValueChange = {
            if (taskData.isNotAlreadyPlayed) {
                // Edits are applied only while the task is unplayed, so a played answer stays
                // fixed.
                text = it
                onTextChange(text)
            }
        },
        textColor = colorText,
        backgroundColor = when (taskData.status) {
            // Other statuses get the text colour at 10% alpha.
            TaskStatus.Solved -> colorBtnPrimary
            TaskStatus.Failed -> colorBtnSecondary
            else -> colorText.copy(0.1f)
        },
    )
}
