// Stand-in for the app's own game server (HTTP API + WebSocket chat), which can't be had here: a small Ktor server with in-memory state.
//
// Start: `val server = GameServer().start()` (port 0 = any free port; `GameServer(8080)` for a fixed one), then point the app at
// `server.baseUrl` ("http://127.0.0.1:<port>/", via SettingsManager.setBaseServerUrl) and `server.webSocketUrl` ("ws://127.0.0.1:<port>/").
// `server.stop()` ends it. `main(args)` runs it stand-alone (args[0] = port) and prints both URLs.
// Requests: POST <baseUrl><path>/gametype/<N>/ with URL query parameters; answers {"message","data"} or, on error, status >= 300 {"errors":{field: code}} with the app's error codes (e.g. "invalid_credentials", "is_empty").
//
// Seed data (built in seed() below, times relative to the start):
//   test account: email "test@example.com", password "test1234" (the app sends sha1hex(password + email)); QR login code base64("old_town_autoLogin_test").
//   event 1 "Old Town Rally": main event, free, active from yesterday to +30 days; chat, op-calls, gadgets, players, highscore on.
//     tasks 101 info spot, 102 text (answer "1889", unlocks 108), 103 multiple choice (QR check-in "qr_103", answer "Green"),
//     104 photo (password check-in "lion"), 105 AR (marker "ar_marker_1"), 106 star voting, 107 open text (group "Bonus round",
//     shown when 102 is solved), 108 QR solution ("SECRET-108", inactive until 102, whose next task it is, is solved), 109 video,
//     110 estimate (every estimate is taken), votings (every vote is taken) 111 by smileys, 112 by
//     thumbs, 113 multiple choice, 114 text, 115 gap text script (the app's script judges the gaps; the server takes its "isCorrect").
//     teams "Red Foxes" (60 points) and "Blue Owls" (10 points) of two other accounts; gadgets: text bomb, steal points, display break, photo bomb,
//     video bomb, activate and deactivate group "Bonus round".
//     Custom page "Route" holds an autoplay video (video/route.mp4), which the app plays full screen.
//     When another team first comes online on the WebSocket, the Red Foxes open a chat room with it, write a greeting and send it a text bomb.
//     A gadget without content sent to the Red Foxes (display break, steal points, group (de)activation) comes back from them, while they have one left.
//   event 2 "Harbour Night": paid (product "event_2_ticket"), event QR code base64("harbour_night"); check-in needs a recorded transaction.
//   event 3 "Riverside Walk": free; tasks 301 info spot, 302 text (answer "7"); its custom app layout puts the gallery into the footer
//     (map, gallery, highscore, tasks). Free events (1, 3, 4, 5) are listed to every account (More events → Public events); a paid one once known.
//   event 4 "Castle Trail": free, auto check-in on, no welcome dialog; tasks 401 info spot with GPS check-in at 47.5580,11.5760
//     (a position fix there passes it and opens the auto check-in popup), 402 text (answer "12") with a 60 s answer time limit,
//     403 open text whose description holds a picture and an audio file (task_403.mp3), its task view a video (task_403.mp4).
//   event 5 "Demo Day": free, in test mode (force_testmode: the app's demo dialog and "Demo" stamp), no welcome dialog; task 501 info spot.
//   A guest registration (is_test_account) without a user name is answered {"username":"is_empty"}.
package com.dorvario.stubserver

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.http.content.streamProvider
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.isMultipart
import io.ktor.server.request.path
import io.ktor.server.request.receiveMultipart
import io.ktor.server.response.respondBytes
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import io.ktor.server.websocket.DefaultWebSocketServerSession
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Keeps all accounts, events, teams, chat rooms, gadget logs and media in memory for the life of
 * one instance. POST requests are parsed in handlePost and answered by answer under the single
 * lock; an ApiError thrown there becomes the error body. GET requests read the media map or build
 * an event's offline zip. Each WebSocket text frame is matched to a team by token and event and
 * answered by onSocketMessage under the same lock, as a list of (team id, frame text) that is sent
 * only after the lock is released. Scores are never stored: points, rank, highscore and statistics
 * are worked out from the task states and bonus on every call.
 */
class GameServer(private val requestedPort: Int = 0) {

    class User(val id: Int, var email: String, var username: String, var passHash: String, var memberNumber: String = "",
               var isTest: Boolean = false, var qrKey: String = "") {
        var token = ""
        var name = ""
        var firstname = ""
        val knownEvents = linkedSetOf<Int>()
        val purchases = mutableSetOf<Int>()
        var resetRequested = false
    }

    class Task(val id: Long, val nr: String, val title: String, val text: String, val points: Int, val checkin: Int,
               val routing: Int = 1, val status: Int = 1, val group: Long = 0, val solutionType: Int = -1,
               val options: List<String> = emptyList(), val correct: List<String> = emptyList(), val trials: Int = 1,
               val password: String = "", val arId: String = "", val next: Long = 0, val lat: Double = 0.0, val lon: Double = 0.0,
               val votingType: Int = 0, val coin: String = "1", val image: String = "", val task: String = "", val timeLimit: Int = 0,
               val media: List<String> = listOfNotNull(image.ifEmpty { null }), val taskMedia: List<String> = emptyList()) {
        val isQuest get() = solutionType >= 0
    }

    class GroupDef(val id: Long, val name: String, val next: Long = 0)
    class ActionDef(val id: Long, val groupId: Long, val trigger: Int, val visible: Int, val taskId: Long, val time: Long = 0,
                    val points: Int = 0, val solutionId: Long = 0)
    class Gadget(val id: Long, val typeId: Int, val name: String, val description: String, val value: String, val quantity: Int)

    class Event(val id: Int, val code: String, val title: String, val description: String, val productId: String = "",
                val start: LocalDateTime, val end: LocalDateTime, val lat: Double, val lon: Double, val layout: String = "") {
        val tasks = LinkedHashMap<Long, Task>()
        val groups = ArrayList<GroupDef>()
        val solutions = LinkedHashMap<Long, String>()
        val actions = ArrayList<ActionDef>()
        val gadgets = ArrayList<Gadget>()
        var features = true
        var autoCheckin = false
        var testMode = false
        var welcome = true
    }

    class TaskState(var status: Int, var tries: Int) {
        var checkin = ""
        var checkout = ""
        var answers = listOf<String>()
        var inputJson = ""
        var correct = false
    }

    class Position(val lat: Double, val lng: Double, val alt: Double, val speed: Double, val bat: Double, val time: Long)

    class Team(val id: Long, val eventId: Int, var userId: Int, var name: String) {
        var email = ""
        var participants = listOf<String>()
        var checkinTime = ""
        var firstCheckout = ""
        var bonus = 0
        val tasks = HashMap<Long, TaskState>()
        val positions = ArrayList<Position>()
        var online = false
        var distance = 0.0
        // what this team sends a team that comes online for the first time: a chat message in a room of both, and a gadget
        var greeting = ""
        var greetingGadget = 0L
        var greetingContent = ""
        val greeted = mutableSetOf<Long>()
    }

    class ChatRoom(val token: String, val eventId: Int, var name: String, val members: MutableList<Long>) {
        val messages = ArrayList<JsonObject>()
        var active = true
    }

    class GadgetLog(val id: Long, val gadgetId: Long, val sendTeam: Long, val sendTime: String, val targetTeam: Long, val content: String) {
        var targetTime = ""
    }

    class Transaction(val user: Int, val eventId: Int, val params: Map<String, String>)

    private val users = ConcurrentHashMap<Int, User>()
    private val events = LinkedHashMap<Int, Event>()
    private val teams = ConcurrentHashMap<Long, Team>()
    private val rooms = ConcurrentHashMap<String, ChatRoom>()
    private val opCalls = ArrayList<JsonObject>()
    private val seenOpCalls = HashMap<Long, MutableSet<String>>()
    private val gadgetLogs = ArrayList<GadgetLog>()
    private val transactions = ArrayList<Transaction>()
    private val media = ConcurrentHashMap<String, ByteArray>()
    private val sockets = ConcurrentHashMap<Long, DefaultWebSocketServerSession>()
    private var nextId = 1000L
    private val lock = Any()

