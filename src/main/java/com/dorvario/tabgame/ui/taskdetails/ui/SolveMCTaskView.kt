/*
 * Renders a multiple-choice task as a list of lettered options and reports the user's picks to the
 * caller. SolveMCTaskView builds a snapshot map from each solution string to 1 (picked) or 0, and
 * draws one MCItem per solution. When a row is tapped it writes the new value, checks the count of
 * picks against the task's vote limits, and passes a validity flag with the current picks to
 * onSelectedItem. getBorderColor chooses the row colours, and played tasks also show which answers
 * are correct.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tasks.TaskData
import org.json.JSONObject

/**
 * Only unplayed tasks accept changes; played tasks show the saved answers read-only.
 */
@Composable
fun ColumnScope.SolveMCTaskView(
    task: TaskData,
    onErrorMsg : (String) -> Unit,
    onSelectedItem : (Boolean, Map<String, Int>) -> Unit,
) {
    // Unparsable stored input becomes an empty object, so every option then starts unpicked.
    val userInput = try {
        JSONObject(task.userInputJson)
    } catch (e : Exception) {
        JSONObject()
    }
    // remember keeps the map across recompositions, so picks survive redraws and are built only
    // once.
    val selected : SnapshotStateMap<String, Int> = remember {
        val res = mutableStateMapOf<String, Int>()
        res.putAll(task.solutions.map {
            // A saved answer is restored only for played tasks whose stored value for that
            // solution exists and is not null; true becomes 1, anything else 0.
            it to if (task.isAlreadyPlayed && userInput.has(it) && !userInput.isNull(it)) {
                if (userInput.getBoolean(it)) 1 else 0
            } else 0
        }.toMap())
        res
    }


    if (task.solutions.isNotEmpty()) {
        for (i in task.solutions.indices) {
            val solution = task.solutions[i]
            // A solution absent from the map counts as unpicked.
            val isSelected = selected[solution] ?: 0
            MCItem(
                task = task,
                index = i,
                solution = solution,
                isSelected = isSelected,
                onSelectedItem = { it, v ->
                    if (task.isNotAlreadyPlayed) {
                        // The tapped value is written first so that the count below includes this
                        // tap.
                        selected[it] = v

                        // Only picked entries (value 1) go to the caller.
                        val finalSelected = mutableMapOf<String, Int>()
                        selected.forEach { k, v ->
                            if (v == 1) finalSelected[k] = v
                        }

                        // With exactVotes the pick is valid only at exactly maxVotes; for example,
                        // with maxVotes 3, two picks report false and three report true.
                        if (task.exactVotes && task.maxVotes > 0) {
                            if (finalSelected.size == task.maxVotes) {
                                onSelectedItem(true, finalSelected)
                            } else if (finalSelected.size > task.maxVotes) {
                                onErrorMsg(LocalizationManager.solveMcFull(task.maxVotes))
                                // The tap that broke the limit is undone. The remaining picks then
                                // number exactly maxVotes, so they are reported as valid.
                                selected[it] = 0
                                val selectedAfter = mutableMapOf<String, Int>()
                                selected.forEach { k, v ->
                                    if (v != 0) selectedAfter[k] = v
                                }
                                onSelectedItem(true, selectedAfter)
                            } else {
                                onSelectedItem(false, finalSelected)
                            }
                        } else {
                            // Without exactVotes any count up to maxVotes is valid, including zero
                            // picks.
                            if (task.maxVotes > 0) {
                                if (finalSelected.size <= task.maxVotes) {
                                    onSelectedItem(true, finalSelected)
                                } else {
                                    onErrorMsg(LocalizationManager.solveMcFull(task.maxVotes))
                                    selected[it] = 0
                                    val selectedAfter = mutableMapOf<String, Int>()
                                    selected.forEach { k, v ->
                                        if (v != 0) selectedAfter[k] = v
                                    }
                                    onSelectedItem(true, selectedAfter)
                                }
                            } else {
                                // A maxVotes of zero or less means no limit, so every selection is
                                // valid.
                                onSelectedItem(true, finalSelected)
                            }
                        }
                    }
                }
            )
        }
    }
}


/**
 * One option row: a lettered box and a text box, both framed in the same state colour.
 */
@Composable
private fun MCItem(
    task: TaskData,
    index: Int,
    solution: String,
    isSelected: Int,
    onSelectedItem : (String,Int) -> Unit ) {
    Row(
        modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Max)
            .clickable {
                // Each tap flips the current state and leaves the rules to the parent's callback.
                onSelectedItem(solution,(if (isSelected == 1) 0 else 1))
            }
            .padding(6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // One colour is used for both borders and the check icon, so correctness and selection
        // read the same across the row.
        val borderColor = getBorderColor(task,solution,isSelected)
        // The letter comes from the index, so index 0 is 'A' and index 2 is 'C'.
        Text(
            ('A'+index).toString(),
            modifier = Modifier.fillMaxHeight().align(Alignment.CenterVertically).border(
                BorderStroke(1.dp, borderColor), RectangleShape).padding(6.dp),
            color = colorText,
            textAlign = TextAlign.Center
        )
        Row(
            modifier = Modifier.border(
                BorderStroke(1.dp, borderColor), RectangleShape).fillMaxWidth().weight(1f).padding(6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(solution, modifier = Modifier.weight(1f),color = colorText)
            // The check mark appears only for picked options.
            if (isSelected==1) Icon(
                Icons.Filled.CheckCircle,
                contentDescription = "",
                modifier = Modifier.size(20.dp).align(Alignment.CenterVertically),
                tint = borderColor,
            )
        }
    }
}

/**
 * For played tasks, correct answers are always shown in the primary colour, wrong picks in the
 * secondary colour, and the rest in the text colour. For unplayed tasks, only picks are
 * highlighted.
 */
fun getBorderColor(
    task: TaskData,
    solution: String,
    isSelected: Int
) = if (task.isAlreadyPlayed) {
    if (task.solutionsCorrect.contains(solution)) colorBtnPrimary
    else if (isSelected == 1) colorBtnSecondary
    else colorText
} else if (isSelected == 1) colorBtnPrimary else colorText
