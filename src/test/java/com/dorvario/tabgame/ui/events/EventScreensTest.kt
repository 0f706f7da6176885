/*
 * Runs event selection, the more-events list, the purchase flow and the event loading screen with
 * its welcome dialog as Robolectric activities against the base class's GameServer. Before each
 * test the service is bound and location, camera and storage permissions are granted. The queue of
 * started activities is then emptied and the seed account logs in over HTTP. Tests tap Compose
 * nodes by their localized or seeded text, read the next started intent, and feed scanner and
 * camera results back through receiveResult. Each test then checks the event id that EventManager
 * holds. The welcome helpers need loading() to run first, and then the page steps in the dialog's
 * order.
 */
package com.dorvario.tabgame.ui.events

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.dorvario.camera.OpenCamera
import com.dorvario.ixtanix.ARActivity
import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.UserManager
import com.dorvario.qr.DorvarioQR
import com.dorvario.tabgame.OnStandInServer
import com.dorvario.tabgame.ui.home.MainActivity
import com.dorvario.tabgame.ui.settings.EventsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Base64

/** Choosing, scanning, buying and loading an event, the welcome dialog and the GPS question, on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EventScreensTest : OnStandInServer() {
    /**
     * As in the start-screen tests, the rule hosts no activity: activities are built with
     * Robolectric, and the rule finds and drives their Compose content.
     */
    @get:Rule
    override val compose = createEmptyComposeRule()

    @Before
    fun loginOnServer() {
        compose.mainClock.autoAdvance = false // frames follow the test's steps: endless animations never idle
        bindDorvarioService(ownBinder = true)
        // The app holds these permissions from the start, so the flows under test see them as
        // already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        UserManager.deleteToken() // a fresh login on this test's server
        // Drains activities started by earlier steps, so nextStarted() sees only starts made by
        // this test.
        while (shadowOf(app).nextStartedActivity != null) continue
        // Logs in through the manager with empty callbacks. Success is checked by waiting on the
        // stored login state.
        UserManager.sendLoginRequest("test@example.com", "test1234", {}, {})
        waitFor { UserManager.isLoggedIn() }
    }

    /**
     * Polls until an activity is started and returns its intent. Each call consumes one queued
     * start, and the call fails when waitFor times out.
     */
    private fun nextStarted(): Intent {
        var next: Intent? = null
        waitFor { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    private fun base64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    /**
     * Builds event selection and takes it to resumed, so the following taps find its Compose
     * content.
     */
    private fun eventSelection(): Activity = Robolectric.buildActivity(EasyEventSelectionActivity::class.java).setup().get()

    @Test
    fun mainEventIsLoaded() {
        eventSelection()
        // The seeded event's title is its button on the selection screen.
        compose.onNodeWithText("Old Town Rally").performClick()
        assertEquals(EventLoadingActivity::class.java.name, nextStarted().component?.className)
        // Choosing it made event 1 the current event.
        assertEquals(1, EventManager.getCurrentEventId())
    }

    @Test
    fun scannedEventCodeSelectsThatEvent() {
        val activity = eventSelection()
        // The QR button opens the scanner activity with code recognition allowed.
        compose.onNodeWithText(LocalizationManager.qrCode()).performClick()
        val scanner = nextStarted()
        assertEquals(ARActivity::class.java.name, scanner.component?.className)
        assertTrue(scanner.getBooleanExtra(ARActivity.PARAM_ALLOW_CODE_RECOGNITION, false))
        // Hands back a scan result the way the scanner would, with the code Base64-encoded. Event
        // 2 is then expected to be loaded.
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra(ARActivity.KEY_QR_SCANNED, base64("harbour_night")))
        assertEquals(EventLoadingActivity::class.java.name, nextStarted().component?.className)
        assertEquals(2, EventManager.getCurrentEventId())
    }

    @Test
    fun eventPickedFromTheListIsLoadedOnce() {
        eventSelection()
        compose.onNodeWithText(LocalizationManager.easyEventGoToList()).performClick()
        waitFor { shown(LocalizationManager.eventsPublic()) }
        compose.onNodeWithText(LocalizationManager.eventsPublic()).performClick()
        waitFor { shown("Riverside Walk") }
        compose.onNodeWithText("Riverside Walk").performClick()
        assertEquals(EventLoadingActivity::class.java.name, nextStarted().component?.className)
        // After idling, no second start follows, so the pick loaded the event exactly once.
        compose.waitForIdle()
        assertNull(shadowOf(app).nextStartedActivity)
        // The event picked from the list has id 3.
        assertEquals(3, EventManager.getCurrentEventId())
    }

    /** Taps the paid event on the premium tab of More events; its scanned code made it known. */
    private fun tapPremiumEvent() {
        // Only readNewQRCode's first callback is set. The other three are left empty, so a failure
        // shows up as the wait timing out.
        var known = false
        EventManager.readNewQRCode(DorvarioQR(base64("harbour_night")), { known = true }, {}, {}, {})
        waitFor { known }
        // The events activity is built but not kept: all taps go through the Compose rule.
        Robolectric.buildActivity(EventsActivity::class.java).setup()
        waitFor { shown(LocalizationManager.eventsPremium()) }
        compose.onNodeWithText(LocalizationManager.eventsPremium()).performClick()
        waitFor { shown("Harbour Night") }
        compose.onNodeWithText("Harbour Night").performClick()
    }

    @Test
    fun premiumEventIsAnsweredUnpaid() {
        tapPremiumEvent()
        // Unpaid, the tap ends on the cancel text, and no activity is started.
        waitFor { shown(LocalizationManager.eventPurchaseCancel()) }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun paidPremiumEventIsRecordedThenLoaded() {
        // The test purchase's product id names event 2's ticket. Its payload holds the order id
        // and price as a JSON string nested inside the JSON.
        BillingClient.testPurchase = Purchase("""{"productId":"event_2_ticket","purchaseToken":"t2",
            "developerPayload":"{\"productId\":\"event_2_ticket\",\"orderId\":\"GPA.2\",\"price\":\"4.99\"}"}""", "")
        tapPremiumEvent()
        // The success dialog must be confirmed with OK before loading of event 2 starts.
        waitFor { shown(LocalizationManager.eventPurchaseSuccess()) }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        assertEquals(EventLoadingActivity::class.java.name, nextStarted().component?.className)
        assertEquals(2, EventManager.getCurrentEventId())
    }

    /** Opens the loading screen of event 1 and waits for the welcome dialog's first page. */
    private fun loading(): Activity {
        // Selects event 1 with an empty callback, before the flags are reset and the screen is
        // built.
        EventManager.chooseEvent(1) {}
        EventManager.didShowWelcomeDialog = false // the new team on this test's server has not seen it
        EventManager.isLoadingEventData = false // no load of an earlier test's server runs on
        val activity = Robolectric.buildActivity(EventLoadingActivity::class.java).setup().get()
        // Either the first page with the event title or the team page may show first, and either
        // one ends the wait.
        waitFor { shown(LocalizationManager.welcomeTeamAndPhotoTitleEvaluated()) || shown(EventManager.eventTitle) }
        return activity
    }

    /** The forward arrow has no text: it sits at the bottom end of the dialog card that holds [pageText]. */
    private fun next(pageText: String) = compose.onAllNodes(hasText(pageText))[0].onParent()
        .performTouchInput { click(Offset(width - 32.dp.toPx(), height - 30.dp.toPx())) }

    /**
     * Taps the photo button, checks that the camera opens, and returns a file path as its result,
     * so the dialog holds a team photo.
     */
    private fun teamPhotoFromCamera(activity: Activity) {
        compose.onNodeWithText(LocalizationManager.welcomePhotoSelect()).performClick()
        val camera = nextStarted()
        assertEquals(OpenCamera::class.java.name, camera.component?.className)
        // Eight bytes written to the app's files directory give the result an existing path.
        val photo = File(app.filesDir, "team.jpg").apply { writeBytes(ByteArray(8)) }.absolutePath
        // The result goes back to the loading activity through its shadow, as the camera's return
        // would.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(OpenCamera.KEY_RESULT_MEDIA, arrayListOf(photo)))
    }

    @Test
    fun welcomeNeedsTheTeamPhotoBeforeTheNextPage() {
        loading()
        // Leaves the first page, the one that shows the event title.
        next(EventManager.eventTitle)
        val teamPage = LocalizationManager.welcomeTeamAndPhotoTitleEvaluated()
        waitFor { shown(teamPage) }
        // A team name alone, with no photo, must not get past the team page.
        compose.onNode(hasSetTextAction() and hasText(LocalizationManager.welcomeTeamPlaceholder())).performTextInput("Tom's team")
        next(teamPage)
        // The forward arrow stays on the page and shows the photo error instead.
        waitFor { shown(LocalizationManager.welcomePhotoError()) }
    }

    /** Fills every page of the welcome dialog and starts. */
    private fun answerWelcome(activity: Activity) {
        next(EventManager.eventTitle)
        waitFor { shown(LocalizationManager.welcomeTeamAndPhotoTitleEvaluated()) }
        // The photo is taken while the team page is shown, before the team name is typed.
        teamPhotoFromCamera(activity)
        compose.onNode(hasSetTextAction() and hasText(LocalizationManager.welcomeTeamPlaceholder())).performTextInput("Tom's team")
        next(LocalizationManager.welcomeTeamAndPhotoTitleEvaluated())
        waitFor { shown(LocalizationManager.welcomeParticipantsTitle()) }
        compose.onNode(hasSetTextAction() and hasText(LocalizationManager.welcomeParticipantsPlaceholder())).performTextInput("Tom")
        // Start ends the dialog on the participants page.
        compose.onNodeWithText(LocalizationManager.start()).performClick()
    }

    @Test
    fun loadedEventOpensTheDashboardAfterTheWelcome() {
        answerWelcome(loading())
        // Finishing the dialog records it as shown, and the dashboard opens next.
        assertTrue(EventManager.didShowWelcomeDialog)
        assertEquals(MainActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun gpsQuestionOpensTheLocationSettings() {
        // The device reports a GPS feature but has the provider switched off, so after the welcome
        // the app asks for GPS to be turned on.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        answerWelcome(loading())
        waitFor { shown(LocalizationManager.gpsEnable()) }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()
        // OK on the question opens the system location settings, which is checked by the intent's
        // action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().action)
    }
}
