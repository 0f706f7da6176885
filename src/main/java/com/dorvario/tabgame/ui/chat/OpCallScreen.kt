/*
 * Uses the same layout as the chat room screen but is gated by EventManager.isOpCallAllowed,
 * showing the operator call body or a placeholder with the operator menu icon and title. The call
 * body's close action also goes to the view model's onCloseChatRoom.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource

import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.EventBackground
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.widgets.EmptyView
import com.dorvario.tabgame.viewmodels.ChatViewModel

@Composable
internal fun OpCallScreen(mChatViewModel: ChatViewModel) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorBackground),
        contentAlignment = Alignment.Center
    ) {
        // It is drawn first, so the call body or placeholder sits on top of it.
        EventBackground()
        // The check is evaluated during composition, and the branch follows its result each time
        // this Box recomposes.
        if (EventManager.isOpCallAllowed())
            OPCallContentBody(
                isFromMainScreen = true, mChatViewModel = mChatViewModel,
                onClose = {
                    mChatViewModel.onCloseChatRoom()
                }
            )
        else {
            EmptyView(
                imageVector = ImageVector.vectorResource(R.drawable.menu_operator),
                title = LocalizationManager.menuOpCall()
            )
        }
    }
}