    private var engine: ApplicationEngine? = null
    var port = 0
        private set
    val baseUrl get() = "http://127.0.0.1:$port/"
    val webSocketUrl get() = "ws://127.0.0.1:$port/"

    fun start(): GameServer {
        seed()
        val e = embeddedServer(CIO, port = requestedPort, host = "127.0.0.1") {
            install(WebSockets)
            routing {
                webSocket("/") { socketSession(this) }
                post("{...}") { handlePost(call) }
                get("{...}") { handleGet(call) }
            }
        }
        e.start(wait = false)
        // Port 0 lets the engine choose, so the real port is read back from the bound connector;
        // baseUrl and webSocketUrl are right only after this line.
        port = runBlocking { e.resolvedConnectors().first().port }
        engine = e
        return this
    }

    fun stop() {
        engine?.stop(100, 1000)
        engine = null
    }

    // region seed data
    private fun seed() {
        val today = LocalDateTime.now().withHour(0).withMinute(0).withSecond(0).withNano(0)
        val e1 = Event(1, "old_town", "Old Town Rally", "A walk through the old town.", "", today.minusDays(1),
            today.plusDays(30).withHour(23).withMinute(59).withSecond(59), 48.1372, 11.5756)
        e1.groups += GroupDef(1, "Bonus round")
        e1.solutions[1] = "1889"
        e1.actions += ActionDef(1, 1, 3, 1, 102)
        listOf(
            Task(101, "1", "Town gate", "Welcome at the town gate.", 10, 1, image = "/task_101.png"),
            Task(102, "2", "Tower", "In which year was the tower finished?", 50, 0, solutionType = 0, correct = listOf("1889"),
                trials = 3, next = 108, lat = 48.1374, lon = 11.5755, image = "/task_102.png"),
            Task(103, "3", "Flag", "Which colour has the flag on the market hall?", 30, 2, solutionType = 1,
                options = listOf("Red", "Green", "Blue"), correct = listOf("Green"), trials = 2),
            Task(104, "4", "Lion", "Take a photo of the stone lion.", 40, 5, solutionType = 2, password = "lion"),
            Task(105, "5", "Fountain", "Find the marker at the fountain.", 20, 4, solutionType = 8, arId = "ar_marker_1",
                correct = listOf("ar_marker_1")),
            Task(106, "6", "Rating", "How do you like the rally?", 10, 1, solutionType = 7, votingType = 2),
            Task(107, "7", "Bonus", "Tell us a story about the town.", 25, 1, group = 1, solutionType = 4),
            Task(108, "8", "Secret", "Scan the secret code behind the tower.", 35, 1, status = 2, solutionType = 3,
                correct = listOf("SECRET-108")),
            Task(109, "9", "Bridge", "Film the boats under the bridge.", 30, 1, solutionType = 5),
            Task(110, "10", "Steps", "How many steps lead up to the tower?", 15, 1, solutionType = 10),
            Task(111, "11", "Smiles", "How did you like these spots?", 10, 1, solutionType = 7, votingType = 3, options = listOf("Town gate", "Market hall")),
            Task(112, "12", "Thumbs", "Thumbs up or down for these spots?", 10, 1, solutionType = 7, votingType = 4, options = listOf("Fountain", "Bridge")),
            Task(113, "13", "Favourite", "Which spot did you like best?", 10, 1, solutionType = 7, votingType = 1, options = listOf("Tower", "Lion", "Bridge")),
            Task(114, "14", "Wishes", "What should the next rally show?", 10, 1, solutionType = 7, votingType = 5),
            Task(115, "15", "Script Task Lueckentext", "Fill the gaps about the tower.", 20, 1, solutionType = 9,
                task = "taskContent: \"The tower was finished in [1889] and is built of [stone].\", correctOrder: [\"1889\", \"stone\"], userInput: []"),
        ).forEach { e1.tasks[it.id] = it }
        e1.gadgets += Gadget(1, 1, "Text bomb", "Send a message to another team.", "{\"time\":10}", 3)
        e1.gadgets += Gadget(2, 5, "Thief", "Steal points from another team.", "{\"points\":5}", 1)
        e1.gadgets += Gadget(3, 4, "Coffee break", "Freeze another team's screen.", "{\"time\":30}", 2)
        e1.gadgets += Gadget(4, 2, "Photo bomb", "Send a photo to another team.", "{\"time\":10}", 1)
        e1.gadgets += Gadget(6, 6, "Open sesame", "Open the bonus round for another team.", "{\"group\":1}", 1)
        e1.gadgets += Gadget(7, 7, "Roadblock", "Close the bonus round for another team.", "{\"group\":1}", 1)
        e1.gadgets += Gadget(9, 3, "Video bomb", "Send a video to another team.", "{\"time\":10}", 1)
        val e2 = Event(2, "harbour_night", "Harbour Night", "An evening at the harbour.", "event_2_ticket", today.minusDays(1),
            today.plusDays(30), 53.5436, 9.9885)
        e2.features = false
        listOf(
            Task(201, "1", "Pier", "Meet at the pier.", 10, 1),
            Task(202, "2", "Ship", "What is the name of the red ship?", 40, 1, solutionType = 0, correct = listOf("Anna"), trials = 2),
        ).forEach { e2.tasks[it.id] = it }
        val e3 = Event(3, "riverside", "Riverside Walk", "A short walk along the river.", "", today.minusDays(1), today.plusDays(30),
            50.9375, 6.9603, """{"first":"map","second":"gallery","third":"highscore","fourth":"tasks"}""")
        e3.tasks[301] = Task(301, "1", "Jetty", "Meet at the jetty.", 10, 1)
        e3.tasks[302] = Task(302, "2", "Bridge", "How many arches has the bridge?", 30, 1, solutionType = 0, correct = listOf("7"), trials = 2)
        val e4 = Event(4, "castle", "Castle Trail", "Up to the castle.", "", today.minusDays(1), today.plusDays(30), 47.5576, 11.5756)
        e4.autoCheckin = true; e4.welcome = false
        listOf(
            Task(401, "1", "Gatehouse", "Welcome at the castle gatehouse.", 10, 0, lat = 47.5580, lon = 11.5760),
            Task(402, "2", "Armoury", "How many swords hang in the armoury?", 30, 1, solutionType = 0, correct = listOf("12"), trials = 2, timeLimit = 60),
            Task(403, "3", "Minstrel", "Hear the minstrel, then watch him play.", 10, 1, solutionType = 4, media = listOf("/task_403.png", "/task_403.mp3"),
                taskMedia = listOf("/task_403.mp4")),
        ).forEach { e4.tasks[it.id] = it }
        val e5 = Event(5, "demo_day", "Demo Day", "A rally in test mode.", "", today.minusDays(1), today.plusDays(30), 52.5200, 13.4050)
        e5.testMode = true; e5.welcome = false
        e5.tasks[501] = Task(501, "1", "Start", "Meet at the start.", 10, 1)
        events[1] = e1; events[2] = e2; events[3] = e3; events[4] = e4; events[5] = e5

        val test = User(1, "test@example.com", "tester", sha1("test1234test@example.com"), qrKey = "test")
        test.name = "Tester"; test.firstname = "Tom"
        users[1] = test
        listOf(Triple(2, "fox@example.com", "Red Foxes"), Triple(3, "owl@example.com", "Blue Owls")).forEach { (id, mail, teamName) ->
            users[id] = User(id, mail, teamName.lowercase().replace(" ", ""), sha1("secret$mail")).also { it.knownEvents += 1 }
            val team = newTeam(e1, id, teamName)
            team.checkinTime = fmt(today.minusHours(2))
        }
        val foxes = teams.values.first { it.userId == 2 }
        listOf(101L, 102L).forEach { id -> foxes.tasks[id]!!.apply { status = 3; tries = 0; correct = true; checkin = fmt(today); checkout = fmt(today) } }
        foxes.tasks[108]!!.status = 1
        foxes.firstCheckout = fmt(today)
        foxes.greeting = "Welcome to the rally! Catch us if you can."
        foxes.greetingGadget = 1
        foxes.greetingContent = "The foxes were here first!"
        teams.values.first { it.userId == 3 }.tasks[101]!!.apply { status = 3; tries = 0; correct = true; checkout = fmt(today) }
        // one 16x16 H.264 frame of a second in an MP4 container, as a player decodes it
        val mp4 = java.util.Base64.getDecoder().decode("AAAAIGZ0eXBpc29tAAACAGlzb21pc28yYXZjMW1wNDEAAAJgbW9vdgAAAGxtdmhkAAAAAAAAAAAAAAAAAAAD6AAAA+gAAQAAAQAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAABAAAAAAAAAAAAAAAAAABAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAgAAAex0cmFrAAAAXHRraGQAAAADAAAAAAAAAAAAAAABAAAAAAAAA+gAAAAAAAAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAABAAAAAAAAAAAAAAAAAABAAAAAABAAAAAQAAAAAAGIbWRpYQAAACBtZGhkAAAAAAAAAAAAAAAAAAAD6AAAA+hVxAAAAAAAIWhkbHIAAAAAAAAAAHZpZGUAAAAAAAAAAAAAAAAAAAABP21pbm" +
            "YAAAAUdm1oZAAAAAEAAAAAAAAAAAAAACRkaW5mAAAAHGRyZWYAAAAAAAAAAQAAAAx1cmwgAAAAAQAAAP9zdGJsAAAAg3N0c2QAAAAAAAAAAQAAAHNhdmMxAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAAAABAAEABIAAAASAAAAAAAAAABAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAGP//AAAAHWF2Y0MBQgAK/+EABmdCAAraeQEABGjOPIAAAAAYc3R0cwAAAAAAAAABAAAAAQAAA+gAAAAUc3RzcwAAAAAAAAABAAAAAQAAABxzdHNjAAAAAAAAAAEAAAABAAAAAQAAAAEAAAAYc3RzegAAAAAAAAAAAAAAAQAAAAkAAAAUc3RjbwAAAAAAAAABAAACiAAAABFtZGF0AAAABWWIhAAz")
        media["video/route.mp4"] = mp4
        opCalls += obj("checksum" to "op_1", "text" to "Welcome to the Old Town Rally!", "time" to chatTime(), "event" to 1, "team" to 0L)

        events.values.forEach { ev ->
            listOf("bg_event", "bg_terminal", "bg_logo", "bg_task").forEach { media["teamgeist/picture/event/${ev.code}_$it.png"] = png(ev.id * 40, 90, 160) }
            ev.tasks.values.flatMap { it.media + it.taskMedia }.forEach { media["teamgeist/picture/raetsel$it"] = when (it.substringAfterLast('.')) {
                "mp4" -> mp4; "mp3" -> byteArrayOf(-1, -5, -112, 0) + ByteArray(413) /* one silent MPEG audio frame */; else -> png(200, 120, 40) } }
            ev.gadgets.forEach { media["gadgets/gadget_${it.id}.png"] = png(120, 40, 160) }
            ev.tasks.values.map { it.coin }.distinct().forEach { coin ->
                for (size in listOf(55, 88, 110, 176, 220)) for (r in 1..6) for (st in 1..4)
                    media["img/waypoint_type_icons/all_sizes/$size/$coin$r$st.png"] = png(40 * st, 30 * r, 80)
            }
        }
    }

