/*
 * Shows the logout entries from settingsViewModel.menuLogoutList in a padded, rounded Card,
 * handing each row to settingsActivity.MenuItem. A click first writes the row's type into the
 * caller's selectedMenuIdState and then reports that type through onSelectedMenu, so this card and
 * its caller read the same selection.
 */
package com.dorvario.tabgame.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.viewmodels.MenuType
import com.dorvario.tabgame.viewmodels.SettingMenu
import com.dorvario.tabgame.viewmodels.SettingsViewModel

@Composable
internal fun LazyItemScope.SettingsLogoutCard(
    settingsViewModel: SettingsViewModel,
    settingsActivity: SettingsActivity,
    onSelectedMenu: (MenuType) -> Unit,
    selectedMenuIdState: MutableState<MenuType>
) {
    Card(
        modifier = Modifier
            .padding(16.dp),
        shape = RoundedCornerShape(10.dp),
        backgroundColor = colorBackgroundDefault,
        elevation = 4.dp
    ) {
        val menuLogoutList = settingsViewModel.menuLogoutList
        Column {
            // An empty list runs no passes and leaves the Column empty; with three items the
            // indices are 0, 1 and 2, and only index 2 counts as last.
            for (index in 0 until menuLogoutList.size) {
                val menu = menuLogoutList[index]
                // The last item is drawn without a trailing divider
                val isLast = index == menuLogoutList.size - 1
                // Keyed on onSelectedMenu, so the same lambda is kept across recompositions until
                // the caller passes a new callback; each loop pass gets its own remembered slot by
                // call position.
                val onClick = remember(onSelectedMenu) {
                    { it: SettingMenu ->
                        selectedMenuIdState.value = it.type
                        onSelectedMenu(it.type)
                    }
                }
                // Reading the state here subscribes this card to it, so a new selection recomposes
                // the rows with the current value.
                settingsActivity.MenuItem(menu, isLast, selectedMenuIdState.value, onClick)
            }
        }
    }
}
