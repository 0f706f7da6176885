/*
 * Builds the chat window as a Compose dialog whose body shows a room list and, once a room is
 * selected, that room's messages. ChatContentBody keeps local flags that chain small dialogs
 * together. A room's edit action stores the room and opens a menu. That menu either opens the
 * create/edit form for the stored room or a leave confirmation that calls
 * WebSocketManager.leaveChatRoom. Selecting and closing rooms go through ChatViewModel, whose
 * chatState decides whether the message pane appears: inline on tablets, or as a separate dialog
 * otherwise.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorvario.isTablet
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.ShowPopUp
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.setSubMenuPadding
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.viewmodels.ChatViewModel
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.ChatRoom

private const val LOG_TAG = "ChatDialog"

/**
 * Wraps ChatContentBody in a dialog with usePlatformDefaultWidth = false, so the body's own
 * modifiers set the width instead of the platform default. Dismissing the dialog (back press or
 * outside tap) calls onClose directly, without the onCloseChatRoom call that the room list's close
 * button adds.
 */
@Composable
fun ChatDialog(
    mChatViewModel: ChatViewModel,
    onClose: () -> Unit
) {
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        ChatContentBody(mChatViewModel = mChatViewModel, onClose = onClose)
    }
}

/**
 * isFromMainScreen is only forwarded to RoomsList; this function does not branch on it.
 */
@Composable
fun ChatContentBody(
    isFromMainScreen:Boolean = false,
    mChatViewModel: ChatViewModel,
    onClose: () -> Unit
) {
    // collectAsState recomposes this body whenever the view model emits a new chat state, which is
    // what shows or hides the message pane below.
    val chatState by mChatViewModel.chatState.collectAsState()

    // These flags survive recomposition but are reset whenever the body leaves composition.
    // selectedRoomForEdit is shared by the edit menu, the leave confirmation and the create form,
    // so each path must clear it when it finishes.
    var createRoom by remember { mutableStateOf(false) }
    var selectedRoomForEdit by remember { mutableStateOf<ChatRoom?>(null) }
    var showConfirmDialog by remember { mutableStateOf(false) }
    var showEditDialog by remember { mutableStateOf(false) }

    if (showEditDialog) {
        // Choosing edit keeps selectedRoomForEdit, so CreateChatRoom opens with that room instead
        // of a blank one. Choosing leave swaps this menu for the confirmation. Cancel only hides
        // the menu and leaves the stored room set.
        ShowEditDialog(
            onEditRoom = {
                showEditDialog = false
                createRoom = true
            },
            onLeaveRoom = {
                showConfirmDialog = true
                showEditDialog = false
            },
            onCancel = {
                showEditDialog = false
            }
        )
    }

    // Only onOk sends the leave request, and only when selectedRoomForEdit has a
    // chatToken. onCancel just hides the popup and leaves selectedRoomForEdit set.
    if (showConfirmDialog) {
        ShowPopUp(
            title = LocalizationManager.chatLeaveSure(),
            onCancel = {
                showConfirmDialog = false
            },
            onOk = {
                selectedRoomForEdit?.chatToken?.let {
                    WebSocketManager.leaveChatRoom(it)
                }
                showConfirmDialog = false
                selectedRoomForEdit = null
            }
        )
    }

    // Receives null when reached through onCreateNewRoom, which clears the stored room first, and
    // the chosen room when reached from the edit menu. Its finish callback clears both values so
    // the next create starts blank.
    if (createRoom) {
        CreateChatRoom(selectedRoomForEdit, mChatViewModel) {
            createRoom = false
            selectedRoomForEdit = null
        }
    }

    Card(
            modifier = Modifier.fillMaxSize().setSubMenuPadding(),
            shape = RoundedCornerShape(10.dp),
            backgroundColor = colorHeader,
            elevation = 4.dp
    ) {

        Row(
            Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {

            // Weights share out only the space left among weighted children. On a tablet with a
            // selected room, the list gets 0.4 / (0.4 + 0.6) = 40% and the chat gets 60%. With no
            // selection, or on a phone, this is the only weighted child, so it takes the full
            // width.
            Column (Modifier.weight(0.4f)){
                // The list's close button calls onCloseChatRoom before the outer onClose. The
                // tablet chat pane and the dialog's dismiss path pass onClose without it.
                RoomsList(
                    mChatViewModel = mChatViewModel,
                    onCreateNewRoom = {
                        selectedRoomForEdit = null
                        createRoom = true
                    },
                    onEditMode = { room ->
                        selectedRoomForEdit = room
                        showEditDialog = true
                    },
                    onSelectRoom = { room ->
                        mChatViewModel.onSelectChatRoom(room.chatToken)
                    },
                    isFromMainScreen = isFromMainScreen,
                    onClose = {
                        mChatViewModel.onCloseChatRoom()
                        onClose()
                    }
                )
            }

            // An empty selectedChatToken means no room is selected, so only the list is drawn.
            if (chatState.selectedChatToken.isNotEmpty()) {
                if (isTablet()) {
                    Divider(
                        modifier = Modifier
                            .width(1.dp)
                            .fillMaxHeight(),
                        color = colorHeader
                    )

                    Column(
                        Modifier
                            .weight(0.6f)) {
                        // Chats receives the outer onClose unchanged, not wrapped with
                        // onCloseChatRoom.
                        Chats(mChatViewModel = mChatViewModel, onClose = onClose)
                    }
                } else {
                    // On non-tablets the chat opens as its own dialog. Its close only calls
                    // onCloseChatRoom and leaves this window open.
                    ChatScreenMobileDialog(
                        mChatViewModel = mChatViewModel,
                        onClose = {
                            mChatViewModel.onCloseChatRoom()
                        }
                    )
                }

            }
        }
    }
}

/**
 * A stateless three-button menu in which each button just forwards to its callback. Dismissing the
 * dialog is routed to onCancel, so it behaves like pressing cancel.
 */
@Composable
private fun ShowEditDialog(
    onEditRoom: () -> Unit,
    onLeaveRoom: () -> Unit,
    onCancel: () -> Unit
) {
    Dialog(
        onDismissRequest = {
            onCancel()
        },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Column(
            modifier = Modifier
                .setWidth()
                .padding(20.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(colorBackground)
        ) {
            DorvarioButton(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                text = LocalizationManager.chatEdit(),
                fontSize = 14.sp,
                onClick = {
                    onEditRoom()
                }
            )

            DorvarioButton(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                text = LocalizationManager.chatLeave(),
                containerColor = colorBtnSecondary,
                fontSize = 14.sp,
                onClick = {
                    onLeaveRoom()
                }
            )

            DorvarioButton(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 10.dp),
                text = LocalizationManager.cancel(),
                containerColor = colorBtnSecondary,
                fontSize = 14.sp,
                onClick = {
                    onCancel()
                }
            )
        }
    }
}