    private fun newTeam(event: Event, userId: Int, name: String): Team {
        val team = Team(++nextId, event.id, userId, name)
        event.tasks.values.forEach { team.tasks[it.id] = TaskState(it.status, if (it.isQuest) it.trials else 1) }
        teams[team.id] = team
        media["img/teamIcons/user/events/${event.id}/${team.id}.png"] = png(60, (team.id % 200).toInt(), 90)
        media["img/teamIcons/user/events/${event.id}/${team.id}_thumb.png"] = media["img/teamIcons/user/events/${event.id}/${team.id}.png"]!!
        return team
    }
    // endregion

    // region HTTP
    private class ApiError(val status: HttpStatusCode, val key: String, val text: String) : Exception(text)

    private suspend fun handlePost(call: ApplicationCall) {
        val match = Regex("^/*(.+?)/gametype/(\\d+)/?$").find(call.request.path())
        val p = HashMap<String, String>()
        call.request.queryParameters.entries().forEach { (k, v) -> if (v.isNotEmpty()) p[k] = v.first() }
        var upload: ByteArray? = null
        if (call.request.isMultipart()) {
            call.receiveMultipart().forEachPart { part ->
                if (part.name == "file") when (part) {
                    is PartData.FileItem -> { upload = part.streamProvider().readBytes(); p.putIfAbsent("filename", part.originalFileName ?: "") }
                    is PartData.FormItem -> upload = part.value.toByteArray(Charsets.ISO_8859_1)
                    else -> {}
                }
                part.dispose()
            }
        }
        try {
            if (match == null) throw ApiError(HttpStatusCode.NotFound, "path", "unknown path ${call.request.path()}")
            val (message, data) = synchronized(lock) { answer(match.groupValues[1], p, upload) }
            // An answer whose data already carries message and data, as addtransaction builds it,
            // is sent as it stands instead of being wrapped again.
            val body = if (data is JsonObject && data.containsKey("message") && data.containsKey("data")) data
                       else obj("message" to message, "data" to data)
            call.respondText(body.toString(), ContentType.Application.Json)
        } catch (e: ApiError) {
            call.respondText(obj("errors" to obj(e.key to e.text)).toString(), ContentType.Application.Json, e.status)
        } catch (e: Exception) {
            call.respondText(obj("errors" to obj("server" to e.toString())).toString(), ContentType.Application.Json, HttpStatusCode.InternalServerError)
        }
    }

    private fun fail(key: String, text: String, status: HttpStatusCode = HttpStatusCode.Forbidden): Nothing = throw ApiError(status, key, text)

