/*
 * Checks MainViewModel's sub-menu selection. A sub menu backed by a main menu switches to that
 * menu and emits exactly one NavigateToMenu effect. A sub menu without one keeps the current menu
 * and only sets its media use, and selecting null clears that media use again.
 */
package com.dorvario.tabgame.viewmodels

import android.os.Looper
import com.dorvario.core.TestCoreApplication
import com.dorvario.menu.SubMenu
import com.dorvario.tasks.MediaUsageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestCoreApplication::class)
class MainViewModelTest {

    @Test
    fun subMenuOfAMainMenuSwitchesToItAndAsksToNavigate() {
        val model = MainViewModel()
        val effects = mutableListOf<MainEffect>()
        // Main.immediate starts the collector at once, before the selection, so no effect is
        // missed.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { model.effect.collect { effects += it } }
        // The first sub menu whose main menu differs from the current one, so that the switch
        // shows.
        val subMenu = SubMenu.entries.first { it.asMainMenu != null && it.asMainMenu != model.state.value.currentMenu }

        model.onSelectSubMenu(subMenu)
        // Idling the main looper lets the collector receive the effect before the asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(subMenu.asMainMenu, model.state.value.currentMenu)
        assertEquals(listOf(NavigateToMenu(subMenu.asMainMenu!!)), effects)
        scope.cancel()
    }

    @Test
    fun subMenuWithoutMainMenuOnlyStartsItsMediaUse() {
        val model = MainViewModel()
        val menu = model.state.value.currentMenu
        model.onSelectSubMenu(SubMenu.QR)
        assertEquals(menu, model.state.value.currentMenu)
        assertEquals(SubMenu.QR, model.state.value.currentSubMenu)
        assertEquals(MediaUsageType.CHECKIN_QR, model.state.value.mediaUsageType)
        // Selecting null must clear the media use.
        model.onSelectSubMenu(null)
        assertTrue(model.state.value.mediaUsageType == null)
    }
}
