/*
 * Fills a lazy list for the settings menu with three items: a header, then the menu card, then the
 * logout card. Both cards get the same view model, activity, selection callback and selected-menu
 * state object, so they work from one shared selection. Because the class implements Function1
 * over LazyListScope, an instance can be passed where a list-content lambda is expected.
 */
package com.dorvario.tabgame.ui.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.dorvario.tabgame.viewmodels.MenuType
import com.dorvario.tabgame.viewmodels.SettingsViewModel

internal class SettingsMenuLazyListLambda(
    private val settingsViewModel: SettingsViewModel,
    private val activity: SettingsActivity,
    private val onSelectedMenu: (MenuType) -> Unit,
    private val selectedMenuId: MutableState<MenuType>
) : Function1<LazyListScope, Unit> {

    /**
     * Items appear in the order the item calls are made, top to bottom.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            // The item's LazyItemScope receiver is passed on to the header.
            ComposableSingletons_SettingsActivityKt.settingsHeader(this)
        }
        scope.item {
            SettingsMenuCard(
                settingsViewModel = settingsViewModel,
                settingsActivity = activity,
                onSelectedMenu = onSelectedMenu,
                selectedMenuIdState = selectedMenuId
            )
        }
        scope.item {
            SettingsLogoutCard(
                settingsViewModel = settingsViewModel,
                settingsActivity = activity,
                onSelectedMenu = onSelectedMenu,
                selectedMenuIdState = selectedMenuId
            )
        }
    }
}
