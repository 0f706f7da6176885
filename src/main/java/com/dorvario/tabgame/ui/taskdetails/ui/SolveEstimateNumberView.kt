package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorLightGray
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.widgets.DorvarioEditText
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.HorizontalSpacer10dp
import com.dorvario.tasks.TaskData

@Composable
fun SolveEstimateNumberView(taskData: TaskData, onTextChange: (String) -> Unit) {

    Column(
        // The task screen's content column already scrolls; a second vertical scroll inside it
        // could not be measured.
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // Held with remember, so the value survives recomposition but not a configuration change;
        // a played task starts at its stored answer, any other at 0.
        var estimate by remember { mutableStateOf(if (taskData.isAlreadyPlayed) taskData.userInput.firstOrNull()?.toIntOrNull() ?: 0 else 0) }

        HeaderText(
            modifier = Modifier.fillMaxWidth().padding(10.dp).background(colorLightGray)
                .border(1.dp, colorTextDefault),
            text = "$estimate", fontSize = 16.sp
        )

        HorizontalSpacer10dp()

        // The estimate is typed as a whole number; a played task keeps its value.
        DorvarioEditText(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp),
            value = "$estimate",
            hint = LocalizationManager.taskSolution(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            onValueChange = {
                if (taskData.isNotAlreadyPlayed) {
                    estimate = it.toIntOrNull() ?: 0
                    onTextChange("$estimate")
                }
            }
        )

    }
}
