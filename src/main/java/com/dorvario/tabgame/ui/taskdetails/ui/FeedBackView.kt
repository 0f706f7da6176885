/*
 * Shows the outcome of answering a task inside a full-size column, centered in both directions.
 * When the task carries post-answer text for its status, the formatted version of that text goes
 * to WebPageScreen together with the isAlreadySolved flag. Otherwise a badge image and a localized
 * message are shown, both chosen by whether the status is Solved.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.WebPageScreen
import com.dorvario.tasks.TaskData
import com.dorvario.tasks.TaskStatus

@Composable
fun ColumnScope.FeedBackView(task: TaskData, isAlreadySolved: Boolean = true) {
    Column (
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A Solved task whose afterAnswer is blank falls through to the badge branch. The blank
        // check is made on the raw field, but the formatted field is the one displayed.
        if (task.status == TaskStatus.Solved && task.afterAnswer.isNotBlank()) {
            WebPageScreen(task.afterAnswerFormatted, isAlreadySolved)
        }
        else if (task.status == TaskStatus.Failed && task.afterAnswerWrong.isNotBlank()) {
            WebPageScreen(task.afterAnswerWrongFormatted, isAlreadySolved)
        }
        else {
            // Every status other than Solved gets the wrong badge and the wrong-solution message,
            // for example a Failed task with a blank afterAnswerWrong.
            val image = if(task.status == TaskStatus.Solved) {
                painterResource(id = R.drawable.correct_badge)
            } else {
                painterResource(id = R.drawable.wrong_badge)
            }
            val text = if(task.status == TaskStatus.Solved) {
                LocalizationManager.waypointPassed()
            }   else {
                LocalizationManager.solveWrongSolution()
            }
            Image(
                painter = image,
                modifier = Modifier
                    .padding(10.dp)
                    .size(60.dp),
                contentDescription = ""
            )
            DescriptionsText(text = text, modifier = Modifier.padding(10.dp))
        }
    }
}