    private fun answer(path: String, p: Map<String, String>, upload: ByteArray?): Pair<String, JsonElement> {
        when (path) {
            "appuser/login" -> {
                if (p["email"].isNullOrBlank()) fail("email", "is_empty")
                val user = users.values.firstOrNull { it.email.equals(p["email"], true) && it.passHash == p["password"] }
                    ?: fail("login", "invalid_credentials")
                return "logged in" to userJson(login(user))
            }
            "appuser/qrlogin" -> {
                val code = runCatching { String(Base64.getDecoder().decode(p["qr"] ?: "")) }.getOrDefault("")
                val parts = code.split("_autoLogin")
                val event = events.values.firstOrNull { it.code == parts[0] } ?: fail("qr", "qr_not_valid")
                val key = parts.getOrNull(1)?.removePrefix("_") ?: ""
                // A code with nothing after _autoLogin makes a new test account demo<n> on each
                // scan, n being one above the highest user id.
                val user = if (key.isEmpty()) {
                    val id = (users.keys.maxOrNull() ?: 0) + 1
                    User(id, "demo$id@example.com", "demo$id", "", isTest = true).also { users[id] = it }
                } else users.values.firstOrNull { it.qrKey == key } ?: fail("qr", "qr_not_valid")
                user.knownEvents += event.id
                return "logged in" to userJson(login(user))
            }
            "appuser/register" -> {
                val email = p["email"]?.trim() ?: ""
                if (email.isEmpty()) fail("email", "is_empty")
                if (!email.contains("@")) fail("email", "email_address_invalid_format")
                if (users.values.any { it.email.equals(email, true) }) fail("email", "email_exists")
                if ((p["password"] ?: "").isEmpty()) fail("password", "is_empty")
                if (p["password"] != p["confirm_password"]) fail("confirm_password", "not_same")
                if (p["is_test_account"] == "true" && p["username"].isNullOrBlank()) fail("username", "is_empty")
                val id = (users.keys.maxOrNull() ?: 0) + 1
                val user = User(id, email, p["username"] ?: email.substringBefore('@'), p["password"]!!, p["member_number"] ?: "",
                    p["is_test_account"] == "true")
                users[id] = user
                // Takeover moves the teams and known events of the test account whose token was
                // sent over to the new account, then drops the old account.
                if (p["takeovertestdata"] == "true") users.values.firstOrNull { it.token.isNotEmpty() && it.token == p["testtoken"] && it.isTest }?.let { old ->
                    teams.values.filter { it.userId == old.id }.forEach { it.userId = id }
                    user.knownEvents += old.knownEvents
                    users.remove(old.id)
                }
                return "registered" to userJson(login(user))
            }
            "appuser/requestpasswordreset" -> {
                val user = users.values.firstOrNull { it.email.equals(p["email"], true) } ?: fail("email", "email_unknown", HttpStatusCode.NotFound)
                user.resetRequested = true
                return "password reset requested" to obj()
            }
        }
        val user = users.values.firstOrNull { it.token.isNotEmpty() && it.token == p["token"] }
            ?: fail("token", "token not valid", HttpStatusCode.Unauthorized)
        val event = events[p["eventId"]?.toIntOrNull() ?: 0]
        fun ev() = event ?: fail("event_not_loaded", "unknown event")
        fun team() = teams.values.firstOrNull { it.userId == user.id && it.eventId == ev().id } ?: fail("event_not_loaded", "not checked in to this event")
        return when (path) {
            "appuser/getplayer" -> "ok" to userJson(user)
            "appuser/deleteaccount" -> {
                if (!user.email.equals(p["email"], true) || user.passHash != p["password"]) fail("login", "e-mail or password wrong")
                users.remove(user.id); user.token = ""
                "account deleted" to obj("person" to obj("ID" to user.id, "username" to user.username, "name" to user.name,
                    "firstname" to user.firstname, "email" to user.email))
            }
            "appevent/getplayerevents" -> "ok" to obj("eventlist" to JsonArray(
                (events.values.filter { it.productId.isEmpty() }.map { it.id } + user.knownEvents + teams.values.filter { it.userId == user.id }.map { it.eventId }).distinct()
                    .mapNotNull { events[it] }.map { obj("message" to "", "data" to eventListItem(it, user)) }))
            "appuser/readnewevent" -> {
                val code = runCatching { String(Base64.getDecoder().decode(p["qr"] ?: "")) }.getOrDefault("").substringBefore("_autoLogin")
                val found = events.values.firstOrNull { it.code == code || it.id.toString() == p["microevent_id"] }
                    ?: fail("qr", "qr_not_valid")
                user.knownEvents += found.id
                "ok" to eventJson(found, user)
            }
            "appevent/checkinevent" -> {
                val e = ev()
                if (teams.values.none { it.userId == user.id && it.eventId == e.id }) {
                    // Check-in for a paid event needs the event in user.purchases, which only
                    // addtransaction fills; a user who already has a team in the event skips these
                    // checks.
                    if (e.productId.isNotEmpty() && e.id !in user.purchases) fail("event", "no_event_access", HttpStatusCode.PaymentRequired)
                    if (LocalDateTime.now().isAfter(e.end)) fail("event", "event_is_inactive")
                    newTeam(e, user.id, user.username).checkinTime = fmt(LocalDateTime.now())
                }
                user.knownEvents += e.id
                "ok" to eventJson(e, user)
            }
            "appuser/addtransaction" -> {
                val e = ev()
                if (p["product_id"] != e.productId || (p["transaction_id"] ?: "").isEmpty()) fail("transaction", "transaction does not match the event")
                transactions += Transaction(user.id, e.id, p)
                user.purchases += e.id
                val tx = obj("app_id" to (p["appId"] ?: ""), "person_id" to user.id, "email" to user.email, "microevent_id" to e.id,
                    "microevent_name" to e.title, "billing_log_id" to transactions.size, "api_type" to (p["platform"] ?: ""),
                    "product_id" to p["product_id"], "product_name" to (p["product_name"] ?: ""), "product_type" to (p["product_type"] ?: ""),
                    "transaction_id" to p["transaction_id"], "count" to (p["count"]?.toIntOrNull() ?: 1), "price" to (p["price"]?.toDoubleOrNull()?.toInt() ?: 0),
                    "currency" to (p["currency"] ?: ""), "date" to (p["date"] ?: ""), "transaction_time_stamp" to (p["transaction_time_stamp"] ?: ""))
                "ok" to JsonObject(tx + ("message" to JsonPrimitive("transaction stored")) + ("data" to tx))
            }
            "appevent/getofflinedata" -> {
                val zip = offlineZip(ev())
                "ok" to obj("fileList" to listOf(obj("fname" to "offline_event_${ev().id}.zip", "fsize" to zip.size,
                    "fwoher" to "${baseUrl}offline/event_${ev().id}.zip")))
            }
            "appevent/getcustomspoticons" -> {
                val size = p["size"] ?: "110"
                val files = ev().tasks.values.map { it.coin }.distinct().flatMap { coin ->
                    (1..3).flatMap { r -> (1..4).map { s -> "img/waypoint_type_icons/custom/$size/$coin$r$s.png" } }
                }
                files.forEach { media.getOrPut(it) { png(30, 140, 60) } }
                "ok" to obj("fileList" to files)
            }
            "appevent/getgadgets" -> {
                val team = team()
                "ok" to obj("gadgets" to ev().gadgets.map {
                    obj("id" to it.id, "gadget_type_id" to it.typeId, "name" to it.name, "description" to it.description,
                        "icon" to "gadget_${it.id}.png", "value" to it.value, "quantity" to it.quantity)
                }, "gadget_interactions" to gadgetLogs.filter { it.sendTeam == team.id || it.targetTeam == team.id }.map { logJson(it) })
            }
            "appwaypoint/getallwaypoints" -> "ok" to taskList(ev(), team())
            "appwaypoint/checkin" -> {
                val (task, state) = taskState(ev(), team(), p)
                if (state.status == 2) fail("event_is_inactive", "task is not active")
                if (state.checkin.isEmpty()) state.checkin = p["date"] ?: fmt(LocalDateTime.now())
                "checked in" to obj("checkedIn" to true, "wp_id" to task.id)
            }
            "appwaypoint/solve" -> solve(ev(), team(), p)
            "appuser/setteamname" -> {
                val name = p["teamname"]?.trim() ?: ""
                if (name.isEmpty()) fail("teamname", "team name missing")
                val team = team()
                // With want_change=false the name is set only when the team has none yet.
                if (p["want_change"] != "false" || team.name.isEmpty()) team.name = name
                "team name set" to obj("team_name" to team.name)
            }
            "appuser/setteammail" -> { team().email = p["email"] ?: ""; "e-mail set" to obj() }
            "appuser/createparticipants" -> {
                val count = p["nameCount"]?.toIntOrNull() ?: 0
                // Names come from name plus name1..nameN, N being nameCount, and blank ones are
                // dropped: nameCount=2 with name2 blank leaves two names.
                team().participants = (listOfNotNull(p["name"]) + (1..count).mapNotNull { p["name$it"] }).filter { it.isNotBlank() }
                "participants set" to obj("count" to team().participants.size)
            }
            "appfileupload/uploadteamfoto" -> {
                val bytes = upload ?: fail("file", "no file")
                val t = team()
                media["img/teamIcons/user/events/${t.eventId}/${t.id}.png"] = bytes
                media["img/teamIcons/user/events/${t.eventId}/${t.id}_thumb.png"] = bytes
                "photo stored" to obj()
            }
            "appfileupload/upload", "appfileupload/uploadvideo" -> {
                val bytes = upload ?: fail("file", "no file")
                val t = team()
                val name = (p["filename"] ?: "upload_${System.currentTimeMillis()}").substringAfterLast('/')
                media["fotos/event_${t.eventId}_teamId_${t.id}/$name"] = bytes
                "file stored" to obj("filename" to name)
            }
            "appusers/get" -> {
                "ok" to obj("baseUrl" to "img/teamIcons/user/events/${ev().id}/", "userlist" to teamsOf(ev()).map {
                    obj("tid" to it.id, "name" to it.name, "path" to "/${it.id}.png", "thumb" to "/${it.id}_thumb.png")
                })
            }
            "appuser/getplayerinfo" -> {
                val t = team()
                "ok" to obj("username" to user.username, "name" to user.name, "punkte_gesamt" to points(t), "platz" to rank(t))
            }
            "apphighscore/getnewhighscore" -> highscore(ev(), team())
            "appuser/getplayerstats" -> statistics(ev(), team(), p["team_ids"])
            else -> fail("path", "unknown path $path", HttpStatusCode.NotFound)
        }
    }

