/*
 * Drives the splash and login activities through Robolectric against the GameServer that the base
 * class starts for each test. Each test checks which activity the flow starts next, or which of
 * the app's localized messages appears. Before each test, setup logs out, clears any scanned code
 * and binds the service with its own binder. Activities are built with buildActivity().setup(),
 * and their Compose content is found and tapped through the rule. waitFor pumps frames and the
 * main looper until the server's answers have arrived. The next activity is read from the
 * application shadow's queue of started intents, and each read removes one.
 */
package com.dorvario.tabgame.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.managers.UserManager
import com.dorvario.tabgame.OnStandInServer
import com.dorvario.tabgame.ui.events.EasyEventSelectionActivity
import com.dorvario.tabgame.ui.events.EventLoadingActivity
import com.dorvario.tabgame.ui.login.LoginActivity
import com.dorvario.tabgame.ui.splash.SplashActivity
import com.dorvario.tabgame.utils.DorvarioService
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
import java.util.Base64

/** The start-up and account jobs, from the manifest's TabGame on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest : OnStandInServer() {
    /**
     * The rule hosts no activity of its own: the tests build their activities, and the rule only
     * finds and drives their Compose content.
     */
    @get:Rule
    override val compose = createEmptyComposeRule()

    @Before
    fun pointAppAtServer() {
        compose.mainClock.autoAdvance = false // frames follow the test's steps: endless animations never idle
        UserManager.deleteToken() // each test starts logged out on its own server, with no code scanned
        SettingsManager.setScannedDorvarioQR(null)
        // The binding is registered before any activity is built, so an activity that binds the
        // service when it resumes receives it.
        bindDorvarioService(ownBinder = true)
    }

    /**
     * Finds the single editable node whose text equals [hint]; onNode fails if no node matches or
     * more than one does.
     */
    private fun field(hint: String): SemanticsNodeInteraction =
        compose.onNode(hasSetTextAction() and hasText(hint))

    /**
     * Pops the next queued started activity, or returns null when none was started since the last
     * read. For this reason the tests poll it inside waitFor.
     */
    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * Compose content exists when this returns.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    @Test
    fun firstStartShowsPrivacyPolicyThenLogin() {
        // A stored read version of 0 makes the policy count as unread, so the splash screen shows
        // it with its accept button.
        SettingsManager.storePrivacyPolicyReadVersion(0)
        open(SplashActivity::class.java)
        waitFor { shown(LocalizationManager.accept()) }
        compose.onNodeWithText(LocalizationManager.accept()).performClick()
        var next: String? = null
        // The popped class name is kept from inside the condition, because a second nextStarted()
        // would return the next start or null.
        waitFor { next = nextStarted(); next != null }
        assertEquals(LoginActivity::class.java.name, next)
        // Accepting stored the read version, so a later start would skip the policy.
        assertFalse(SettingsManager.shouldShowPrivacyPolicy())
    }

    @Test
    fun resumedActivityStartsAndBindsTheService() {
        open(LoginActivity::class.java)
        // Just opening the login screen started the service and bound a connection, with no user
        // action.
        assertEquals(DorvarioService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        assertTrue(shadowOf(app).boundServiceConnections.isNotEmpty())
    }

    @Test
    fun loginWithSeedAccountOpensEventSelectionAndWrongPasswordShowsTheAppsMessage() {
        val activity = open(LoginActivity::class.java)
        field(LocalizationManager.loginEmail()).performTextInput("test@example.com")
        field(LocalizationManager.loginPassword()).performTextInput("wrong")
        compose.onNodeWithText(LocalizationManager.loginBtn()).performClick()
        // The wrong password is rejected, and the app shows its invalid-credentials text, which OK
        // closes.
        waitFor { shown(LocalizationManager.errorCodeInvalidCredentials()) }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        // Index 1 is the second editable node, the password field. Replacing its text drops
        // "wrong" before the right password goes in.
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("test1234")
        compose.onNodeWithText(LocalizationManager.loginBtn()).performClick()
        var next: String? = null
        waitFor { next = nextStarted(); next != null }
        assertEquals(EasyEventSelectionActivity::class.java.name, next)
        // After a good login the token is stored, and the login screen finishes itself once event
        // selection starts.
        assertTrue(UserManager.isLoggedIn() && activity.isFinishing)
    }

    @Test
    fun emptyLoginShowsTheAppsMessage() {
        open(LoginActivity::class.java)
        compose.onNodeWithText(LocalizationManager.loginBtn()).performClick()
        waitFor { shown(LocalizationManager.errorCodeIsEmpty()) }
    }

    @Test
    fun guestNameFromThePopupLogsIn() {
        open(LoginActivity::class.java)
        // The guest popup is recognised by its question text, and its name field by the username
        // hint.
        compose.onNodeWithText(LocalizationManager.loginWithoutRegistration()).performClick()
        waitFor { shown(LocalizationManager.demoQuestion()) }
        field(LocalizationManager.registerUsername()).performTextInput("Guest Gina")
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        // Login is checked first, then the start of event selection. Each poll pops one started
        // activity, so any other start is dropped on the way.
        waitFor { UserManager.isLoggedIn() }
        waitFor { nextStarted() == EasyEventSelectionActivity::class.java.name }
    }

    @Test
    fun guestWithoutANameShowsTheAppsMessage() {
        open(LoginActivity::class.java)
        compose.onNodeWithText(LocalizationManager.loginWithoutRegistration()).performClick()
        waitFor { shown(LocalizationManager.demoQuestion()) }
        // Pressing OK with the name field left empty shows the empty-field message instead of
        // logging in.
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        waitFor { shown(LocalizationManager.errorCodeIsEmpty()) }
        assertFalse(UserManager.isLoggedIn())
    }

    @Test
    fun passwordResetAnswersAKnownAndAnUnknownAddress() {
        open(LoginActivity::class.java)
        // The unknown address comes first, so the second pass also checks that the popup opens
        // again after an answer has been closed.
        for ((email, answer) in listOf("nobody@example.com" to LocalizationManager.errorCodeEmailUnknown(),
                "test@example.com" to LocalizationManager.forgotPwAnswer())) {
            // below the fold of the scrolling card: its click action, as a scrolled-to tap would do
            compose.onNodeWithText(LocalizationManager.forgotPwRequest()).performSemanticsAction(SemanticsActions.OnClick)
            waitFor { shown(LocalizationManager.forgotPwMessage()) }
            // the popup's field has the login field's hint: the one in the dialog window
            compose.onNode(hasSetTextAction() and hasText(LocalizationManager.loginEmail()) and hasAnyAncestor(isDialog())).performTextInput(email)
            compose.onNodeWithText(LocalizationManager.ok()).performClick()
            // The answer shows as the app's text for that case, and the second OK closes it before
            // the next pass.
            waitFor { shown(answer) }
            compose.onNodeWithText(LocalizationManager.ok()).performClick()
        }
    }

    /** Starts the app from a QR login link for [login] and returns the activity it goes on to. */
    private fun startWithQrLogin(login: String): String? {
        // With the policy read, the splash screen acts on the link directly instead of showing the
        // policy first.
        SettingsManager.setPrivacyPolicyRead()
        // The login string is Base64-encoded into the link's last path segment, after the e/1/d
        // segments.
        val code = Base64.getEncoder().encodeToString(login.toByteArray())
        // The scheme comes from the settings, so this link carries the scheme the app's settings
        // name.
        val link = Uri.parse("${SettingsManager.targetScheme}://play.example.org/e/1/d/$code")
        // An ACTION_VIEW intent with the link, as when the link is opened from outside the app.
        open(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, link, app, SplashActivity::class.java))
        var next: String? = null
        waitFor { next = nextStarted(); next != null }
        return next
    }

    @Test
    fun qrLoginLinkAtStartLogsInAndLoadsTheEvent() {
        // A login the server knows leads to the event loading screen with the token stored.
        assertEquals(EventLoadingActivity::class.java.name, startWithQrLogin("old_town_autoLogin_test"))
        assertTrue(UserManager.isLoggedIn())
    }

    @Test
    fun failedQrLoginAtStartStillGoesOnToTheLogin() {
        // An unknown login does not stop the start-up: the splash screen still goes on to the
        // login screen.
        assertEquals(LoginActivity::class.java.name, startWithQrLogin("old_town_autoLogin_unknown"))
    }

    @Test
    fun backOnLoginAsksBeforeLeaving() {
        val activity = open(LoginActivity::class.java)
        // onBackPressed is deprecated, but on a ComponentActivity it still goes through the back
        // dispatcher to the screen's back handling.
        @Suppress("DEPRECATION") activity.onBackPressed()
        waitFor { shown(LocalizationManager.dialogExitReally()) }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        // Confirming the exit dialog finishes the login activity.
        assertTrue(activity.isFinishing)
    }
}
