/*
 * Draws a plus icon for a lazy list. Tapping it appends an empty string to the shared list and
 * sets the focus flag. EmailItemContent reads that flag to attach its FocusRequester to the new
 * last row and focus it. The icon must be built where the given ColumnScope is valid, because it
 * is centered through that scope.
 */
package com.dorvario.tabgame.ui.welcome

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorvario.tabgame.ui.theme.colorText

internal class AddItemIcon(
    private val columnScope:ColumnScope,
    private val list: SnapshotStateList<String>,
    private val focusOnLastElementState: MutableState<Boolean>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // The appended string is empty so the new row starts blank, which is what EmailItemContent
        // checks before requesting focus.
        Icon(
            Icons.Filled.Add, contentDescription = null,
            modifier = with(columnScope) {
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
            }
                .padding(12.dp)
                .clickable { list.add("");focusOnLastElementState.value = true },
            tint = colorText
        )
    }
}
