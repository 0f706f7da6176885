/*
 * Each test here drives the gadget screen, or the app's gadget manager, against the server that
 * the base class provides. The shared setup opens a helper activity and grants the camera, audio
 * and storage permissions. It then switches to Wi-Fi, logs in and checks in, logs the socket in,
 * and waits until the socket's team list names "Red Foxes". The video test sends a bomb through
 * the UI, writes the camera's file itself and returns it as the camera's result, then checks both
 * the upload on the server and the interaction echoed back. The photo test plays the other team
 * with a plain OkHttp client and socket, then checks the gadget that this app received and its
 * downloaded bytes. The socket is logged out after each test.
 */
package com.dorvario.tabgame.ui.gadgets

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dorvario.camera.OpenCamera
import com.dorvario.gadgets.GadgetType
import com.dorvario.managers.EventManager
import com.dorvario.managers.GadgetManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.stubserver.GameServer
import com.dorvario.tabgame.OnStandInServer
import com.dorvario.tabgame.ui.taskdetails.FullScreenImageViewerActivity
import com.dorvario.tabgame.viewmodels.GadgetViewModel
import com.dorvario.websocket.WebSocketManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocketListener
import java.io.File
import java.net.URL
import java.time.Duration

/** Photo and video bombs with "Old Town Rally" loaded and the app's socket logged in to the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MediaBombTest : OnStandInServer() {
    /**
     * An activity-backed rule, so that compose.activity can host the flow and its shadow can
     * report the camera activity that was started and accept the camera's result.
     */
    @get:Rule
    override val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Matches on substrings in the merged tree, so a name inside a longer label counts too. When
     * nothing matches it returns false instead of throwing, which lets it be polled inside
     * waitFor.
     */
    override fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Before
    fun socketLoggedIn() {
        // the camera's permissions are asked by the app's current activity; uploads wait for a fast connection
        Robolectric.buildActivity(FullScreenImageViewerActivity::class.java).create()
        // The permissions are granted on the application's shadow before any screen asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        onWifi()
        logInAndCheckIn()
        logInOnTheSocket()
        // The team is picked by its name on screen later on, so the socket's team data must have
        // arrived before any test starts.
        waitFor { WebSocketManager.getTeamList().values.any { it.teamName == "Red Foxes" } }
    }

    @After
    fun logOutSocket() = WebSocketManager.doLogout()

    @Test
    fun videoBombFromTheCameraIsUploadedAndSentToTheChosenTeam() {
        val gadgets = GadgetViewModel()
        compose.setContent { GadgetsView(gadgets) {} }
        // Waits for both conditions: the view model must list a video bomb, and the team row must
        // be composed, because the click below needs that node.
        waitFor { gadgets.state.value.gadgetList.any { it.gadgetType == GadgetType.VideoBomb } && shown("Red Foxes") }
        val bomb = gadgets.state.value.gadgetList.first { it.gadgetType == GadgetType.VideoBomb }
        // The bomb is selected through the view model rather than by tapping its tile.
        gadgets.onGadgetSelected(bomb)
        compose.onNodeWithText("Red Foxes").performClick()
        // The send button carries the chat's localized send label.
        compose.onNodeWithText(LocalizationManager.chatSend()).performClick()
        compose.waitForIdle()
        // the camera opened for the bomb; what its confirmed preview hands back
        val camera = shadowOf(compose.activity).nextStartedActivityForResult
        // The intent must name OpenCamera as its component.
        assertEquals(OpenCamera::class.java.name, camera.intent.component?.className)
        // The test writes the camera's output itself: 64 bytes at the KEY_NEW_FILE path that the
        // app passed, with the parent directories created first.
        val video = File(camera.intent.getStringExtra("KEY_NEW_FILE")!!).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(64) { it.toByte() }) }
        // The path the app asks for has an mp4 extension for a video bomb.
        assertEquals("mp4", video.extension)
        // The result is RESULT_OK with a one-element list holding the file's path under
        // KEY_RESULT_MEDIA, matched to the camera's own intent.
        shadowOf(compose.activity).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("KEY_RESULT_MEDIA", arrayListOf(video.path)))
        // The localized sent-message carries the bomb's name.
        waitFor { shown(LocalizationManager.gadgetSent(bomb.name)) }
        // Polls the server's fotos path for event 1 and this team's id. While the file is not
        // there yet, readBytes throws, runCatching turns that into a failure, and the poll tries
        // again.
        waitFor { runCatching { URL(server.baseUrl + "fotos/event_1_teamId_${EventManager.teamId}/${video.name}").readBytes() }.isSuccess }
        // the server's echo gives the sent bomb its log id
        waitFor { GadgetManager.interactionsList.any { it.gadgetId == bomb.id && it.content == video.name && it.id != 0L } }
    }

    @Test
    fun photoBombOfAnotherTeamIsDownloadedAndShown() {
        // the Red Foxes' own client: logs in, uploads a photo and sends it as a photo bomb to this team
        val http = OkHttpClient()
        // A local helper that posts body, empty by default, to the server. It parses the reply and
        // returns its "data" object, and any missing body or key throws through !!.
        fun post(path: String, body: okhttp3.RequestBody = ByteArray(0).toRequestBody()) = Json.parseToJsonElement(http.newCall(
            Request.Builder().url(server.baseUrl + path).post(body).build()).execute().body!!.string()).jsonObject["data"]!!.jsonObject
        // The token from the other team's login signs both the upload and the socket message.
        val token = post("appuser/login/gametype/1/?email=fox@example.com&password=" + GameServer.sha1("secretfox@example.com"))["token"]!!.jsonPrimitive.content
        val photo = GameServer.png(200, 30, 30)
        // Uploads the PNG as the multipart "file" part under fox_bomb.png for event 1, so this app
        // can download it by that name later.
        post("appfileupload/upload/gametype/1/?token=$token&eventId=1&filename=fox_bomb.png", MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "fox_bomb.png", photo.toRequestBody("image/png".toMediaType())).build())
        // The bomb's id comes from this app's own gadget list, so the socket message refers to a
        // gadget the app knows.
        val bomb = GadgetManager.gadgetList.first { it.gadgetType == GadgetType.PhotoBomb }
        // received after the greeting's text bomb, so it runs longer and comes first
        waitFor { GadgetManager.activeReceivedGadget != null }
        // Advances Robolectric's system clock by two seconds before the photo bomb is sent.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // The socket message carries the token, event 1, the type gadget_activated, this app's
        // team id as the target and the uploaded file name as content. Its listener ignores every
        // reply.
        http.newWebSocket(Request.Builder().url(server.webSocketUrl).build(), object : WebSocketListener() {})
            .send("""{"token":"$token","event":1,"type":"gadget_activated","message":{"gadget_id":${bomb.id},"target_team_id":${EventManager.teamId},"content":"fox_bomb.png"}}""")

        // The photo bomb must replace the text bomb as the active received gadget.
        waitFor { GadgetManager.activeReceivedGadget?.gadgetId == bomb.id }
        val received = GadgetManager.activeReceivedGadget!!
        assertEquals("fox_bomb.png", received.content)
        // The downloaded media must equal the uploaded PNG byte for byte.
        assertTrue(received.bombMedia!!.dorvarioFile.byteArray.contentEquals(photo))
        // Composes the received-bomb view with this gadget and lets it settle; nothing on screen
        // is asserted.
        compose.setContent { ReceivedBombGadget(received) {} }
        compose.waitForIdle()
    }
}
