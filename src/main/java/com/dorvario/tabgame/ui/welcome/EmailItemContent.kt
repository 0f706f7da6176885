/*
 * Draws one editable text row of a lazy list that is bound to a SnapshotStateList of strings.
 * Edits write back to list at the row's index. Focus is coordinated through two shared objects:
 * the focusOnLastElementState flag, which the add icon sets and this row clears, and a single
 * FocusRequester. Only the last row attaches that requester, and only while the flag is set, so a
 * newly appended blank row takes keyboard focus.
 */
package com.dorvario.tabgame.ui.welcome

import android.util.Log
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dorvario.tabgame.ui.widgets.DorvarioEditText

@OptIn(ExperimentalComposeUiApi::class)
class EmailItemContent(
    private val items:List<*>,
    private val list: SnapshotStateList<String>,
    private val focusRequester: FocusRequester,
    private val columnScope:ColumnScope,
    private val capitalization: KeyboardCapitalization,
    private val keyboardType: KeyboardType,
    private val placeHolder: String,
    private val focusOnLastElementState: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The label is read from items, while edits are written to list. The cast throws if an
        // entry is not a String.
        val label = items[index] as String
        val modifier = Modifier.run {
            // Inside run, this is the Modifier companion, so every other row gets a plain
            // Modifier. For list ["a", ""] with the flag set, only index 1 (the lastIndex) gets
            // the requester.
            if (focusOnLastElementState.value && index == list.lastIndex) Modifier.focusRequester(focusRequester)
            else this
        }
        DorvarioEditText(
            with(columnScope) {
                modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .align(Alignment.CenterHorizontally)
            },
            label,
            placeHolder,
            keyboardOptions = KeyboardOptions(
                capitalization = capitalization,
                keyboardType = keyboardType,
                imeAction = ImeAction.Done
            ),
            onValueChange = { text -> list[index] = text }
        )
        // Because the key is Unit, the effect runs once when the row enters composition, not on
        // every recomposition. Focus is requested only for a blank last row. Clearing the flag
        // afterwards stops the requester from being attached again.
        DisposableEffect(Unit) {
            try {
                if (focusOnLastElementState.value && index == list.lastIndex && label.isBlank()) {
                    focusRequester.requestFocus()
                    focusOnLastElementState.value = false
                }
            } catch (e: Exception) {
                Log.e("WelcomeDialog", "", e)
            }
            // The shared requester is released when the row leaves composition. Errors from either
            // focus call are logged and not rethrown.
            onDispose {
                try {
                    focusRequester.freeFocus()
                } catch (e: Exception) {
                    Log.e("WelcomeDialog", "", e)
                }
            }
        }
    }
}
