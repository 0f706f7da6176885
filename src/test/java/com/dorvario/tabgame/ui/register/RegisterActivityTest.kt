/*
 * One test covers registration end to end. The @Before stops automatic frames and binds the
 * service with its own binder. The test sets up RegisterActivity and expects it to start
 * DorvarioService, then taps the terms link and expects a view intent. It fills the four fields
 * and tries to register without the two toggles, which brings up the acceptance notice. It then
 * turns both toggles on and registers again, which must end with the success message.
 */
package com.dorvario.tabgame.ui.register

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.OnStandInServer
import com.dorvario.tabgame.utils.DorvarioService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Registration from the manifest's TabGame on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest : OnStandInServer() {
    /**
     * An empty rule: it finds the composition of the RegisterActivity that Robolectric sets up.
     */
    @get:Rule
    override val compose = createEmptyComposeRule()

    @Before
    fun pointAppAtServer() {
        compose.mainClock.autoAdvance = false // frames follow the test's steps: endless animations never idle
        bindDorvarioService(ownBinder = true)
    }

    /**
     * Finds the single editable node whose text includes the hint and types into it. onNode throws
     * if none, or more than one, matches.
     */
    private fun type(hint: String, text: String) = compose.onNode(hasSetTextAction() and hasText(hint)).performTextInput(text)

    @Test
    fun registrationNeedsTheTermsThenSucceeds() {
        Robolectric.buildActivity(RegisterActivity::class.java).setup()
        // nextStartedService removes the first intent that was started, and that intent must be
        // the service's.
        assertEquals(DorvarioService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        // Triggers OnClick on the first clickable node that carries the terms text.
        compose.onAllNodes(hasText(LocalizationManager.teamsAndConditions()) and hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)
        var link: Intent? = null
        // Polls until the link's intent has been started.
        waitFor { link = shadowOf(app).nextStartedActivity; link != null }
        assertEquals(Intent.ACTION_VIEW, link!!.action)

        type(LocalizationManager.registerUsername(), "Nina")
        type(LocalizationManager.registerEmail(), "nina@example.com")
        type(LocalizationManager.registerPassword(), "secret12")
        type(LocalizationManager.registerPasswordConfirm(), "secret12")
        // This first attempt comes before any toggle is on.
        compose.onNode(hasText(LocalizationManager.registerBtn()) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        // Without the toggles the acceptance notice appears in place of the success message.
        waitFor { shown(LocalizationManager.registerAcceptPP()) }
        compose.onNodeWithText(LocalizationManager.ok()).performClick()

        // Turns on the first two toggleable nodes in tree order.
        compose.onAllNodes(isToggleable()).apply { get(0).performSemanticsAction(SemanticsActions.OnClick); get(1).performSemanticsAction(SemanticsActions.OnClick) }
        compose.onNode(hasText(LocalizationManager.registerBtn()) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        // Both toggles on, so the same form now registers.
        waitFor { shown(LocalizationManager.registerMsgOk()) }
    }
}
