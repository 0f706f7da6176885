/*
 * Exercises the chat list, the operator chat and the gadget screens as Compose content in a plain
 * ComponentActivity, against the base class's GameServer. Before each test the seed account logs
 * in and checks in over HTTP. The app's WebSocketManager then reconnects to this server and logs
 * in, and the test waits until the greeting room arrives. After each test the socket logs out.
 * Screen actions go out over the socket. Each test waits on state in WebSocketManager,
 * GadgetManager or TaskListManager until the server's answer has been applied, instead of checking
 * the screen alone.
 */
package com.dorvario.tabgame.ui.chat

import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performSemanticsAction
import com.dorvario.managers.EventManager
import com.dorvario.managers.GadgetManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.TaskListManager
import com.dorvario.gadgets.GadgetType
import com.dorvario.tabgame.OnStandInServer
import com.dorvario.tabgame.ui.gadgets.GadgetsView
import com.dorvario.tabgame.ui.gadgets.ReceivedBombGadget
import com.dorvario.tabgame.viewmodels.ChatViewModel
import com.dorvario.tabgame.viewmodels.GadgetViewModel
import com.dorvario.websocket.WebSocketManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Chat, operator call and gadgets with "Old Town Rally" loaded and the app's socket logged in to the stand-in server. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class TeamScreensTest : OnStandInServer() {
    /**
     * The rule launches the ComponentActivity itself, so tests call setContent on it instead of
     * building activities.
     */
    @get:Rule
    // effects on the main looper, as on a device (the chat list's scroll is launched while the list is built)
    override val compose = createAndroidComposeRule<ComponentActivity>(Dispatchers.Main)

    /**
     * Matches text inside longer node texts, so a message shown with other words around it still
     * counts as shown.
     */
    override fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Sent text counts only on an entry whose checksum is not "sendingMsg", so an entry still
     * marked as sending does not end the wait.
     */
    private fun echoed(room: String, text: String) = WebSocketManager.getMessagesOfChatRoom(room).any { it.message == text && it.checksum != "sendingMsg" }

    @Before
    fun socketLoggedIn() {
        // The HTTP login and check-in run before the socket restarts, in the order the start
        // screens use.
        logInAndCheckIn()
        logInOnTheSocket()
        // the Red Foxes greet a newly online team: a room, a message and a text bomb
        waitFor { WebSocketManager.chatRoomList.values.any { it.chatName == "Red Foxes & Lions" || it.chatName.startsWith("Red Foxes") } }
    }

    @After
    fun logOutSocket() = WebSocketManager.doLogout()

    @Test
    fun roomListShowsTheUnseenGreetingAndARoomsMessagesGoBothWays() {
        val chat = ChatViewModel()
        compose.setContent { ChatContentBody(mChatViewModel = chat) {} }
        // The room comes from the socket's own list, so its token and name are those the server
        // sent.
        val room = WebSocketManager.chatRoomList.values.first { it.chatName.startsWith("Red Foxes") }
        // Before the room is opened, it has exactly one unseen message, the greeting, and that
        // text shows in the list.
        waitFor { WebSocketManager.getUnseenMessagesCountByChatroom(room.chatToken) == 1 && shown("Catch us if you can") }
        compose.onNodeWithText(room.chatName).performClick()
        waitFor { chat.chatState.value.selectedChatToken == room.chatToken }
        // Opening the room marks its messages seen, taking the unseen count from 1 to 0.
        assertEquals(0, WebSocketManager.getUnseenMessagesCountByChatroom(room.chatToken))
        compose.onNode(hasSetTextAction()).performTextInput("Hi foxes")
        compose.onNodeWithText(LocalizationManager.chatSend()).performClick()
        // Done once the server's copy of the sent text is in that room.
        waitFor { echoed(room.chatToken, "Hi foxes") }
    }

    @Test
    fun aLongPressedRoomIsEditedWithAnotherTeamAndLeft() {
        val chat = ChatViewModel()
        compose.setContent { ChatContentBody(mChatViewModel = chat) {} }
        val room = WebSocketManager.chatRoomList.values.first { it.chatName.startsWith("Red Foxes") }
        // This team's id is what the room's member list must gain after the edit.
        val owls = WebSocketManager.teamList.values.first { it.teamName == "Blue Owls" }.id
        waitFor { shown(room.chatName) }
        // A long press opens the room's menu. Its entries are matched by their localized text.
        compose.onNodeWithText(room.chatName).performSemanticsAction(SemanticsActions.OnLongClick)
        waitFor { shown(LocalizationManager.chatEdit()) }
        compose.onNodeWithText(LocalizationManager.chatEdit()).performClick()
        waitFor { shown("Blue Owls") }
        compose.onNodeWithText("Blue Owls").performClick()
        compose.onNodeWithText(LocalizationManager.done()).performClick()
        // Waits on the room as updated by the server, not on the screen, for the added member.
        waitFor { WebSocketManager.chatRoomList[room.chatToken]?.chatMembers?.contains(owls) == true }

        // A second long press on the same room, then leave, then confirm with OK.
        compose.onNodeWithText(room.chatName).performSemanticsAction(SemanticsActions.OnLongClick)
        waitFor { shown(LocalizationManager.chatLeave()) }
        compose.onNodeWithText(LocalizationManager.chatLeave()).performClick()
        waitFor { shown(LocalizationManager.ok()) }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        // Left means the room is gone from the screen and, if the list still holds it, it no
        // longer names this team as a member.
        waitFor { !shown(room.chatName) && WebSocketManager.chatRoomList[room.chatToken]?.chatMembers?.contains(EventManager.teamId) != true }
    }

    @Test
    fun operatorCallShowsTheOperatorsMessageMarksItReadAndSendsAReply() {
        val chat = ChatViewModel()
        // The operator's unread message must have arrived before the screen is composed, so the
        // screen opens on it.
        waitFor { WebSocketManager.getFirstUnreadOpCallMessage() != null }
        compose.setContent { OPCallContentBody(mChatViewModel = chat) {} }
        // Showing the message marks it read, so the unread list becomes empty.
        waitFor { shown("Welcome to the Old Town Rally!") && WebSocketManager.getUnreadOpCallMessages().isEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("Hello operator")
        compose.onNodeWithText(LocalizationManager.chatSend()).performClick()
        // The reply goes to the operator's own chat token.
        waitFor { echoed(WebSocketManager.operatorChatToken, "Hello operator") }
    }

    @Test
    fun gadgetIsSentToTheChosenTeamAndTheReceivedTextBombShown() {
        // The greeting's text bomb must be active before the received-bomb screen is composed with
        // it.
        waitFor { GadgetManager.activeReceivedGadget != null }
        val gadgets = GadgetViewModel()
        // A Compose state switches the one content from the received bomb to the gadget list,
        // because setContent may be called only once per test.
        var received by mutableStateOf(true)
        compose.setContent { if (received) ReceivedBombGadget(GadgetManager.activeReceivedGadget) {} else GadgetsView(gadgets) {} }
        waitFor { shown("The foxes were here first!") }
        // half the bomb's time gone, its countdown bar is about half full
        val bomb = GadgetManager.activeReceivedGadget!!
        fun bar() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.ProgressBarRangeInfo].current }
        // Waits until more than half the bomb's time has passed on the server clock. The time is
        // multiplied by 500 ms, so a time of 60 needs over 30 000 ms.
        waitFor { bar().isNotEmpty() && EventManager.getCurrentServerTimestamp() - bomb.targetTime.getTimestamp() > bomb.gadget!!.time * 500L }
        // The single progress bar must read between 0.05 and 0.7. The wide range leaves room for
        // time passing between the wait and this read.
        assertTrue("${bar()}", bar().single() in 0.05f..0.7f)

        received = false
        // The text bomb must be the selected gadget, and the team list must show, before a team is
        // picked.
        waitFor { gadgets.state.value.selectedGadget?.name == "Text bomb" && shown("Blue Owls") }
        compose.onNodeWithText("Blue Owls").performClick()
        // The first send opens a text entry. The last editable node and the last send button are
        // taken as those of that entry.
        compose.onNodeWithText(LocalizationManager.chatSend()).performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("Boo!")
        compose.onAllNodes(hasText(LocalizationManager.chatSend())).onLast().performClick()
        waitFor { shown(LocalizationManager.gadgetSent("Text bomb")) }
        assertEquals(2, gadgets.state.value.selectedGadget!!.usesLeft)
    }

    @Test
    fun aGroupGadgetTheRedFoxesSendBackOpensTheBonusRound() {
        val gadgets = GadgetViewModel()
        // The team id comes from the view model's default team list, not from the socket's team
        // list.
        val foxes = GadgetViewModel.getDefaultTeamList().first { it.teamName == "Red Foxes" }.id
        // Group 1 is inactive before the gadget, so its turning active can only come from this
        // activation.
        assertFalse(TaskListManager.getGroupById(1)!!.isActive)
        gadgets.onGadgetSelected(gadgets.state.value.gadgetList.first { it.gadgetType == GadgetType.ActivateGroup })
        // Activates with the foxes as the only target and empty text. No screen is composed in
        // this test.
        gadgets.onActivateSelectedGadget(listOf(foxes), "")
        waitFor { TaskListManager.getGroupById(1)!!.isActive }
    }
}
