package com.dorvario.tabgame.ui.settings

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.UserManager
import com.dorvario.tabgame.OnStandInServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Pack & Go from the manifest's TabGame on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PackAndGoTest : OnStandInServer() {
    @get:Rule
    override val compose = createEmptyComposeRule()

    @Before
    fun bindService() = bindDorvarioService()

    @After
    fun logOut() {
        // Logging out ends the event loop and the chat socket, so later tests start without them.
        UserManager.logOutUser()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun packAndGoDownloadsAndUnzipsTheOfflineMedia() {
        logInAndCheckIn()

        Robolectric.buildActivity(PackAndGoActivity::class.java, Intent(app, PackAndGoActivity::class.java)).setup()
        val status = compose.onNodeWithText(LocalizationManager.settingsPackAndGoNotDownloaded()).fetchSemanticsNode().boundsInRoot
        val download = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().first { it.boundsInRoot.top >= status.bottom }.id
        compose.onNode(SemanticsMatcher("download") { it.id == download }).performClick()
        // A task picture from the event's archive, unpacked beside it, and the download noted.
        val picture = File(SettingsManager.privateDir, "event/offline_media/raetsel/task_101.png")
        waitFor { picture.isFile && EventManager.offlineDataDownloadedTimestamp > 0L }
    }
}
