package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.R

/**
 * One entry of the settings menu: what it opens, its localized title and the icon drawn beside it.
 */
data class SettingMenu(val type: MenuType, val title: String) {
    val icon: Int
        get() = when (type) {
            MenuType.MORE_EVENT, MenuType.BACK_TO_EVENT -> R.drawable.events
            MenuType.PACK_AND_GO -> R.drawable.menu_gallery
            MenuType.LANGUAGE -> R.drawable.language_flag_englishipad2x
            MenuType.MY_ACCOUNT -> R.drawable.team
            MenuType.LOGOUT -> R.drawable.guest
            else -> R.drawable.menu_info
        }
}
