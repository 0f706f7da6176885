/*
 * Builds the Compose screens for the operator chat, using the WebSocketManager singleton for the
 * operator chat token and message handling. OpCallDialog wraps OPCallContentBody in a dismissable
 * dialog. OPCallContentBody marks operator messages as received, points ChatViewModel at the
 * operator room, and renders the OPCellHeader bar above the room's chat screen.
 * ShowOpCellMsgDialog is a separate modal that previews one ChatMessage with cancel and ok
 * actions, and starts buffered-message processing if the socket manager reports it is still
 * starting.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.colorPrimary
import com.dorvario.tabgame.ui.theme.colorSecondary
import com.dorvario.tabgame.ui.theme.getDefaultLargeButtonModifier
import com.dorvario.tabgame.ui.theme.setSubMenuPadding
import com.dorvario.tabgame.ui.widgets.BodySmallText
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.ChatViewModel
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.ChatMessage

private const val LOG_TAG = "OpCallDialog"
/**
 * Padding in dp units, applied with .dp at each use and also used by other files in this module
 * since it is internal.
 */
internal const val COMMON_PADDING = 10
/**
 * Card shape, border and modifier shared by the message preview card, created once rather than on
 * every recomposition.
 */
private val NotificationCardShape = RoundedCornerShape(6.dp)
private val NotificationCardBorder = BorderStroke(1.dp, colorHeader)
/**
 * Bottom padding separates the preview card from the button row below it.
 */
private val NotificationCardModifier = Modifier.fillMaxWidth().padding(bottom = COMMON_PADDING.dp)

@Composable
fun OpCallDialog(mChatViewModel: ChatViewModel, onClose: () -> Unit) {
    // Back press or an outside tap both go to onClose, the same callback as the header's close
    // icon.
    Dialog(onDismissRequest = onClose) {
        // Passing false keeps the close icon in the header, because inside a dialog the user needs
        // a visible way out.
        OPCallContentBody(false, mChatViewModel = mChatViewModel, onClose = onClose)
    }
}

@Composable
fun OPCallContentBody(isFromMainScreen: Boolean = false, mChatViewModel: ChatViewModel, onClose: () -> Unit,) {

    // Keyed on Unit, so the received notification is sent once each time this body enters
    // composition, not on recomposition.
    LaunchedEffect(Unit) {
        // mark all operator messages as received
        WebSocketManager.sendAllOPMessagesReceived()
    }

    // Called directly in the composable body, so it runs on every recomposition and keeps the view
    // model on the operator room's token whenever this screen redraws.
    mChatViewModel.onSelectChatRoom(WebSocketManager.operatorChatToken)

    Card(
        modifier = Modifier.fillMaxSize().setSubMenuPadding(),
        shape = RoundedCornerShape(10.dp),
        elevation = 4.dp
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header and chat screen stack top-down with no weights, so the chat screen takes
            // the space left below the header.
            OPCellHeader(isFromMainScreen = isFromMainScreen, onClose = onClose)
            ChatRoomScreen(false, false, mChatViewModel)
        }
    }
}

@Composable
fun OPCellHeader(isFromMainScreen: Boolean = false, onClose: () -> Unit) {
    Row(
        modifier = Modifier
            .background(colorHeader)
            .fillMaxWidth()
            .padding(10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        HeaderText(
            modifier = Modifier.padding(10.dp),
            text = LocalizationManager.menuOpCall(),
            color = colorFooterIcon
        )

        // When the body is embedded from the main screen there is no dialog to close, so the
        // header shows only the title.
        if (!isFromMainScreen) {
            Icon(
                imageVector = Icons.Filled.Cancel,
                contentDescription = "",
                modifier = Modifier
                    .size(40.dp)
                    .clickable(onClick = onClose),
                tint = colorFooterIcon
            )
        }
    }
}

@Composable
fun ShowOpCellMsgDialog(chatMessage: ChatMessage, onCancel: () -> Unit, onOk: () -> Unit) {
    // Caps the content height below the screen height. For example, an 800dp tall screen gives a
    // 650dp limit for the inner column.
    val screenHeight = (LocalConfiguration.current.screenHeightDp - 150).dp

    // Back press and outside taps are disabled, so the dialog normally closes through its two
    // buttons. usePlatformDefaultWidth is false, so the card's 20dp padding sets the width instead
    // of the platform dialog width.
    Dialog(
        onDismissRequest = {
            // Dismissed
            onCancel()
        },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        val context = LocalContext.current
        var isEncrypted by remember { mutableStateOf(false) }
        // Runs once when the dialog content appears. It does nothing unless WebSocketManager is
        // still starting; otherwise it shows an info alert and then begins processing the buffered
        // messages.
        LaunchedEffect(Unit) {
            // read buffered messages if any
            if (!WebSocketManager.isStarting()) return@LaunchedEffect
            Alert().showAlert(context, LocalizationManager.reading_buffered(), AlertType.INFO)
            WebSocketManager.startMessageProcess()
        }

        val checksum = chatMessage.checksum
        // A plain remember would keep the flag across messages, because the dialog stays composed
        // while chatMessage changes. Keying on the checksum resets it whenever a message with a
        // different checksum is shown.
        LaunchedEffect(checksum) {
            // a new message starts unblocked
            isEncrypted = false
        }

        Card(
            modifier = Modifier
                .padding(20.dp),
            shape = RoundedCornerShape(6),
            backgroundColor = colorBackground,
            elevation = 4.dp
        ) {
            Column(modifier = Modifier
                .padding(20.dp)
                .heightIn(max = screenHeight)) {
                Card(
                    shape = NotificationCardShape,
                    backgroundColor = colorBackground,
                    border = NotificationCardBorder,
                    modifier = NotificationCardModifier
                ) {
                    Column(modifier = Modifier) {
                        // While the flag is set, the message body is not rendered. Instead the raw
                        // message text is shown as a URL under the missing-key notice.
                        if (isEncrypted) {
                            val url = chatMessage.message
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(COMMON_PADDING.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                BodySmallText(LocalizationManager.blocked_by_missing_key())
                                BodySmallText("Url: $url")
                            }
                        } else {
                            // Renders the message in the context of the operator chat token.
                            ChatMessageView(
                                Modifier,
                                WebSocketManager.operatorChatToken,
                                chatMessage,
                                false
                            )
                        }
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(COMMON_PADDING.dp, 0.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Button(
                        onClick = onCancel,
                        colors = ButtonDefaults.buttonColors(colorSecondary),
                        modifier = getDefaultLargeButtonModifier()
                    ) {
                        BodySmallText(LocalizationManager.showOPMessageCancelButton())
                    }

                    // The weighted spacer pushes cancel to the start and the ok button to the end
                    // of the full-width row.
                    Spacer(modifier = Modifier.weight(1f))

                    // Both branches call the same onOk. Only the label changes, from open to
                    // open-web, so the caller decides what ok does for either state.
                    if (isEncrypted) {
                        Button(
                            onClick = onOk,
                            colors = ButtonDefaults.buttonColors(colorPrimary),
                            modifier = getDefaultLargeButtonModifier()
                        ) {
                            BodySmallText(LocalizationManager.openWeb())
                        }
                    } else {
                        Button(
                            onClick = onOk,
                            colors = ButtonDefaults.buttonColors(colorPrimary),
                            modifier = getDefaultLargeButtonModifier()
                        ) {
                            BodySmallText(LocalizationManager.open())
                        }
                    }
                }
            }
        }
    }
}
