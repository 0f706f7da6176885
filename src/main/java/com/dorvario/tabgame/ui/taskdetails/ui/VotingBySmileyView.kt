/*
 * Shows a voting task as one row per solution, each row with three tappable smileys, and passes
 * the player's choices back to the caller. VotingBySmileysView fills a state map from the stored
 * user input, gives each row its current value through VotingSmileysItem, and on every tap updates
 * the map. It then checks how many items have a vote against maxVotes and exactVotes. Results go
 * to onSelectedItem as a validity flag plus only the voted entries; a tap that exceeds the limit
 * goes to onErrorMsg and is undone.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tasks.TaskData
import org.json.JSONObject

@Composable
fun ColumnScope.VotingBySmileysView(
    task: TaskData,
    onErrorMsg: (String) -> Unit,
    onSelectedItem: (Boolean, Map<String, Int>) -> Unit,
) {
    if (task.solutions.isNotEmpty()) {
        // Empty or malformed userInputJson falls back to an empty object, so every item starts at
        // 2 instead of the view failing.
        val json = try {
            JSONObject(task.userInputJson)
        } catch (e: Exception) {
            JSONObject()
        }
        // smiley values: -1 make sad / 0 same as is / 1 make happy / 2 not selected
        val selectedItems = remember { mutableStateMapOf<String, Int>().also { map ->
            map.putAll(task.solutions.map { it to (if (task.isAlreadyPlayed && json.has(it) && !json.isNull(it)) {
                // A stored value is used only when the task is already played and the key is
                // present and not null; remember fills the map once, and after that only taps
                // change it.
                json.getInt(it)} else { 2 }) }.toMap()
            )}
        }

        // Each solution string is both the row text and the map key, so duplicate solutions share
        // one entry.
        task.solutions.forEach { solution ->
            VotingSmileysItem(
                description = solution,
                selected = selectedItems[solution] ?: 2,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(6.dp)
            ) { descrition, value ->
                if (task.isNotAlreadyPlayed) {
                    // Reached only for tasks not yet played, so restored votes are read-only.
                    selectedItems[descrition] = value
                    // Only items voted -1, 0 or 1 count toward the limit and are reported.
                    val items = selectedItems.filterValues { it != 2 }
                    // Exact mode with maxVotes 3: 2 voted items report false, 3 report true, and a
                    // tap on a fourth item is reverted below.
                    if (task.exactVotes && task.maxVotes > 0) {
                        // exact votes --> the score is important to exactly reach the needed votes
                        if (items.size == task.maxVotes) {
                            // exact score reached --> done
                            onSelectedItem(true, items)
                        } else if (items.size > task.maxVotes) {
                            // Changing the vote on an item that already has one keeps the count
                            // the same, so only a newly voted item can go past the limit.
                            onErrorMsg(LocalizationManager.solveVotingMissingVotes(task.maxVotes)) // too many votes --> show warning and reset this item
                            // The count rises by at most one per tap, so after this revert it is
                            // back to maxVotes and the map is reported as valid.
                            selectedItems[descrition] = 2
                            onSelectedItem(true, selectedItems.filterValues { it!= 2 })
                        }
                        else {
                            // Fewer votes than maxVotes: the current entries are still reported,
                            // marked incomplete.
                            onSelectedItem(false, items)
                        }
                    }
                    else  {
                        if (task.maxVotes > 0) {
                            // At-most mode with maxVotes 2: 0, 1 or 2 voted items are all valid,
                            // including none.
                            if (items.size <= task.maxVotes) {
                                // at most maxVotes are played --> valid
                                onSelectedItem(true, items)
                            } else {
                                onErrorMsg(LocalizationManager.solveVotingMissingVotes(task.maxVotes)) // too many votes --> show warning and reset this item
                                selectedItems[descrition] = 2
                                // The same revert as in exact mode: the new item is reset to 2 and
                                // the remaining votes are reported as valid.
                                onSelectedItem(true, selectedItems.filterValues { it!= 2 })
                            }
                        }
                        else {
                            // no maxVotes --> all items must be played
                            onSelectedItem(items.size == selectedItems.size, items)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun VotingSmileysItem(
    description: String,
    selected: Int, // smiley: -1 sad / 0 neutral / 1 happy / 2 not played
    modifier: Modifier,
    onItemOnSelect: (String, Int) -> Unit
) {

    // The description takes the remaining width through weight, which keeps the smileys at the
    // right edge.
    Row(modifier = modifier.background(colorBackground), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        DescriptionsText(
            text = description,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Start
        )
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Each smiley shows its filled drawable only when selected equals its own value, so 2
            // shows all three unfilled; a tap always sends that fixed value.
            Image(
                painter = painterResource(id = if (selected == -1) R.drawable.smiley_sad else R.drawable.smiley_sad_null),
                "",
                modifier = Modifier
                    .clickable { onItemOnSelect(description, -1) }
                    .size(30.dp)
                    .padding(4.dp)
            )
            Image(
                painter = painterResource(id = if (selected == 0) R.drawable.smiley_neutral else R.drawable.smiley_neutral_null),
                "",
                modifier = Modifier
                    .clickable { onItemOnSelect(description, 0) }
                    .size(30.dp)
                    .padding(4.dp)
            )
            Image(
                painter = painterResource(id = if (selected == 1) R.drawable.smiley_happy else R.drawable.smiley_happy_null),
                "",
                modifier = Modifier
                    .clickable { onItemOnSelect(description, 1) }
                    .size(30.dp)
                    .padding(4.dp)
            )
        }
    }
}