    /**
     * The token is made once and kept across logins, so every login of one account gets the same
     * token until deleteaccount clears it.
     */
    private fun login(user: User): User = user.apply { if (token.isEmpty()) token = UUID.randomUUID().toString().replace("-", "") }

    private fun userJson(user: User) = obj("token" to user.token,
        "person" to obj("ID" to user.id, "username" to user.username, "name" to user.name, "firstname" to user.firstname, "email" to user.email),
        "settings" to obj("main_event_id" to 1, "main_event_name" to events[1]!!.title))

    private fun teamsOf(event: Event) = teams.values.filter { it.eventId == event.id }.sortedBy { it.id }

    private fun points(team: Team): Int {
        val event = events[team.eventId]!!
        // Sums the points of each correctly solved task and adds bonus, which steal gadgets
        // change; the Red Foxes' solved 101 and 102 give 10 + 50 = 60.
        return team.tasks.entries.filter { it.value.correct }.sumOf { event.tasks[it.key]!!.points } + team.bonus
    }

    /**
     * Ties share a rank: one plus the number of teams with strictly more points, so two teams at
     * 10 both get 2 when a third has 60.
     */
    private fun rank(team: Team): Int = teamsOf(events[team.eventId]!!).count { points(it) > points(team) } + 1

    private fun eventListItem(e: Event, user: User): JsonObject {
        val team = teams.values.firstOrNull { it.userId == user.id && it.eventId == e.id }
        return obj("id_event" to e.id, "evnamedt" to e.title, "evcommentdt" to e.description, "bg_event" to "/${e.code}_bg_event.png",
            "is_main_event" to if (e.id == 1) "1" else "0", "status_id" to 1, "is_paused" to false, "timezone" to "Europe/Berlin",
            "current_time" to fmt(LocalDateTime.now()), "evdatum" to e.start.toLocalDate().toString(), "evenddatum" to e.end.toLocalDate().toString(),
            "evstart" to e.start.toLocalTime().format(TIME), "evende" to e.end.toLocalTime().format(TIME),
            "checkin_time" to (team?.checkinTime ?: ""), "checkout_time" to "", "first_task_checkout_time" to (team?.firstCheckout ?: ""),
            "countdown_time" to 0, "evstartlat" to e.lat.toString(), "evstartlon" to e.lon.toString(), "product_id" to e.productId,
            "is_purchased" to (e.id in user.purchases))
    }

    private fun eventJson(e: Event, user: User): JsonObject {
        val team = teams.values.firstOrNull { it.userId == user.id && it.eventId == e.id }
        val now = LocalDateTime.now()
        val theme = JsonArray(listOf("custom_theme_background_color" to "#FFFFFF", "custom_theme_text_color" to "#222222",
            "custom_theme_btn_primary_color" to "#1565C0", "custom_theme_btn_secondary_color" to "#90CAF9",
            "custom_theme_btn_text_color" to "#FFFFFF", "custom_theme_header_footer_color" to "#0D47A1",
            "custom_theme_footer_icon_color" to "#BBDEFB", "custom_theme_footer_icon_selected_color" to "#FFFFFF")
            .map { obj("name" to it.first, "value" to it.second) })
        val f = e.features
        return obj("id_event" to e.id, "evnamedt" to e.title, "evcommentdt" to e.description, "finish_text" to "Thanks for playing!",
            "evnotfallbild" to "", "custom_title1" to "Rules", "custom_content1" to "Play fair.", "custom_title2" to "Route", "custom_content2" to "From the town gate to the tower.<video controls=\"controls\" autoplay=\"autoplay\"><source src=\"${baseUrl}video/route.mp4\" type=\"video/mp4\"></video>",
            "custom_title3" to "Contact", "custom_content3" to "Write to the operator from the power menu.", "bg_event" to "/${e.code}_bg_event.png", "bg_terminal" to "/${e.code}_bg_terminal.png",
            "bg_terminal_logo" to "/${e.code}_bg_logo.png", "bg_task" to "/${e.code}_bg_task.png", "color_theme" to theme.toString(),
            "baseUrl" to baseUrl, "is_main_event" to if (e.id == 1) "1" else "0", "active" to (now.isAfter(e.start) && now.isBefore(e.end)),
            "status_id" to 1, "is_paused" to false, "force_testmode" to e.testMode, "timezone" to "Europe/Berlin", "current_time" to fmt(now),
            "evdatum" to e.start.toLocalDate().toString(), "evenddatum" to e.end.toLocalDate().toString(),
            "evstart" to e.start.toLocalTime().format(TIME), "evende" to e.end.toLocalTime().format(TIME),
            "checkin_time" to (team?.checkinTime ?: ""), "last_event_reset_timestamp" to "0", "countdown_time" to 0, "countdown_task" to 0,
            "lastCSTime" to (team?.tasks?.values?.mapNotNull { it.checkout.ifEmpty { null } }?.maxOrNull() ?: ""),
            "evstartlat" to e.lat.toString(), "evstartlon" to e.lon.toString(), "use_offline" to true, "use_offline_auto" to false,
            "max_players" to 5, "showPlayers" to f, "show_points" to true, "coop_mode" to false, "coop_max_points" to 0,
            "chats_allowed" to f, "chat_team_creation_allowed" to f, "gallery_allowed" to f, "opcalls_allowed" to f, "gadgets_allowed" to f,
            "auto_checkin" to e.autoCheckin, "force_server_sync" to false, "disable_gps" to false, "disable_map" to false, "custom_app_layout" to e.layout,
            "show_quest_hint" to true, "custom_points_name" to "Points", "lbl_app_highscore" to "Highscore", "lbl_app_info" to "Info",
            "lbl_app_map" to "Map", "lbl_app_task" to "Tasks", "custom_task_name" to "Task", "lbl_app_task_pass" to "Pass",
            "lbl_app_task_checkin" to "Check in", "lbl_app_task_solve" to "Solve", "lbl_app_task_aac" to "Answer", "mapstyle" to "",
            "indoormaps" to JsonArray(emptyList()), "hide_inactive_floors" to false, "show_quest_view_header" to true, "show_int_nr" to true,
            "show_categories" to false, "team_name" to (team?.name ?: ""), "team_id" to (team?.id ?: 0L), "show_welcome_dialog" to e.welcome,
            "show_info_in_welcome_dialog" to true, "may_change_name" to true, "use_team_fotos" to true, "may_change_foto" to true,
            "may_add_participants" to true, "request_email" to false)
    }

    private fun taskList(e: Event, team: Team): JsonObject {
        val waypoints = LinkedHashMap<String, JsonElement>()
        e.tasks.values.forEachIndexed { i, t ->
            val s = team.tasks[t.id]!!
            // Tasks without coordinates are spread from the event start by their index: the third
            // task (i = 2) gets lat + 0.0012 and lon + 0.0006, the fourth lat + 0.0016 and lon +
            // 0.
            val lat = if (t.lat != 0.0) t.lat else e.lat + 0.0004 * (i + 1)
            val lon = if (t.lon != 0.0) t.lon else e.lon + 0.0003 * (i % 3)
            val quest = if (!t.isQuest) JsonNull else obj("raname" to t.title, "radescr" to t.text, "ratask" to t.task.ifEmpty { t.text },
                "after_answer_comment_correct" to "Well done!", "after_answer_comment_wrong" to "Not quite.",
                "rabilder" to obj("descr" to t.media, "task" to t.taskMedia, "aac" to emptyList<String>(), "aaw" to emptyList<String>()),
                "categories" to emptyList<String>(), "ralsgtyp" to t.solutionType, "voting_type_id" to t.votingType, "max_votes" to 0,
                "max_votes_exact" to false, "ar_sol_id" to if (t.solutionType == 8) t.correct.first() else "",
                "lsg" to t.options.ifEmpty { t.correct }, "lsg_correct" to t.correct, "user_input" to s.answers, "user_input_json" to s.inputJson)
            waypoints[t.id.toString()] = obj("id" to t.id, "raetsel_id" to if (t.isQuest) t.id else 0L, "group" to t.group, "typ" to t.coin,
                "tbild" to t.coin, "waintnr" to t.nr, "waallow" to t.next, "points" to t.points, "lat" to lat.toString(), "lon" to lon.toString(),
                "map_lat" to lat, "map_lon" to lon, "scr" to 30, "indoor_floor_id" to 0, "tstatus" to s.status, "tdose" to t.routing,
                "hide" to false, "trials" to s.tries, "indoor" to t.checkin, "password" to t.password, "ar_id" to t.arId,
                "answer_time_limit" to t.timeLimit, "checkin_time" to s.checkin.ifEmpty { "0" }, "checkout_time" to s.checkout.ifEmpty { "0" },
                "wphead" to t.title, "wptxt" to t.text, "after_answer" to "", "bilder" to t.media,
                "aac" to emptyList<String>(), "raetsel" to quest, "ibeacon_ids" to emptyList<Int>())
        }
        waypoints["baseUrl"] = JsonPrimitive(baseUrl)
        waypoints["serverUrl"] = JsonPrimitive(baseUrl)
        return obj("group" to e.groups.map { obj("id_group" to it.id, "name" to it.name, "group_next_id" to it.next) },
            "solution" to e.solutions.map { obj("id_solution" to it.key, "solution" to it.value) },
            "group_action" to e.actions.map { obj("id_group_action" to it.id, "trigger_id" to it.trigger, "group_id" to it.groupId,
                "visible" to it.visible, "eventwaypoint_id" to it.taskId, "time" to it.time, "points" to it.points, "solution_id" to it.solutionId) },
            "eventwaypoints" to JsonObject(waypoints))
    }

