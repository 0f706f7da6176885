/*
 * Draws the main settings entries from settingsViewModel.menuList as one MenuItem per entry,
 * inside a Card that fills the available size and is padded on the start, end and bottom but not
 * the top. Selection is held in the caller's selectedMenuIdState. A click writes the clicked
 * menu's type there, then passes it to onSelectedMenu, and every row is drawn against that shared
 * value.
 */
package com.dorvario.tabgame.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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
internal fun LazyItemScope.SettingsMenuCard(
    settingsViewModel: SettingsViewModel,
    settingsActivity: SettingsActivity,
    onSelectedMenu: (MenuType) -> Unit,
    selectedMenuIdState: MutableState<MenuType>
) {
    Card(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            .fillMaxSize(),
        shape = RoundedCornerShape(10.dp),
        backgroundColor = colorBackgroundDefault,
        elevation = 4.dp
    ) {
        // The list is read from the view model during composition, and its size bounds the loop
        // below.
        val menuList = settingsViewModel.menuList
        Column {
            // Nothing is drawn inside the Column when menuList is empty. For a list of size 4,
            // isLast is true only at index 3.
            for (index in 0 until menuList.size) {
                val menu = menuList[index]
                // The last item is drawn without a trailing divider
                val isLast = index == menuList.size - 1
                // Remembered with onSelectedMenu as the key, so the lambda is rebuilt only when
                // that callback changes. Each iteration holds its own slot, matched by position in
                // the loop.
                val onClick = remember(onSelectedMenu) {
                    { it: SettingMenu ->
                        selectedMenuIdState.value = it.type
                        onSelectedMenu(it.type)
                    }
                }
                // The current selection is read on every composition, so each row compares itself
                // against the latest selected type.
                settingsActivity.MenuItem(menu, isLast, selectedMenuIdState.value, onClick)
            }
        }
    }
}
