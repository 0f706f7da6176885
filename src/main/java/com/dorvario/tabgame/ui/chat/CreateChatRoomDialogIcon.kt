/*
 * Draws the default search icon in the theme text colour, with no content description for
 * accessibility services.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable

import com.dorvario.tabgame.ui.theme.colorText

@Composable
fun CreateChatRoomDialogIcon() {
    Icon(Icons.Default.Search, contentDescription = null, tint = colorText)
}
