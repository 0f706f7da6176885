/*
 * Runs one end-to-end chat scenario against a local GameServer. The test logs in and checks in
 * over plain HTTP, then points SettingsManager and the stored web socket URL at that server. It
 * then drives WebSocketManager through login, a chat echo, a network loss, offline queuing and the
 * resend after reconnecting. Progress is seen only by polling the managers' shared state with
 * waitFor, which keeps the main looper running so that callbacks posted there are delivered.
 */
package com.dorvario.websocket

import android.os.Looper
import com.dorvario.Logger
import com.dorvario.core.TestCoreApplication
import com.dorvario.managers.EventManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.UserManager
import com.dorvario.preferences.Preferences
import com.dorvario.responses.EventResponse
import com.dorvario.stubserver.GameServer
import com.dorvario.system.NetworkStateReceiver
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class WebSocketManagerTest {

    /**
     * Polls check until it is true, idling the main looper and sleeping 50 ms on each pass; after
     * 15000 ms it throws an AssertionError naming what it waited for.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!check()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    @Test
    fun onlineOnConnectChatRoundTripAndQueuedMessageSentAfterReconnect() {
        Logger.initLogger({ t, m -> println("D/$t $m") }, { t, m -> println("I/$t $m") }, { t, m -> println("W/$t $m") },
            { t, m, e -> println("E/$t $m $e") })
        val server = GameServer().start()
        try {
            val http = OkHttpClient()
            // Posts an empty body to the server's path plus "/gametype/1/", with params as query
            // parameters, and parses the reply as a JSON object; body!! throws when the reply has
            // no body, and use closes the response.
            fun post(path: String, vararg params: Pair<String, String>): JsonObject {
                val url = (server.baseUrl + path + "/gametype/1/").toHttpUrl().newBuilder()
                    .apply { params.forEach { addQueryParameter(it.first, it.second) } }.build()
                http.newCall(Request.Builder().url(url).post(ByteArray(0).toRequestBody()).build()).execute()
                    .use { return Json.parseToJsonElement(it.body!!.string()).jsonObject }
            }
            val token = post("appuser/login", "email" to "test@example.com",
                "password" to GameServer.sha1("test1234test@example.com"))["data"]!!.jsonObject["token"]!!.jsonPrimitive.content
            val checkin = post("appevent/checkinevent", "token" to token, "eventId" to "1")
            // The team id arrives as a JSON string and is turned into a Long so that it compares
            // with UserManager.currentTeamId below; toLong throws if it is not a number.
            val teamId = checkin["data"]!!.jsonObject["team_id"]!!.jsonPrimitive.content.toLong()
            SettingsManager.setBaseServerUrl(server.baseUrl)
            // SettingsManager keeps the store it opened in this JVM's first test app; the sockets then restart on the URL.
            (SettingsManager::class.java.getDeclaredField("pref").apply { isAccessible = true }.get(null) as Preferences)
                .setString("WEB_SOCKET_URL", server.webSocketUrl)
            WebSocketManager.restartSocketsAfterUrlChange()
            UserManager.storeToken(token)
            EventManager.saveEventResponse(EventResponse(checkin))

            // The online message on connect is answered with my_team, which stores the team id.
            WebSocketManager.doLogin()
            waitFor("my_team") { UserManager.currentTeamId == teamId }
            waitFor("operator room") { WebSocketManager.operatorChatToken.isNotEmpty() }
            val room = WebSocketManager.operatorChatToken

            WebSocketManager.sendMessageText(room, "Hello")
            // A "Hello" whose checksum is still "sendingMsg" does not end this wait; it ends once
            // the room holds one with any other checksum.
            waitFor("echo") { WebSocketManager.getMessagesOfChatRoom(room).any { it.message == "Hello" && it.checksum != "sendingMsg" } }

            // Reports the network as lost through the receiver's callback with a Robolectric
            // shadow network, then waits until the manager shows it is disconnected.
            NetworkStateReceiver.onLost(ShadowNetwork.newInstance(1))
            waitFor("disconnect") { !WebSocketManager.isConnected }
            WebSocketManager.sendMessageText(room, "While offline")
            // A message sent while disconnected must be held in the manager's queue.
            assertEquals(1, WebSocketManager.messagesCountInQueue)
            NetworkStateReceiver.onAvailable(ShadowNetwork.newInstance(1))
            waitFor("queued message echo") {
                WebSocketManager.getMessagesOfChatRoom(room).any { it.message == "While offline" && it.checksum != "sendingMsg" }
            }
            // Once the queued message has been echoed, the queue must be empty again.
            assertEquals(0, WebSocketManager.messagesCountInQueue)
        } finally {
            // The server is stopped in finally, so a failed wait does not leave it running.
            server.stop()
        }
    }
}
