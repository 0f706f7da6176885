package com.dorvario.websocket.client

import com.dorvario.core.TestCoreApplication
import com.dorvario.stubserver.GameServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class PlatformSocketTest {

    @Test
    fun chatMessageGoesToTheServerAndComesBackToTheRoom() {
        val server = GameServer().start()
        try {
            val http = OkHttpClient()
            fun post(path: String, vararg params: Pair<String, String>): JsonObject {
                val url = (server.baseUrl + path + "/gametype/1/").toHttpUrl().newBuilder()
                    .apply { params.forEach { addQueryParameter(it.first, it.second) } }.build()
                http.newCall(Request.Builder().url(url).post(ByteArray(0).toRequestBody()).build()).execute()
                    .use { return Json.parseToJsonElement(it.body!!.string()).jsonObject }
            }
            val token = post("appuser/login", "email" to "test@example.com",
                "password" to GameServer.sha1("test1234test@example.com"))["data"]!!.jsonObject["token"]!!.jsonPrimitive.content
            post("appevent/checkinevent", "token" to token, "eventId" to "1")

            val received = LinkedBlockingQueue<String>()
            val opened = CountDownLatch(1)
            val closed = CountDownLatch(1)
            val socket = PlatformSocket(server.webSocketUrl)
            socket.openSocket(object : PlatformSocketListener {
                override fun onOpen() = opened.countDown()
                override fun onFailure(t: Throwable) {}
                override fun onMessage(msg: String) = received.put(msg)
                override fun onClosing(code: Int, reason: String) {}
                override fun onClosed(code: Int, reason: String) = closed.countDown()
            })
            assertTrue(opened.await(5, SECONDS))
            fun envelope(type: String, message: String) = """{"type":"$type","event":1,"message":$message,"token":"$token"}"""
            fun next(type: String): JsonObject {
                while (true) {
                    val m = Json.parseToJsonElement(received.poll(5, SECONDS)!!).jsonObject
                    if (m["type"]!!.jsonPrimitive.content == type) return m
                }
            }

            socket.sendMessage(envelope("online", """{"online":true,"info":true,"hide_icon":true}"""))
            val room = next("chat_create")["message"]!!.jsonObject["chattoken"]!!.jsonPrimitive.content
            socket.sendMessage(envelope("chat", """{"chattoken":"$room","messagetoken":"m1","text":"Hello","from":0,"time":0}"""))
            val echo = next("chat")["message"]!!.jsonArray[0].jsonObject
            assertEquals("Hello", echo["text"]!!.jsonPrimitive.content)
            assertEquals(room, echo["chattoken"]!!.jsonPrimitive.content)

            socket.closeSocket(1000, "The user has closed the connection.")
            assertTrue(closed.await(5, SECONDS))
        } finally {
            server.stop()
        }
    }
}
