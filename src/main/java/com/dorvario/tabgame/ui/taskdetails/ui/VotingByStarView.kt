/*
 * Draws a five-star rating row for each solution of a voting task and reports the star count for
 * each solution to the caller. VotingByStarView builds a state map keyed by solution text. For an
 * already played task the map is filled from the saved JSON input; otherwise every entry starts at
 * zero. Each count goes to VotingStarItem, and taps come back through onItemOnSelect. There the
 * new total is checked against maxVotes before the map is updated and onSelectedItem is told
 * whether the selection is complete.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorLightGray
import com.dorvario.tabgame.ui.theme.colorYellow
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tasks.TaskData
import com.gowtham.ratingbar.RatingBar
import com.gowtham.ratingbar.RatingBarConfig
import com.gowtham.ratingbar.RatingBarStyle
import com.gowtham.ratingbar.StepSize
import org.json.JSONObject

@Composable
fun ColumnScope.VotingByStarView(
    task: TaskData,
    onErrorMsg:(String)->Unit,
    onSelectedItem: (Boolean, Map<String, Int>) -> Unit
) {

    // With no solutions nothing is drawn and neither callback fires.
    if (task.solutions.isNotEmpty()){

        // Malformed input JSON falls back to an empty object, so every solution then starts at
        // zero.
        val userInput = try {
            JSONObject(task.userInputJson)
        }catch (e:Exception){
            JSONObject()
        }

        // remember has no keys, so the map is built once and keeps user taps across
        // recompositions, but a later change to task does not reseed it.
        val selectedStars = remember {
            mutableStateMapOf<String, Int>().apply {
                // A saved count is used only for a played task whose JSON holds a non-null value
                // under that exact solution text; any other case gives 0.
                putAll(task.solutions.map { (
                        if (task.isAlreadyPlayed && userInput.has(it) && !userInput.isNull(it)) {
                            it to userInput.getInt(it)
                        }else{
                            it to 0
                        }
                        )
                })
            }
        }

        task.solutions.forEach { solution ->
            val selected = selectedStars[solution] ?: 0
            VotingStarItem(
                solution = solution,
                selected = selected,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(6.dp),
                isAlreadySolved = task.isAlreadyPlayed,
                onItemOnSelect = { key, it ->
                    if (task.isNotAlreadyPlayed){
                        // Sums the stars on every other solution, so this item's old value is
                        // replaced rather than added to.
                        val otherItemsTotal = selectedStars.filterKeys {
                            it!=key
                        }.values.sum()
                        val total = otherItemsTotal + it
                        // Example with maxVotes 10 and others totalling 7: picking 3 gives 10 and
                        // the selection is complete. Picking 2 gives 9 and is stored but reported
                        // as incomplete. Picking 5 gives 12, so the item is cut to 3, an error is
                        // shown and the selection is reported complete.
                        if (task.exactVotes && task.maxVotes > 0) {
                            when {
                                total == task.maxVotes -> {
                                    selectedStars[key] = it
                                    onSelectedItem(true, selectedStars)
                                }
                                total > task.maxVotes -> {
                                    // cap this item at the stars still left
                                    val diff = task.maxVotes - otherItemsTotal
                                    selectedStars[key] = diff
                                    onErrorMsg(LocalizationManager.solveVotingStarsFull(task.maxVotes))
                                    onSelectedItem(true, selectedStars)
                                }
                                else -> {
                                    selectedStars[key] = it
                                    onSelectedItem(false, selectedStars)
                                }
                            }
                        } else {
                            // Without exactVotes, any total up to maxVotes counts as complete, and
                            // a total above it is cut down in the same way.
                            if (task.maxVotes > 0) {
                                if (total <= task.maxVotes) {
                                    selectedStars[key] = it
                                    onSelectedItem(true, selectedStars)
                                } else {
                                    val diff = task.maxVotes - otherItemsTotal
                                    selectedStars[key] = diff
                                    onErrorMsg(LocalizationManager.solveVotingStarsFull(task.maxVotes))
                                    onSelectedItem(true, selectedStars)
                                }
                            } else {
                                // A maxVotes of zero or less sets no limit, so every pick is
                                // accepted.
                                selectedStars[key] = it
                                onSelectedItem(true, selectedStars)
                            }
                        }
                    }
                }
            )
        }
    }
}

/**
 * One row with the solution text and a whole-step, five-star bar that share the width equally. The
 * bar cannot be changed once the task is solved.
 */
@Composable
private fun VotingStarItem(
    solution:String,
    selected:Int,
    modifier: Modifier,
    isAlreadySolved: Boolean,
    onItemOnSelect:(s:String, i:Int)->Unit
){
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        DescriptionsText(
            text = solution,
            textAlign = TextAlign.Start,
            modifier = Modifier.weight(1f)
        )
        val ratingBarConfig = RatingBarConfig()
            .activeColor(colorYellow)
            .inactiveColor(colorLightGray)
            .stepSize(StepSize.ONE)
            .numStars(5)
            .isIndicator(isAlreadySolved)
            .size(24.dp)
            .padding(6.dp)
            .style(RatingBarStyle.HighLighted)
        // The bar shows the count passed in from the parent map, so a capped value replaces what
        // was tapped. onValueChange does nothing, and only the trailing callback reports the
        // rating, converted to Int.
        RatingBar(
            value = selected.toFloat(),
            modifier = Modifier
                .background(colorBackground)
                .weight(1f),
            ratingBarConfig = ratingBarConfig,
            onValueChange = {

            }
        ) {
            onItemOnSelect(solution, it.toInt())
        }
    }
}