    private fun taskState(e: Event, team: Team, p: Map<String, String>): Pair<Task, TaskState> {
        val id = p["waypointID"]?.toLongOrNull() ?: fail("waypointID", "waypointID missing")
        val task = e.tasks[id] ?: fail("waypointID", "unknown task $id", HttpStatusCode.NotFound)
        return task to team.tasks[id]!!
    }

    private fun solve(e: Event, team: Team, p: Map<String, String>): Pair<String, JsonElement> {
        val (task, s) = taskState(e, team, p)
        if (LocalDateTime.now().isAfter(e.end)) fail("event_is_inactive", "event is over")
        if (s.status == 3 || s.status == 4 || s.tries <= 0) fail("cant_play_again", "task already played")
        if (s.status == 2) fail("event_is_inactive", "task is not active")
        val count = p["lsgwortCount"]?.toIntOrNull() ?: 0
        val words = (1..count).mapNotNull { p[if (it == 1) "lsgwort" else "lsgwort_$it"]?.trim() }
        val input = runCatching { Json.parseToJsonElement(p["input_json"] ?: "").jsonObject }.getOrNull()
        // Multiple-choice selections are the input_json keys whose value is true or a positive
        // number; without a JSON object the typed words are used instead.
        val selected = input?.filterValues { v -> (v as? JsonPrimitive)?.let { it.booleanOrNull ?: ((it.longOrNull ?: 0L) > 0L) } ?: false }?.keys?.toList() ?: words
        fun norm(list: List<String>) = list.map { it.trim().lowercase() }.toSet()
        val correct = when (task.solutionType) {
            -1, 2, 4, 5, 6, 7, 10 -> true
            // Text and QR answers match either all words joined or any single word, ignoring case:
            // the words "18" and "89" join to "1889" and solve task 102.
            0, 3 -> norm(task.correct).contains(words.joinToString("").trim().lowercase()) || words.any { it.lowercase() in norm(task.correct) }
            1 -> norm(selected) == norm(task.correct)
            8 -> words.any { it.lowercase() in norm(task.correct) }
            9 -> runCatching { Json.parseToJsonElement(words.first()).jsonObject["isCorrect"]!!.jsonPrimitive.booleanOrNull == true }.getOrDefault(false)
            else -> false
        }
        val now = p["date"]?.ifEmpty { null } ?: fmt(LocalDateTime.now())
        if (s.checkin.isEmpty()) s.checkin = now
        s.answers = if (task.solutionType == 1) selected else words
        s.inputJson = p["input_json"] ?: ""
        // A wrong answer costs a try: task 102 with 3 trials has 2 tries and status 1 after one
        // wrong answer, and 0 tries and status 4 after three.
        s.tries = if (correct) 0 else s.tries - 1
        s.correct = correct
        s.status = when { correct -> 3; s.tries <= 0 -> 4; else -> 1 }
        if (s.status != 1) {
            s.checkout = now
            if (team.firstCheckout.isEmpty()) team.firstCheckout = now
            // Once a task closes, solved or out of tries, its next task opens only if that task is
            // still inactive (status 2), as 102 opens 108.
            if (task.next != 0L) team.tasks[task.next]?.let { if (it.status == 2) it.status = 1 }
        }
        return (if (correct) "solved" else "wrong") to obj("correct" to correct, "status" to s.status,
            "answers_str" to task.correct.joinToString(", "), "wp_id" to task.id, "tries" to s.tries,
            "message" to if (correct) "Correct! +${task.points}" else if (s.status == 4) "Wrong, no tries left." else "Wrong, try again.")
    }

    private fun highscore(e: Event, me: Team): Pair<String, JsonElement> {
        val ranked = teamsOf(e).sortedByDescending { points(it) }
        fun teamJson(t: Team) = obj("id" to t.id, "name" to t.name, "platz" to rank(t), "punkte" to points(t), "path" to "/${t.id}.png",
            "thumb" to "/${t.id}_thumb.png")
        return "ok" to obj("enabled" to true, "coop_mode" to false, "coop_max_points" to 0, "coop_total_points" to ranked.sumOf { points(it) },
            "baseUrl" to "img/teamIcons/user/events/${e.id}/", "you" to teamJson(me),
            "teams" to JsonObject(ranked.associate { it.id.toString() to teamJson(it) }))
    }

    private fun statistics(e: Event, me: Team, teamIds: String?): Pair<String, JsonElement> {
        val all = teamsOf(e)
        val wanted = teamIds?.split(',')?.mapNotNull { it.trim().toLongOrNull() }?.toSet() ?: emptySet()
        fun counts(t: Team) = Triple(t.tasks.values.count { it.correct }, t.tasks.values.count { it.status == 4 },
            t.tasks.values.count { it.status == 1 || it.status == 2 })
        val listed = all.filter { wanted.isEmpty() || it.id in wanted || it.id == me.id }
        return "ok" to obj("teams_gesamt_in_stats" to all.size, "max_tasks" to e.tasks.size, "max_event_points" to e.tasks.values.sumOf { it.points },
            "punkte_gesamt" to all.sumOf { points(it) }, "baseUrl" to "img/teamIcons/user/events/${e.id}/",
            "solutions_gesamt" to obj("correct" to all.sumOf { counts(it).first }, "wrong" to all.sumOf { counts(it).second },
                "open" to all.sumOf { counts(it).third }), "own_team_id" to me.id,
            "team_list" to JsonObject(listed.associate { t ->
                val (c, w, o) = counts(t)
                t.id.toString() to obj("team_id" to t.id, "name" to t.name, "rank" to rank(t), "total_points" to points(t), "correct" to c,
                    "path" to "/${t.id}.png", "thumb" to "/${t.id}_thumb.png", "wrong" to w, "open" to o, "dist" to t.distance)
            }))
    }

