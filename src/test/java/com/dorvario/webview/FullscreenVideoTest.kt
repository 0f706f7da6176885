/*
 * Each test renders CustomView(Menu.CUSTOM2) with a Compose rule after logInAndCheckIn, takes its
 * one DorvarioWebView and plays the web engine's part through Robolectric shadows. It calls the
 * view's clients and its JavaScript interface directly. The full-screen outcome is read from the
 * FullscreenFragment tagged "FULLSCREEN" on a separately built activity.
 */
package com.dorvario.webview

import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.dorvario.menu.Menu
import com.dorvario.tabgame.OnStandInServer
import com.dorvario.tabgame.ui.custom.CustomView
import com.dorvario.tabgame.ui.taskdetails.FullScreenImageViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page's autoplay video plays full screen: the event's custom page "Route" holds one. */
@RunWith(RobolectricTestRunner::class)
class FullscreenVideoTest : OnStandInServer() {
    @get:Rule
    override val compose = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun eventLoaded() = logInAndCheckIn()

    /** Shows the custom page "Route" and returns its web view. */
    private fun routePage(): DorvarioWebView {
        compose.setContent { CustomView(Menu.CUSTOM2) }
        compose.waitForIdle()
        // single() fails the test unless exactly one DorvarioWebView is in the activity's view
        // tree.
        return views(compose.activity.window.decorView).filterIsInstance<DorvarioWebView>().single()
    }

    @Test
    fun autoplayVideoOfAPageOpensFullScreen() {
        // the web views show their full-screen dialog over the app's current activity
        val current = Robolectric.buildActivity(FullScreenImageViewerActivity::class.java).create().start().get()
        val page = routePage()
        // the web engine finishes the page; the template's getLastVideoWithAutoplay() reports the <source> tag
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl)
        // Finishing the page must make the web view evaluate exactly this call, as the last
        // JavaScript it ran.
        assertEquals("javascript:getLastVideoWithAutoplay()", shadowOf(page).lastEvaluatedJavascript)
        // Takes the last <source ...> tag in the page's HTML and passes it to the interface
        // registered as "Android", as the script's answer would.
        val source = Regex("<source[^>]*>").findAll(page.getRawContent()).last().value
        (shadowOf(page).getJavascriptInterface("Android") as WebAppInterface).onLastVideoWithAutoplayReceived(source)
        waitFor { (current.supportFragmentManager.findFragmentByTag("FULLSCREEN") as? FullscreenFragment)?.dialog?.isShowing == true }

        val fullscreen = current.supportFragmentManager.findFragmentByTag("FULLSCREEN") as FullscreenFragment
        val video = views(fullscreen.requireDialog().window!!.decorView).filterIsInstance<DorvarioVideoFullscreenWebView>().single()
        assertTrue(video.getRawContent(), video.getRawContent().contains("src=\"${server.baseUrl}video/route.mp4\""))
        assertEquals("file:///android_asset/html_fullscreen_template.html", shadowOf(video).lastLoadedUrl)
    }

    @Test
    fun customViewClosedWithBackIsReportedHidden() {
        val current = Robolectric.buildActivity(FullScreenImageViewerActivity::class.java).create().start().get()
        val page = routePage()
        var hidden = 0
        // Plays the engine entering full screen with a plain view; the callback counts how often
        // the app reports the custom view as hidden.
        shadowOf(page).webChromeClient!!.onShowCustomView(View(current)) { hidden++ }
        waitFor { (current.supportFragmentManager.findFragmentByTag("FULLSCREEN") as? FullscreenFragment)?.dialog?.isShowing == true }

        (current.supportFragmentManager.findFragmentByTag("FULLSCREEN") as FullscreenFragment).requireDialog().onBackPressed()
        // Runs the work that the back press posted to the main looper before the count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, hidden)
    }

    @Test
    fun phoneLinkWithNoAppForItIsSkipped() {
        Robolectric.buildActivity(FullScreenImageViewerActivity::class.java).create()
        val page = routePage()
        shadowOf(app).checkActivities(true) // as on a tablet: no app takes tel: links
        // Returning true means the web view does not load the tel: link itself.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "tel:+4989123456"))
    }

    @Test
    fun truncatedBase64MediaIsSkipped() {
        // A base64 data URL that is cut short yields no media, whether or not its closing quote is
        // there.
        assertEquals(emptyList<String>(), DorvarioWebView.findMediaStrings("<p>Map</p><img src=\"data:image/png;base64,iVBOR\""))
        assertEquals(emptyList<String>(), DorvarioWebView.findMediaStrings("<p>Map</p><img src=\"data:image/png;base64,iVBOR"))
    }
}
