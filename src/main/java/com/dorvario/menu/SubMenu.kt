package com.dorvario.menu

import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager

/**
 * In general submenu items depends on the main menu item and have to be in the MainMenu, if it's not in the MainMenu,
 * it should not appear, because it may be disabled
 */
enum class SubMenu {

    INFO, HIGHSCORE, STATISTIC,

    OP_CALL, CHAT,

    EMERGENCY, GALLERY, GADGETS, CUSTOM1, CUSTOM2, CUSTOM3,

    /**
     * Submenu items without a main menu counterpart
     */
    SELFIE, QR, AR, PW;


    val label: String
        get() = LocalizationManager.subMenuTitleByEnum(this)

    /**
     * check if the submenuitem is also defined by the mainmenu field in the event
     */
    val asMainMenu: Menu?
        get() {
            val mainMenu = EventManager.getMainMenu()
            // The when has no else branch, so a new enum entry will not compile until it gets its
            // own branch here.
            return when (this) {
                INFO -> if (mainMenu.contains(Menu.INFO)) Menu.INFO else null
                HIGHSCORE -> if (mainMenu.contains(Menu.HIGHSCORE)) Menu.HIGHSCORE else null
                STATISTIC -> if (mainMenu.contains(Menu.STATISTIC)) Menu.STATISTIC else null
                // These entries have no Menu counterpart, so they always give null whatever the
                // main menu holds.
                SELFIE, QR, AR, PW -> null
                OP_CALL -> if (mainMenu.contains(Menu.OP_CALL)) Menu.OP_CALL else null
                CHAT -> if (mainMenu.contains(Menu.CHAT)) Menu.CHAT else null
                EMERGENCY -> if (mainMenu.contains(Menu.EMERGENCY)) Menu.EMERGENCY else null
                GALLERY -> if (mainMenu.contains(Menu.GALLERY)) Menu.GALLERY else null
                GADGETS -> if (mainMenu.contains(Menu.GADGETS)) Menu.GADGETS else null
                CUSTOM1 -> if (mainMenu.contains(Menu.CUSTOM1)) Menu.CUSTOM1 else null
                CUSTOM2 -> if (mainMenu.contains(Menu.CUSTOM2)) Menu.CUSTOM2 else null
                CUSTOM3 -> if (mainMenu.contains(Menu.CUSTOM3)) Menu.CUSTOM3 else null
            }
        }
}
