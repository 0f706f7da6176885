/*
 * Shows a task's solutions as a list of rows, each carrying an up, neutral or down thumb vote, and
 * reports the current votes to the caller. VotingByThumbs keeps a snapshot state map from solution
 * to vote (1, 0 or -1), which is filled from saved JSON when the task was already played. It hands
 * each row its value and a tap callback. VotingThumbsItem proposes the next value on a tap, and
 * getIconBySelectedValue turns a value into a drawable. The tap callback applies the maxVotes and
 * exactVotes limits and can roll back the row that was just tapped.
 */
package com.dorvario.tabgame.ui.taskdetails.ui

import androidx.compose.foundation.Image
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
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tasks.TaskData

import org.json.JSONObject

@Composable
fun ColumnScope.VotingByThumbs(
    task: TaskData,
    onErrorMsg: (String) -> Unit,
    onSelectedItem: (Boolean, Map<String, Int>) -> Unit
) {
    if (task.solutions.isNotEmpty()) {

        // If userInputJson is blank or malformed, the parse throws and an empty object is used, so
        // every solution then starts at 0.
        val votingDataJson =
            try {
                // Re-populate the votes from already played item
                JSONObject(task.userInputJson)
            } catch (ex: Exception) {
                JSONObject()
            }

        // remember has no keys, so the map is built once for this composition and later changes to
        // task.solutions or userInputJson are not read again. A solution starts at 0 unless the
        // task was already played and its JSON entry is present and non-null.
        val selectedThumbs: SnapshotStateMap<String, Int> = remember {
            mutableStateMapOf<String, Int>().also { stateMap ->
                stateMap.putAll(
                    task
                        .solutions
                        .map {
                            it to
                                    (if (task.isAlreadyPlayed &&
                                        votingDataJson.has(it) && !votingDataJson.isNull(it)
                                    )
                                        votingDataJson.getInt(it)
                                    else 0)
                        }.toMap()
                )
            }
        }

        task
            .solutions
            .forEach {
                // A missing entry is shown as 0, the neutral thumb.
                val selectedValue = selectedThumbs[it]

                VotingThumbsItem(
                    solution = it,
                    isSelected = selectedValue ?: 0
                ) { key, value ->

                    if (task.isNotAlreadyPlayed) {
                        // Votes are stored only while the task is not yet played, so the rows of a
                        // played task are read-only.
                        selectedThumbs[key] = value

                        // Only non-zero votes count. For example, {A:1, B:0, C:-1} gives {A:1,
                        // C:-1}, which has size 2.
                        val selectedVotes =
                            selectedThumbs
                                .filter { voteEntry -> voteEntry.value != 0 }
                                .toMap()

                        // This branch is used when exactVotes is set with maxVotes 2. A count of 2
                        // reports completion, and a count of 3 shows an error and rolls back. A
                        // count of 1 reports true only if every solution is voted.
                        if (task.exactVotes && task.maxVotes > 0) {
                            // Make sure the number of votes is as required
                            if (selectedVotes.size == task.maxVotes) {
                                onSelectedItem(true, selectedVotes)
                            } else if (selectedVotes.size > task.maxVotes) {
                                // Reset the last vote item
                                onErrorMsg(LocalizationManager.solveVotingMissingVotes(task.maxVotes))
                                // Putting the tapped row back to 0 brings the count back down to
                                // maxVotes, and the map is filtered again so the caller gets the
                                // rolled-back set.
                                selectedThumbs[key] = 0

                                onSelectedItem(
                                    true,
                                    selectedThumbs.filter { voteEntry -> voteEntry.value != 0 }
                                )

                            } else
                                onSelectedItem(selectedVotes.size == selectedThumbs.size, selectedVotes)
                        } else {
                            // We're not forcing to select the exact number of votes
                            if (task.maxVotes <= 0)
                                // With no limit, the first argument is true only once every
                                // solution has a non-zero vote.
                                onSelectedItem(selectedVotes.size == selectedThumbs.size, selectedVotes)
                            else
                                if (selectedVotes.size <= task.maxVotes)
                                    onSelectedItem(true, selectedVotes)
                                else
                                // Reset the last vote item
                                {
                                    onErrorMsg(LocalizationManager.solveVotingMissingVotes(task.maxVotes))
                                    // This is the same rollback as in the exact-votes branch: the
                                    // extra vote is undone and the reduced set is reported as
                                    // valid.
                                    selectedThumbs[key] = 0

                                    onSelectedItem(
                                        true,
                                        selectedThumbs.filter { voteEntry -> voteEntry.value != 0 }
                                    )
                                }
                        }
                    }
                }
            }
    }
}

@Composable
private fun VotingThumbsItem(
    solution: String,
    isSelected: Int,
    onItemOnSelect: (String, Int) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The row only proposes the next value and the parent decides whether to store it.
                // A vote of 1 becomes -1, 0 becomes 1, and -1 or any other value becomes 1.
                onItemOnSelect(solution, when (isSelected) {
                    1 -> -1
                    0 -> 1
                    else -> 1
                })
            }
            .padding(6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top

    ) {
        DescriptionsText(
            modifier = Modifier.padding(6.dp),
            text = solution,
            textAlign = TextAlign.Start
        )

        Image(
            painter = painterResource(
                id = getIconBySelectedValue(isSelected)
            ), contentDescription = "",
            modifier = Modifier
                .size(30.dp)
                .padding(4.dp)
        )
    }
}

@Composable
private fun getIconBySelectedValue(isSelected: Int): Int {

    // Any value other than 1 or 0, including -1, shows thumb_down.
    return when (isSelected) {
        1 -> R.drawable.thumb_up
        0 -> R.drawable.thumb_neutral
        else -> R.drawable.thumb_down
    }
}
