/*
 * Runs the stub GameServer and drives it over plain HTTP and a WebSocket: a wrong and a right
 * login, an event check-in that returns the team id, then the socket's online, team, chat-room and
 * chat-echo messages. The token from the login is reused for the check-in and inside every socket
 * envelope.
 */
package com.dorvario.stubserver

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GameServerPlainTest {

    /**
     * Follows every key but the last through nested objects and returns the last one's primitive
     * content; a missing key throws.
     */
    private fun JsonObject.at(vararg keys: String): String =
        keys.dropLast(1).fold(this) { o, k -> o[k]!!.jsonObject }[keys.last()]!!.jsonPrimitive.content

    @Test
    fun loginAndWebSocketRoundTrip() = runBlocking {
        val server = GameServer().start()
        val client = HttpClient(OkHttp) { install(WebSockets) }
        try {
            // Every path gets /gametype/1/ appended, and the pairs go out as URL parameters.
            suspend fun post(path: String, vararg params: Pair<String, String>) = client.post(server.baseUrl + path + "/gametype/1/") {
                params.forEach { parameter(it.first, it.second) }
            }
            // The password field is GameServer.sha1 of a password followed by the email; a wrong
            // one is refused with 403.
            val wrong = post("appuser/login", "email" to "test@example.com", "password" to GameServer.sha1("nopetest@example.com"))
            assertEquals(403, wrong.status.value)

            val login = Json.parseToJsonElement(post("appuser/login", "email" to "test@example.com",
                "password" to GameServer.sha1("test1234test@example.com")).bodyAsText()).jsonObject
            assertEquals("test@example.com", login.at("data", "person", "email"))
            val token = login.at("data", "token")
            val event = Json.parseToJsonElement(post("appevent/checkinevent", "token" to token, "eventId" to "1").bodyAsText()).jsonObject
            val teamId = event.at("data", "team_id")

            client.webSocket(server.webSocketUrl) {
                fun envelope(type: String, message: String) = """{"type":"$type","event":1,"message":$message,"token":"$token"}"""
                // Skips frames of other types until one matches, and fails after 5 s; a non-text
                // frame fails the cast.
                suspend fun next(type: String): JsonObject = withTimeout(5000) {
                    var m: JsonObject
                    do { m = Json.parseToJsonElement((incoming.receive() as Frame.Text).readText()).jsonObject } while (m.at("type") != type)
                    m
                }
                send(Frame.Text(envelope("online", """{"online":true,"info":true,"hide_icon":true}""")))
                // After the online message the server sends the team, which must match the
                // check-in's team_id, and then opens a chat room.
                assertEquals(teamId, next("my_team").at("message", "teamid"))
                val room = next("chat_create").at("message", "chattoken")
                send(Frame.Text(envelope("chat", """{"chattoken":"$room","messagetoken":"m1","text":"Hello","from":$teamId,"time":0}""")))
                var echo: String // the Red Foxes' greeting comes first
                // Other chat messages are skipped until the echo that carries the text Hello.
                do echo = next("chat")["message"]!!.toString() while (!echo.contains("\"text\":\"Hello\""))
                assertTrue(echo.contains("\"from\":$teamId"))
            }
        } finally {
            // Closed in finally, so the client and server stop even when an assertion fails.
            client.close()
            server.stop()
        }
    }
}
