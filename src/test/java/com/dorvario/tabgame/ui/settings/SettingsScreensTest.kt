/*
 * Drives the settings, account, language, device-information and developer screens as real
 * activities under Robolectric, against the server that OnStandInServer provides. Each test builds
 * its activity with open and then finds elements by their localized text. It checks which activity
 * was started, read from the shadow application by nextStarted or waitForStarted, and what ended
 * up in the settings, debug and user managers. Developer switches have no text of their own, so
 * switchOf finds each one by the screen row of its title. After every test, resetAndLogOut
 * restores the stored language, debug mode and login, so the tests can run in any order.
 */
package com.dorvario.tabgame.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.dorvario.managers.DebugManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.UserManager
import com.dorvario.tabgame.OnStandInServer
import com.dorvario.tabgame.ui.developer.DeveloperActivity
import com.dorvario.tabgame.ui.events.EventLoadingActivity
import com.dorvario.tabgame.ui.home.MainActivity
import com.dorvario.tabgame.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings and developer jobs, from the manifest's TabGame on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest : OnStandInServer() {
    /**
     * The empty rule launches no activity of its own. Each test builds its activity with
     * Robolectric, and the rule works on whatever Compose content that activity sets.
     */
    @get:Rule
    override val compose = createEmptyComposeRule()

    /**
     * Read once when the test instance is built, before the test changes it. If it is null,
     * resetAndLogOut stores English instead.
     */
    private val language = SettingsManager.selectedLanguage

    /**
     * bindDorvarioService is inherited from OnStandInServer and runs before every test.
     */
    @Before
    fun bindService() = bindDorvarioService()

    @After
    fun resetAndLogOut() {
        // Language and debug mode are stored: later tests start from the defaults again.
        SettingsManager.storeSelectedLanguage(language ?: "en")
        // Switched off even after tests that never switched it on, because the developer tests do
        // switch it on.
        DebugManager.setIsInDebugMode(false)
        // Logging out comes last, and the main looper is then idled, so anything the logout or the
        // test posted to the main thread runs before the next test starts.
        UserManager.logOutUser()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call takes one intent off the shadow application's queue of started activities. It
     * returns that intent's class name, or null if nothing was started since the last call.
     */
    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    private fun waitForStarted(): String? {
        // Set inside the polling lambda, so the intent taken by the poll that succeeded is the one
        // returned; it is not read a second time.
        var next: String? = null
        // Screens recompose on the test's frame clock, which waitForIdle advances.
        waitFor { compose.waitForIdle(); next = nextStarted(); next != null }
        return next
    }

    /** The switch in the same row as the developer screen's title. */
    private fun switchOf(title: String): SemanticsNodeInteraction {
        // The title is scrolled into view first, so its bounds and the switch bounds are measured
        // in the same visible layout.
        val row = compose.onNodeWithText(title).performScrollTo().fetchSemanticsNode().boundsInRoot
        // A switch belongs to the row whose vertical span it overlaps. Example: a title spanning
        // 200 to 248 and switches spanning 150 to 190 and 210 to 240; only the second has top <
        // 248 and bottom > 200. first throws if no toggleable node overlaps the row.
        val id = compose.onAllNodes(isToggleable()).fetchSemanticsNodes()
            .first { it.boundsInRoot.top < row.bottom && it.boundsInRoot.bottom > row.top }.id
        // The matcher compares the semantics id of the node found above, so every later click
        // reaches that same switch.
        return compose.onNode(SemanticsMatcher("switch of $title") { it.id == id })
    }

    private fun inTheMenu(title: String): SemanticsNodeInteraction {
        // the menu is the first list; a tablet shows the selected page's lists beside it
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(title))
        // The node is looked up again after the scroll. The lookup fails if the title text appears
        // more than once on screen.
        return compose.onNodeWithText(title)
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so its Compose content
     * exists before the test queries it.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type, Intent(app, type)).setup().get()

    @Test
    fun logOutFromTheAccountPageReturnsToTheStart() {
        // A token is stored directly instead of logging in, so only the logout path is exercised.
        UserManager.storeToken("token")
        val activity = open(AccountInfoActivity::class.java)
        compose.onNodeWithText(LocalizationManager.settingsLogout()).performClick()
        assertEquals(SplashActivity::class.java.name, waitForStarted())
        // Waited for instead of asserted at once, so the login may be cleared after the start
        // screen is launched.
        waitFor { !UserManager.isLoggedIn() }
        // The account page must finish itself, not just launch the start screen on top of itself.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deleteAccountRefusesAWrongPasswordThenDeletesAndReturnsToTheStart() {
        // A real login is needed here, unlike the logout test, because the server checks the
        // password before it deletes the account.
        logInAndCheckIn()
        open(AccountInfoActivity::class.java)
        compose.onNodeWithText(LocalizationManager.myAccountDelete()).performClick()
        // Types the e-mail and password into the editable nodes whose text matches their labels.
        // It then presses OK twice: once for the form and once for the confirmation dialog.
        fun delete(password: String) {
            compose.onNode(hasSetTextAction() and hasText(LocalizationManager.registerEmail())).performTextInput("test@example.com")
            compose.onNode(hasSetTextAction() and hasText(LocalizationManager.loginPassword())).performTextInput(password)
            compose.onNodeWithText(LocalizationManager.ok()).performClick()
            compose.onNodeWithText(LocalizationManager.ok()).performClick() // the confirmation
        }
        // The wrong password must bring up the invalid-credentials error before the right password
        // is tried.
        delete("wrong")
        waitFor { compose.onAllNodes(hasText(LocalizationManager.errorCodeInvalidCredentials())).fetchSemanticsNodes().isNotEmpty() }
        delete("test1234")
        waitFor { compose.onAllNodes(hasText(LocalizationManager.myAccountDeleteSuccess())).fetchSemanticsNodes().isNotEmpty() }
        // The OK on the success message leads to the start screen.
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        assertEquals(SplashActivity::class.java.name, waitForStarted())
        waitFor { !UserManager.isLoggedIn() }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun settingsOnATabletLogOutFromTheAccountBesideTheMenu() {
        UserManager.storeToken("token")
        open(SettingsActivity::class.java)
        inTheMenu(LocalizationManager.myAccount()).performClick()
        compose.onNodeWithText(LocalizationManager.settingsLogout()).performClick()
        assertEquals(SplashActivity::class.java.name, waitForStarted())
        waitFor { !UserManager.isLoggedIn() }
    }

    @Test
    fun settingsOnAPhoneOpenTheirPagesAndGoBackToTheEvent() {
        val settings = open(SettingsActivity::class.java)
        // On a phone each menu entry starts its own activity. Robolectric only records a started
        // activity and does not show it, so the settings menu stays in the tree for the next
        // click.
        inTheMenu(LocalizationManager.settingsMoreEvents()).performClick()
        assertEquals(EventsActivity::class.java.name, waitForStarted())
        inTheMenu(LocalizationManager.settingsDeviceInformation()).performClick()
        assertEquals(DeviceInfoActivity::class.java.name, waitForStarted())
        inTheMenu(LocalizationManager.settingsBackToEvent()).performClick()
        // Back to event finishes the settings activity instead of starting another. waitForIdle
        // runs inside the poll so that the click's recomposition happens.
        waitFor { compose.waitForIdle(); settings.isFinishing }
    }

    @Test
    fun languageChangeChecksInAgainInTheNewLanguage() {
        // Logged in and checked in, so the language change has an event to check into again, which
        // ends on MainActivity.
        logInAndCheckIn()
        open(LanguageActivity::class.java)
        compose.onNodeWithText(LocalizationManager.langDE()).performClick()
        assertEquals(MainActivity::class.java.name, waitForStarted())
        // Both the stored setting and the language the texts are drawn from must have changed.
        // resetAndLogOut restores the stored setting afterwards.
        assertEquals("de", SettingsManager.selectedLanguage)
        assertEquals("de", LocalizationManager.langId())
    }

    @Test
    fun sevenTapsOnTheVersionOpenTheDeveloperTools() {
        open(DeviceInfoActivity::class.java)
        val version = compose.onNodeWithText(LocalizationManager.deviceAppVersion())
        // Six taps must start nothing. nextStarted is read without waiting, so the seventh tap
        // must start the developer screen as part of the click itself.
        repeat(6) { version.performClick() }
        assertEquals(null, nextStarted())
        version.performClick()
        assertEquals(DeveloperActivity::class.java.name, nextStarted())
    }

    @Test
    fun developerSwitchesWriteTheirSettingsAndTheServerSwitchRestartsTheApp() {
        DebugManager.setIsInDebugMode(true)
        // The current values are read first, so each assert checks for a flip whichever value was
        // stored before.
        val hidden = SettingsManager.hideProfile()
        val testServer = SettingsManager.isTestServer
        open(DeveloperActivity::class.java)
        switchOf("toggleHideProfile").performClick()
        assertEquals(!hidden, SettingsManager.hideProfile())
        // The second click puts the stored hide-profile value back.
        switchOf("toggleHideProfile").performClick()
        // Changing the server starts the start screen and leaves the user logged out, as the next
        // three lines check.
        switchOf("Use Testserver").performClick()
        assertEquals(SplashActivity::class.java.name, waitForStarted())
        assertEquals(!testServer, SettingsManager.isTestServer)
        assertFalse(UserManager.isLoggedIn())
        // Called last, after the asserts, so the server choice is switched once more for the tests
        // that follow.
        DebugManager.toggleServer()
    }

    @Test
    fun leavingDebugModeReloadsTheEvent() {
        DebugManager.setIsInDebugMode(true)
        open(DeveloperActivity::class.java)
        // Leaving debug mode from its switch leads to EventLoadingActivity, not the start screen.
        switchOf("Toggle DebugMode").performClick()
        assertFalse(DebugManager.isInDebugMode())
        assertEquals(EventLoadingActivity::class.java.name, waitForStarted())
    }
}
