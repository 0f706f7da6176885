/*
 * Exercises the request client against a local HttpServer on 127.0.0.1. serve starts that server,
 * records each request's path and decoded query parameters in received, and points SettingsManager
 * at the server's base URL. waitFor drives the main looper until a condition holds, because the
 * client's answers arrive there. The tests cover login hashing and parameters, logout on 401,
 * mapping of error bodies, queueing of requests sent while offline, and download and unpacking of
 * a zip file.
 */
package com.dorvario.client

import android.os.Looper
import com.dorvario.client.download.FileToDownload
import com.dorvario.client.download.Unzip
import com.dorvario.client.interfaces.IErrorResponse
import com.dorvario.client.queue.OfflineQueueManager
import com.dorvario.client.responses.ErrorResponse
import com.dorvario.client.responses.ErrorResponseType
import com.dorvario.core.TestCoreApplication
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.UserManager
import com.dorvario.requestcontroller.teamcontroller.SendTeamNameController
import com.dorvario.requestcontroller.usercontroller.LoginController
import com.dorvario.requestcontroller.usercontroller.RequestNewPasswordController
import com.dorvario.responses.UserResponse
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import com.dorvario.Logger
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class RequestClientTest {

    /** Path and query parameters of each request the local server got. */
    private val received = mutableListOf<Pair<String, Map<String, String>>>()
    /**
     * Held so that stopServer can shut the server down after each test; it stays null in tests
     * that never call serve.
     */
    private var server: HttpServer? = null

    /** A local server answering every request with [status] and [body]. */
    private fun serve(status: Int, body: ByteArray, port: Int = 0, type: String = "application/zip"): Int {
        // Port 0 lets the system pick a free port; the backlog 0 leaves the queue length at the
        // system default.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        // The handler runs for every path. rawQuery can be null, so orEmpty turns that into no
        // parameters. A part without "=" maps to itself as both key and value, and for a repeated
        // key associate keeps the last value; for example "a=b%20c&x" gives a to "b c" and x to
        // "x".
        http.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            // The handler runs on the server's own thread while the test reads received, so
            // appends are done under its lock.
            synchronized(received) { received.add(exchange.requestURI.path to query) }
            exchange.responseHeaders.add("Content-Type", type)
            // The exact body length is sent; for an empty body that length is 0, which HttpServer
            // treats as a chunked reply of unknown length.
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.start()
        server = http
        // Uses the bound port, not the requested one, so that port 0 still gives the client a
        // working URL.
        SettingsManager.setBaseServerUrl("http://127.0.0.1:${http.address.port}/")
        return http.address.port
    }

    private fun serve(status: Int, json: String, port: Int = 0) = serve(status, json.toByteArray(), port, "application/json")

    @Before
    fun initLogger() {
        // All four logger sinks discard their arguments.
        Logger.initLogger({ _, _ -> }, { _, _ -> }, { _, _ -> }, { _, _, _ -> })
    }

    @After
    fun stopServer() {
        server?.stop(0)
    }

    /** Runs the main looper until [done] holds (the client answers on the main dispatcher). */
    private fun waitFor(done: () -> Boolean) {
        // Gives up after 10 seconds; each pass idles the main looper and then sleeps 10 ms so that
        // the server and client threads can progress.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    /**
     * Lower-case hex with two digits per byte, as the client is expected to send the hash.
     */
    private fun sha1Hex(text: String) =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun loginSendsHashedPasswordAndBaseParametersAndParsesTheUser() {
        serve(200, """{"message":"ok","data":{"token":"tok-1","person":{"ID":7,"username":"fox","name":"Doe","firstname":"Jo","email":"jo@example.org"}}}""")
        var user: UserResponse? = null
        LoginController(successCallback = { user = it }, errorCallback = {}).apply {
            email = "jo@example.org"
            password = "secret"
        }.sendRequest()
        waitFor { user != null }

        val (path, params) = received.single()
        assertEquals("/appuser/login/gametype/1/", path)
        assertEquals("jo@example.org", params["email"])
        assertEquals(sha1Hex("secretjo@example.org"), params["password"])
        assertTrue(params.keys.containsAll(listOf("eventId", "appId", "appVersion", "platform", "lang")))
        assertFalse(params.containsKey("token"))
        assertEquals("tok-1", user!!.getToken())
        assertEquals(7, user!!.getId())
        assertEquals("fox", user!!.getUserName())
        assertEquals("tok-1", UserManager.token)
    }

    @Test
    fun unauthorizedLogsTheUserOut() {
        // A stored token makes the request carry it, as checked below, and the 401 reply must then
        // leave the user logged out.
        UserManager.storeToken("old-token")
        serve(401, """{"errors":{"token":"invalid_credentials"}}""")
        var error: IErrorResponse? = null
        RequestNewPasswordController(onSuccess = {}, onError = { error = it }).apply { email = "jo@example.org" }.sendRequest()
        waitFor { error != null && !UserManager.isLoggedIn() }
        assertEquals("old-token", received.single().second["token"])
    }

    @Test
    fun errorBodyMapsToItsType() {
        serve(403, """{"errors":{"qr":"qr_another_qr"}}""")
        var error: IErrorResponse? = null
        RequestNewPasswordController(onSuccess = {}, onError = { error = it }).sendRequest()
        waitFor { error != null }
        assertEquals(ErrorResponseType.WRONG_QR, (error as ErrorResponse).errorType)
        // The same mapping is also reached from a bare error code string.
        assertEquals(ErrorResponseType.CANT_PLAY_AGAIN, ErrorResponse("cant_play_again").errorType)
    }

    @Test
    fun errorArrayMapsToItsType() {
        // Here errors is an array, not an object, and it must map to the same type.
        val error = ErrorResponse(Json.parseToJsonElement("""{"errors":["qr_another_qr"]}""").jsonObject)
        assertEquals(ErrorResponseType.WRONG_QR, error.errorType)
    }

    @Test
    fun requestMadeOfflineIsQueuedAndSentWhenTheNetworkIsBack() {
        RequestClient.clearQueue()
        OfflineQueueManager.setRunning(false) // a send left in flight by an earlier test never finishes
        // Takes a free port and closes the socket again, so nothing listens there and both sends
        // fail, which leaves them queued.
        val port = ServerSocket(0).use { it.localPort }
        SettingsManager.setBaseServerUrl("http://127.0.0.1:$port/")
        SendTeamNameController().apply { teamName = " Foxes " }.sendRequest()
        SendTeamNameController().apply { teamName = "Wolves" }.sendRequest()
        // Both requests must be queued, no send may be in progress, and the manager must see
        // itself as offline before the server comes up.
        waitFor { RequestClient.queueGetSize() == 2 && !OfflineQueueManager.isRunning() && !OfflineQueueManager.isOnline() }

        // The server starts on the very port that the queued requests already target.
        serve(200, """{"message":"ok","data":{}}""", port)
        OfflineQueueManager.networkAvailable()
        waitFor { RequestClient.queueIsEmpty() && received.size == 2 }
        // The queue replays in insertion order, and " Foxes " arrives trimmed.
        assertEquals(listOf("Foxes", "Wolves"), received.map { it.second["teamname"] })
        assertEquals("/appuser/setteamname/gametype/1/", received.first().first)
    }

    @Test
    fun zipDownloadIsUnpacked() {
        // Builds an in-memory zip with a single entry under a subdirectory.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use {
                it.putNextEntry(ZipEntry("maps/floor1.txt"))
                it.write("ground floor".toByteArray())
                it.closeEntry()
            }
        }.toByteArray()
        val port = serve(200, zip)
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "offline").absolutePath + File.separator
        var files: List<FileToDownload>? = null
        // The expected size is the zip's real byte count; the callback hands back the list of
        // downloaded files.
        RequestClient.downloadFiles("", listOf(FileToDownload("data.zip", dir, zip.size.toLong(), "http://127.0.0.1:$port/data.zip")), false) {
            files = it
        }
        waitFor { files != null }
        // Each downloaded archive is unpacked into its own filePath, so the entry lands under
        // dir/maps.
        files!!.forEach { Unzip(it.dorvarioFile.absolutePath, it.dorvarioFile.filePath).unpack() }
        assertEquals("ground floor", File(dir, "maps/floor1.txt").readText())
    }
}
