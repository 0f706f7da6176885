package com.dorvario.tabgame.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorText

@Composable
fun DebugEditWithPopup(
    value: String,
    list: List<String>,
    modifier: Modifier = Modifier.fillMaxWidth(),
    label: String = "",
    item: @Composable ((String) -> Unit)? = null,
    onSelect: (String) -> Unit
) {
    var dropDownExpanded by remember { mutableStateOf(false) }

    // The arrow points up while the menu is open.
    val iconSelect = if (dropDownExpanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown

    // DropdownMenu places itself relative to this Box, so the menu opens anchored at the field.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The field ignores typing, so value changes only when the caller updates it from
        // onSelect.
        DorvarioEditText(
            modifier = Modifier,
            value = value,
            label = label,
            onValueChange = {},
            content = {
                Icon(
                    modifier = Modifier.clickable {
                        dropDownExpanded = true
                    },
                    imageVector = iconSelect,
                    contentDescription = null,
                    tint = colorText
                )
            }
        )
        DropdownMenu(
            expanded = dropDownExpanded,
            onDismissRequest = {
                dropDownExpanded = false
            },
            modifier = Modifier.background(colorBackground)
        ) {
            // An empty list still opens the menu, just with no entries.
            list.forEach {
                DropdownMenuItem(
                    onClick = {
                        onSelect(it)
                        dropDownExpanded = false
                    }
                ) {
                    // With item null each entry shows no content, yet clicking it still selects
                    // its string.
                    item?.invoke(it)
                }
            }
        }
    }
}