    private fun offlineZip(e: Event): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            media.keys.sorted().forEach { key ->
                val name = when {
                    // Only this event's pictures and the media files its tasks name go into the
                    // zip, under event/ and raetsel/.
                    key.startsWith("teamgeist/picture/event/${e.code}_") -> "event/" + key.substringAfterLast('/')
                    key.startsWith("teamgeist/picture/raetsel/") && e.tasks.values.any { t -> (t.media + t.taskMedia).any { "teamgeist/picture/raetsel$it" == key } } ->
                        "raetsel/" + key.removePrefix("teamgeist/picture/raetsel/")
                    else -> return@forEach
                }
                zip.putNextEntry(ZipEntry(name)); zip.write(media[key]!!); zip.closeEntry()
            }
        }
        return out.toByteArray()
    }

    private suspend fun handleGet(call: ApplicationCall) {
        val path = call.request.path().split('/').filter { it.isNotEmpty() }.joinToString("/")
        val zipMatch = Regex("^offline/event_(\\d+)\\.zip$").find(path)
        // An offline zip is built anew from the current media map on every request.
        val bytes = if (zipMatch != null) events[zipMatch.groupValues[1].toInt()]?.let { synchronized(lock) { offlineZip(it) } } else media[path]
        if (bytes == null) {
            call.respondText(obj("errors" to obj("file" to "not found: $path")).toString(), ContentType.Application.Json, HttpStatusCode.NotFound)
            return
        }
        val type = when (path.substringAfterLast('.').lowercase()) {
            "png" -> ContentType.Image.PNG; "jpg", "jpeg" -> ContentType.Image.JPEG; "zip" -> ContentType.Application.Zip
            "mp4" -> ContentType.Video.MP4; "mp3" -> ContentType.Audio.MPEG; else -> ContentType.Application.OctetStream
        }
        call.respondBytes(bytes, type)
    }
    // endregion

    // region WebSocket
    private suspend fun socketSession(session: DefaultWebSocketServerSession) {
        var me: Team? = null
        try {
            for (frame in session.incoming) {
                if (frame !is Frame.Text) continue
                val env = runCatching { Json.parseToJsonElement(frame.readText()).jsonObject }.getOrNull() ?: continue
                val token = env["token"]?.jsonPrimitive?.content ?: ""
                val eventId = env["event"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0
                // Replies are built under the lock but sent after it, so a slow socket does not
                // hold up other requests.
                val out = synchronized(lock) {
                    val user = users.values.firstOrNull { it.token.isNotEmpty() && it.token == token }
                    val team = user?.let { u -> teams.values.firstOrNull { it.userId == u.id && it.eventId == eventId } }
                    if (team == null) null
                    else {
                        me = team
                        sockets[team.id] = session
                        onSocketMessage(team, env["type"]?.jsonPrimitive?.content ?: "", env["message"] as? JsonObject ?: obj())
                    }
                }
                // A frame with an unknown token or event gets an error frame, and the socket stays
                // open.
                if (out == null) session.send(Frame.Text(errorFrame("not_logged_in", "token or event not valid", eventId)))
                out?.forEach { (teamId, text) -> runCatching { sockets[teamId]?.send(Frame.Text(text)) } }
            }
        } finally {
            me?.let { team ->
                val out = synchronized(lock) {
                    // The entry is removed only if it still holds this session, so a team that has
                    // reconnected keeps its newer socket.
                    if (sockets[team.id] === session) sockets.remove(team.id)
                    team.online = false
                    broadcast(team.eventId, team.id, msg("online", teamJson(team), team.eventId))
                }
                out.forEach { (id, text) -> runCatching { sockets[id]?.send(Frame.Text(text)) } }
            }
        }
    }

    private fun msg(type: String, message: JsonElement, event: Int) = obj("type" to type, "event" to event, "message" to message).toString()

    private fun errorFrame(key: String, text: String, event: Int, data: JsonObject? = null) =
        JsonObject(obj("type" to "error", "event" to event, "key" to key, "message" to text) + listOfNotNull(data?.let { "data" to it })).toString()

    private fun broadcast(eventId: Int, except: Long, text: String) =
        teams.values.filter { it.eventId == eventId && it.id != except && it.id in sockets.keys }.map { it.id to text }

    private fun teamJson(t: Team) = obj("teamid" to t.id, "teamname" to t.name, "icon" to "${t.id}.png",
        "icon_path" to "${baseUrl}img/teamIcons/user/events/${t.eventId}/${t.id}.png", "visible" to events[t.eventId]!!.features, "online" to t.online)

    private fun roomJson(r: ChatRoom) = obj("chattoken" to r.token, "chatname" to r.name, "chatonline" to r.active, "chatmember" to r.members.sorted())

    private fun roomsOf(team: Team) = rooms.values.filter { it.eventId == team.eventId && team.id in it.members }

    /** Answers one incoming message: a list of (team id, frame text) to send. */
    private fun onSocketMessage(team: Team, type: String, m: JsonObject): List<Pair<Long, String>> {
        val ev = team.eventId
        val out = ArrayList<Pair<Long, String>>()
        fun str(key: String) = m[key]?.jsonPrimitive?.content ?: ""
        fun ids(key: String) = (m[key] as? JsonArray)?.mapNotNull { it.jsonPrimitive.longOrNull } ?: emptyList()
        fun toRoom(r: ChatRoom, text: String) = r.members.filter { it != 0L && it in sockets.keys }.forEach { out += it to text }
        when (type) {
            "online" -> {
                val wasOnline = team.online
                team.online = m["online"]?.jsonPrimitive?.booleanOrNull ?: true
                // Each team gets an operator room (members 0 and the team) the first time it
                // reports online.
                if (rooms.values.none { it.eventId == ev && it.members.sorted() == listOf(0L, team.id) })
                    rooms["op_${team.id}"] = ChatRoom("op_${team.id}", ev, "Operator", mutableListOf(0L, team.id))
                // The team and room lists go out when the team turns from offline to online, or
                // again when info is true.
                if (team.online && (!wasOnline || m["info"]?.jsonPrimitive?.booleanOrNull == true)) {
                    out += team.id to msg("my_team", teamJson(team), ev)
                    out += team.id to msg("team", JsonArray(teamsOf(events[ev]!!).map { teamJson(it) }), ev)
                    roomsOf(team).forEach { out += team.id to msg("chat_create", roomJson(it), ev) }
                }
                if (wasOnline != team.online) out += broadcast(ev, team.id, msg("online", teamJson(team), ev))
                if (team.online) out += greetings(team)
            }
            "chat" -> {
                val room = rooms[str("chattoken")]?.takeIf { team.id in it.members && it.active }
                    ?: return listOf(team.id to errorFrame("chat_not_found", "no such chat room", ev))
                val time = chatTime()
                val message = obj("chattoken" to room.token, "messagetoken" to str("messagetoken"), "text" to str("text"), "from" to team.id,
                    "time" to time, "checksum" to sha1("${room.token}|${str("messagetoken")}|${str("text")}|$time"))
                room.messages += message
                toRoom(room, msg("chat", JsonArray(listOf(message)), ev))
            }
            "messages_all" -> {
                val room = rooms[str("chattoken")]?.takeIf { team.id in it.members }
                val since = m["time"]?.jsonPrimitive?.longOrNull ?: 0L
                val list = room?.messages?.filter { (it["time"]!!.jsonPrimitive.longOrNull ?: 0L) >= since } ?: emptyList()
                if (list.isNotEmpty()) out += team.id to msg("chat", JsonArray(list), ev)
            }
            "opcall_all" -> {
                val since = m["time"]?.jsonPrimitive?.longOrNull ?: 0L
                val seen = seenOpCalls[team.id] ?: emptySet()
                val list = opCalls.filter { it["event"]!!.jsonPrimitive.content == ev.toString() && it["team"]!!.jsonPrimitive.content.let { t -> t == "0" || t == team.id.toString() } }
                    .filter { (it["time"]!!.jsonPrimitive.longOrNull ?: 0L) >= since }
                    .map { obj("checksum" to it["checksum"], "text" to it["text"], "time" to it["time"], "seen" to (it["checksum"]!!.jsonPrimitive.content in seen)) }
                if (list.isNotEmpty()) out += team.id to msg("opcall", JsonArray(list), ev)
            }
            "opcall_received" -> seenOpCalls.getOrPut(team.id) { mutableSetOf() } += str("checksum")
            "chat_create" -> {
                // Members always include 0 and the creator, and ids from other events are dropped;
                // a room with the same member set is refused, and its token is sent back.
                val members = (ids("team_ids") + 0L + team.id).distinct().filter { it == 0L || teams[it]?.eventId == ev }.sorted()
                val existing = rooms.values.firstOrNull { it.eventId == ev && it.members.sorted() == members }
                if (existing != null) out += team.id to errorFrame("chat_room_exists", "chat room exists", ev, obj("token" to existing.token))
                else {
                    val room = ChatRoom("room_${++nextId}", ev, str("chatname"), members.toMutableList())
                    rooms[room.token] = room
                    toRoom(room, msg("chat_create", roomJson(room), ev))
                }
            }
            "chat_team_add", "chat_team_remove" -> {
                val room = rooms[str("chattoken")]?.takeIf { team.id in it.members && it.members.sorted() != listOf(0L, team.id) }
                    ?: return listOf(team.id to errorFrame("chat_not_found", "no such chat room", ev))
                val before = room.members.toList()
                if (type == "chat_team_add") ids("chatmember").filter { it !in room.members && teams[it]?.eventId == ev }.forEach { room.members += it }
                else room.members.removeAll(ids("chatmember").filter { it != 0L }.toSet())
                val text = msg("chat_update", roomJson(room), ev)
                (before + room.members).distinct().filter { it != 0L && it in sockets.keys }.forEach { out += it to text }
            }
            "position" -> {
                fun d(key: String) = m[key]?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0
                val pos = Position(d("lat"), d("lng"), d("alt"), d("speed"), d("bat"), System.currentTimeMillis())
                team.positions.lastOrNull()?.let { team.distance += metres(it, pos) }
                team.positions += pos
                val json = obj("teamid" to team.id, "visible" to events[ev]!!.features, "time" to pos.time, "lat" to pos.lat, "lng" to pos.lng,
                    "alt" to pos.alt, "speed" to pos.speed, "bat" to pos.bat, "isfastconn" to true)
                out += broadcast(ev, team.id, msg("position", JsonArray(listOf(json)), ev))
            }
            "gadget_activated" -> {
                val gadget = events[ev]!!.gadgets.firstOrNull { it.id == (m["gadget_id"]?.jsonPrimitive?.longOrNull ?: 0L) }
                val target = teams[m["target_team_id"]?.jsonPrimitive?.longOrNull ?: 0L]?.takeIf { it.eventId == ev && it.id != team.id }
                val used = gadgetLogs.count { it.sendTeam == team.id && it.gadgetId == gadget?.id }
                if (gadget == null || target == null || used >= gadget.quantity)
                    return listOf(team.id to errorFrame("gadget_not_allowed", "gadget unknown, used up or bad target", ev))
                val log = GadgetLog(++nextId, gadget.id, team.id, str("send_timestamp").ifEmpty { fmt(LocalDateTime.now()) }, target.id, str("content"))
                gadgetLogs += log
                if (gadget.typeId == 5) {
                    // A steal is capped at the target's current points: a gadget value of 5
                    // against a target with 3 points moves 3.
                    val steal = minOf(Json.parseToJsonElement(gadget.value).jsonObject["points"]?.jsonPrimitive?.content?.toIntOrNull() ?: 0, points(target))
                    target.bonus -= steal; team.bonus += steal
                }
                val text = msg("gadget_activated", logJson(log), ev)
                out += team.id to text
                if (target.id in sockets.keys) out += target.id to text
                // a greeting team answers a gadget without content (display break, steal points, groups) with the same one
                if (gadget.typeId in 4..7 && target.greeting.isNotEmpty() && team.greeting.isEmpty())
                    // The target's answer goes through the same method with the roles swapped, and
                    // frames meant for the target are dropped; the check on team.greeting keeps
                    // two greeting teams from bouncing a gadget back and forth.
                    out += onSocketMessage(target, "gadget_activated", obj("gadget_id" to gadget.id, "target_team_id" to team.id))
                        .filter { it.first != target.id }
            }
            "gadget_received" -> {
                val log = gadgetLogs.firstOrNull { it.id == (m["id_gadget_log"]?.jsonPrimitive?.longOrNull ?: -1L) && it.targetTeam == team.id }
                if (log != null) {
                    log.targetTime = str("target_timestamp").ifEmpty { fmt(LocalDateTime.now()) }
                    val text = msg("gadget_received", logJson(log), ev)
                    listOf(log.sendTeam, log.targetTeam).filter { it in sockets.keys }.forEach { out += it to text }
                }
            }
            "gadget_missing" -> out += team.id to msg("gadget_missing",
                JsonArray(gadgetLogs.filter { it.targetTeam == team.id && it.targetTime.isEmpty() }.map { logJson(it) }), ev)
            else -> out += team.id to errorFrame("unknown_type", "unknown message type $type", ev)
        }
        return out
    }

    /** Seeded teams greet a team the first time it comes online: they open a room with it, write and send a gadget, as a client would. */
    private fun greetings(team: Team): List<Pair<Long, String>> = teamsOf(events[team.eventId]!!)
        .filter { it.id != team.id && it.greeting.isNotEmpty() && it.greeted.add(team.id) }.flatMap { other ->
            fun send(type: String, vararg pairs: Pair<String, Any?>) = onSocketMessage(other, type, obj(*pairs))
            val room = send("chat_create", "chatname" to "${other.name} & ${team.name}", "team_ids" to listOf(team.id))
            // The room is looked up by its member set because chat_create returns frames, not the
            // room.
            val token = rooms.values.first { it.eventId == team.eventId && it.members.sorted() == listOf(0L, other.id, team.id).sorted() }.token
            room + send("chat", "chattoken" to token, "messagetoken" to "${other.id}_greeting", "text" to other.greeting) +
                send("gadget_activated", "gadget_id" to other.greetingGadget, "target_team_id" to team.id, "content" to other.greetingContent)
        }

    private fun logJson(l: GadgetLog) = obj("id_gadget_log" to l.id, "gadget_id" to l.gadgetId, "send_team_id" to l.sendTeam,
        "send_timestamp" to l.sendTime, "target_team_id" to l.targetTeam, "target_timestamp" to l.targetTime, "content" to l.content)
    // endregion

    companion object {
        private val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
        private val DATE_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        private val CHAT_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

        fun fmt(t: LocalDateTime): String = t.format(DATE_TIME)
        fun chatTime(): Long = LocalDateTime.now().format(CHAT_TIME).toLong()

        fun sha1(s: String): String = MessageDigest.getInstance("SHA-1").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

        fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(pairs.associate { it.first to json(it.second) })

        private fun json(v: Any?): JsonElement = when (v) {
            null -> JsonNull
            is JsonElement -> v
            is String -> JsonPrimitive(v)
            is Number -> JsonPrimitive(v)
            is Boolean -> JsonPrimitive(v)
            is Collection<*> -> JsonArray(v.map { json(it) })
            else -> JsonPrimitive(v.toString())
        }

        private fun metres(a: Position, b: Position): Double {
            val r = 6371000.0
            val dLat = Math.toRadians(b.lat - a.lat)
            val dLng = Math.toRadians(b.lng - a.lng)
            val h = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) * sin(dLng / 2) * sin(dLng / 2)
            // Haversine distance on a sphere of 6371 km; 0.001° of latitude comes to about 111 m.
            return 2 * r * atan2(sqrt(h), sqrt(1 - h))
        }

        /** A plain 8x8 PNG of one colour. */
        fun png(r: Int, g: Int, b: Int): ByteArray {
            fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
                val body = type.toByteArray() + data
                out.write(java.nio.ByteBuffer.allocate(4).putInt(data.size).array()); out.write(body)
                out.write(java.nio.ByteBuffer.allocate(4).putInt(CRC32().apply { update(body) }.value.toInt()).array())
            }
            val raw = ByteArrayOutputStream()
            // Each of the 8 rows is a filter byte 0 followed by eight RGB pixels, so 25 bytes a
            // row and 200 in all.
            repeat(8) { raw.write(0); repeat(8) { raw.write(r and 255); raw.write(g and 255); raw.write(b and 255) } }
            val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
            val buf = ByteArray(1024)
            val idat = ByteArrayOutputStream().apply { while (!deflater.finished()) write(buf, 0, deflater.deflate(buf)) }.toByteArray()
            val out = ByteArrayOutputStream()
            out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
            chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(8).putInt(8).put(8).put(2).put(0).put(0).put(0).array())
            chunk(out, "IDAT", idat)
            chunk(out, "IEND", ByteArray(0))
            return out.toByteArray()
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = GameServer(args.firstOrNull()?.toIntOrNull() ?: 0).start()
            println("Game server stand-in: ${server.baseUrl} (WebSocket ${server.webSocketUrl}); test account test@example.com / test1234")
            // Joining the current thread blocks main for good, while the server runs on its own
            // threads.
            Thread.currentThread().join()
        }
    }
}
