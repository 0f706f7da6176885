/*
 * Shows a modal dialog for creating a chat room, or for adding teams to an existing one, backed by
 * a ChatViewModel. CreateChatRoom opens the dialog, and ContentBody holds all of its local state:
 * the room name, the search text, the set of picked team ids and the message shown after a failed
 * submit. The team list comes from the view model's roomState, is narrowed by the search text and
 * drawn through TeamItem, whose clicks toggle ids in the picked set. Pressing done checks the
 * name, then the selection, then whether the room already exists. Only a submit that passes all
 * three reaches createOrEditRoom, after which the dialog closes through onCancel.
 */
package com.dorvario.tabgame.ui.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.UserManager
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.theme.colorSubtitle
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.colorWhite
import com.dorvario.tabgame.ui.theme.setSubMenuPadding
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.DorvarioEditText
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.HorizontalSpacer20dp
import com.dorvario.tabgame.viewmodels.ChatViewModel
import com.dorvario.websocket.WebSocketManager
import com.dorvario.websocket.models.ChatRoom
import com.dorvario.websocket.models.WSTeam

/**
 * A null room means a new room is being created; a non-null room switches the texts to editing and
 * locks the name field. onCancel is used both for dismissing and for closing after a successful
 * submit.
 */
@Composable
fun CreateChatRoom(room: ChatRoom?, mChatViewModel: ChatViewModel, onCancel: () -> Unit) {
    // Turning off the platform default width lets the card size itself through setWidth instead of
    // the system dialog width; tapping outside or pressing back calls onCancel.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        ContentBody(room, mChatViewModel, onCancel)
    }
}

/**
 * Every piece of dialog state is kept in a remember call without keys, so values survive
 * recomposition but are dropped when the dialog leaves composition; reopening starts with an empty
 * selection and search.
 */
