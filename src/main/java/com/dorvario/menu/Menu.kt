/*
 * Main menu entries whose label is looked up from LocalizationManager on every read.
 */
package com.dorvario.menu

import com.dorvario.managers.LocalizationManager

enum class Menu {
    MAP, TASKS, INFO, HIGHSCORE, STATISTIC, OP_CALL, CHAT, EMERGENCY, GALLERY, GADGETS, CUSTOM1, CUSTOM2, CUSTOM3;

    val label: String
        get() = LocalizationManager.menuTitleByEnum(this)
}
