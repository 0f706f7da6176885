/*
 * Shows the localized deactivated-chat text with 12 dp padding; it is declared on LazyItemScope,
 * so it can only be called inside a lazy list item.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.widgets.DescriptionsText

@Composable
fun LazyItemScope.RoomsListEmptyItem(){
    DescriptionsText(
        text = LocalizationManager.chatEmptyDeactivated(), modifier = Modifier.padding(12.dp)
    )
}