@Composable
private fun ContentBody(room: ChatRoom?, model: ChatViewModel, onCancel: () -> Unit) {
    val roomState by model.roomState.collectAsState()
    // When editing, the name is seeded from the room, and since the field below is then read-only,
    // a room whose stored name is empty can never pass the first check on done.
    var chatName by remember { mutableStateOf(room?.chatName ?: "") }
    var searchTeam by remember { mutableStateOf("") }
    var showMsg by remember { mutableStateOf("")}
    var errorRes by remember { mutableStateOf(R.drawable.error)}
    var showToast by remember { mutableStateOf(false) }

    // The message is drawn over the card while showToast is true; ShowMsg's callback clears the
    // flag, and the next failed submit sets it again together with a new text and icon.
    if(showToast) {
        ShowMsg(showMsg, errorRes) {
            showToast = false
        }
    }

    Card(
        modifier = Modifier.setWidth().setSubMenuPadding(),
        shape = RoundedCornerShape(10.dp),
        elevation = 4.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorHeader),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HeaderText(modifier = Modifier
                    .padding(10.dp)
                    .align(Alignment.CenterHorizontally)
                ,
                text = if(room != null)LocalizationManager.chatEdit() else LocalizationManager.chatCreate(),
                color = colorFooterIcon,
                fontSize = 24.sp,
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorBackground),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DescriptionsText(modifier = Modifier.padding(10.dp).align(Alignment.CenterHorizontally)
                    ,
                    text = if(room != null)LocalizationManager.chatAddRoomSelect() else LocalizationManager.chatCreateMessage(),
                    color = colorText,
                )
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    androidx.compose.foundation.Image(
                        imageVector = Icons.Default.Person,
                        contentDescription = "",
                        modifier = Modifier
                            .padding(4.dp)
                            .size(30.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.FillBounds,
                        colorFilter = ColorFilter.tint(colorSubtitle)
                    )
                    // readOnly ties the name to edit mode: a new room takes typed input, while an
                    // existing room keeps its stored name.
                    DorvarioEditText(
                        modifier = Modifier.fillMaxWidth(),
                        value = chatName,
                        hint = LocalizationManager.chatRoomName(),
                        readOnly = room != null,
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Words,
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Done,
                        ),
                        onValueChange = { chatName = it }
                    )
                }
                HorizontalSpacer20dp()
                Row(
                    modifier = Modifier.padding(10.dp),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    DorvarioEditText(
                        modifier = Modifier.fillMaxWidth(),
                        value = searchTeam,
                        hint = LocalizationManager.chatCreateFilter(),
                        leadingIcon = { Icon(Icons.Filled.Search, "", Modifier.size(30.dp)) },
                        onValueChange = { searchTeam = it }
                    )
                }
                // Ids are held rather than WSTeam objects, so a selection survives list refreshes
                // and search changes; a team hidden by the filter stays selected and is still sent
                // on submit.
                val selectedTeamIds = remember { mutableStateListOf<Long>() }
                // weight(1f) gives the list the remaining height of the column so the buttons stay
                // at the bottom, and clipToBounds keeps scrolled rows from drawing over them.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .clipToBounds()
                ) {
                    // Teams with id 0 are never listed, and the same id is also stripped from the
                    // existing-room check on done.
                    val teams = roomState.teamList.filter { it.id != 0L }
                    // Matching is a case-insensitive substring test on each team's name field; for
                    // example, a search of "ab" keeps a team named "Tabby". An empty search shows
                    // every listed team.
                    val list = if(searchTeam.isEmpty()) teams else teams
                        .filter {
                            it.name.lowercase().contains(searchTeam.lowercase())
                        }
                    items(list) { team ->
                        // The own team and teams already in the room cannot be toggled
                        val isDisabled = (UserManager.currentTeamId == team.id) || room?.chatMembers?.contains(team.id) == true
                        val isSelected = selectedTeamIds.contains(team.id)
                        // The toggle adds the id if it is absent and removes it otherwise;
                        // TeamItem never invokes it for disabled rows, so the own team and
                        // existing members cannot enter the set through the list.
                        TeamItem(team, isSelected, isDisabled) {
                            if (selectedTeamIds.contains(it.id)) selectedTeamIds.remove(it.id)
                            else selectedTeamIds.add(it.id)
                        }
                        Divider(color = colorHeader)
                    }
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    DorvarioButton(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(start = 20.dp, top = 10.dp, end = 6.dp, bottom = 10.dp)
                        ,
                        text = LocalizationManager.cancel(),
                        fontSize = 12.sp,
                        containerColor = colorBtnSecondary,
                        onClick = {
                            onCancel()
                        }
                    )
                    // The checks run in order and stop at the first match, so a missing name is
                    // reported before an empty selection, and the existing-room lookup is only
                    // reached when both are filled.
                    DorvarioButton(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .padding(start = 6.dp, top = 10.dp, end = 20.dp, bottom = 10.dp)
                        ,
                        text = LocalizationManager.done(),
                        fontSize = 12.sp,
                        onClick = {
                            when {
                                (chatName.isEmpty()) -> {
                                    // Each failing branch sets the flag, the text and the icon
                                    // together; all three are state, so the message appears with
                                    // matching content on the next recomposition.
                                    showToast = true
                                    showMsg = LocalizationManager.chatAddName()
                                    errorRes = R.drawable.error
                                }
                                (selectedTeamIds.isEmpty()) -> {
                                    showToast = true
                                    showMsg = LocalizationManager.chatAddSelect()
                                    errorRes = R.drawable.team
                                }
                                // an edited room is checked with the members it already has
                                (WebSocketManager.checkIfChatroomExists(selectedTeamIds + (room?.chatMembers ?: emptyList()) - listOf(0L, UserManager.currentTeamId))) -> {
                                    // The list handed to the lookup is the selected ids plus the
                                    // current members, with every 0 and the user's own team id
                                    // removed by Kotlin's list minus. For example, selected [5,
                                    // 7], members [3, 4] and own team 3 give [5, 7, 4].
                                    showToast = true
                                    showMsg = LocalizationManager.chatAddChatroomAlreadyExists()
                                    errorRes = R.drawable.team
                                }
                                else -> {
                                    // Only the newly picked ids are passed. toList hands over a
                                    // separate List instead of the dialog's snapshot state list,
                                    // so later changes to the selection cannot reach it.
                                    model.createOrEditRoom(room, chatName, selectedTeamIds.toList())
                                    // Closing reuses onCancel, so through this callback the caller
                                    // cannot tell a successful submit from a cancel.
                                    onCancel()
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Draws one team row with its image, its name and a check mark when selected; a disabled row is
 * tinted and ignores clicks, while the selection itself lives with the caller.
 */
@Composable
fun TeamItem(team: WSTeam, isSelected: Boolean, isDisable: Boolean, onSelectedTeam: (WSTeam) -> Unit) {
    // Modifier order matters here: background comes before padding, so the tint covers the whole
    // row, while clickable comes after padding, so the 6 dp border does not react to touches.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isDisable) colorWhite.copy(alpha = 0.5f) else Color.Unspecified)
            .padding(6.dp)
            .clickable {
                // The row stays clickable when disabled, so it still takes touches; this guard is
                // what stops the toggle from firing.
                if (!isDisable) {
                    onSelectedTeam(team)
                }
            }
        ,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // An image that fails to load falls back to a person icon, tinted the same way as the icon
        // in the dialog's name row.
        DorvarioMedia(media = team.imageFile,
            modifier = Modifier
                .height(50.dp)
                .border(1.dp, colorText, CircleShape)
                .clip(
                    CircleShape
                ),
            Modifier,
            error = rememberVectorPainter(Icons.Filled.Person),
            colorFilter = ColorFilter.tint(colorSubtitle))

        // weight(1f) with a single line lets a long name take the remaining width and be cut off,
        // instead of pushing the check mark out of the row.
        DescriptionsText(text = team.teamName,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 6.dp)
                .weight(1f),
            textAlign = TextAlign.Start,
            maxLines = 1)

        // The check mark only reflects the isSelected passed in; nothing in this row keeps
        // selection state.
        if(isSelected) {
            Icon(Icons.Filled.CheckCircle, "", Modifier.size(20.dp), colorText)
        }
    }
}
