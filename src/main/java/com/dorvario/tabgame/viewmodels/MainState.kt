/*
 * Immutable snapshot of the main screen state: the active menu and submenu, the media usage type
 * chosen through a submenu, dialog visibility flags and the message being shown. Changes are made
 * by copying it with new values.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.EventManager
import com.dorvario.menu.Menu
import com.dorvario.menu.SubMenu
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.viewmodels.core.BaseState
import com.dorvario.tasks.MediaUsageType

data class MainState(
	val currentMenu: Menu = EventManager.getMainMenu().first(),
	val currentSubMenu: SubMenu? = null,
	val mediaUsageType: MediaUsageType? = null,
	val showFinishTextDialog: Boolean = false,
	val showCombatSpotPlayedDialog: Boolean = false,
	val showTaskSortingDialog: Boolean = false,
	val isUsingPowerButton: Boolean = false,
	val showReceivedOpCallMessage: Boolean = false,
	val showDemoDialog: Boolean = false,
	val showDemoBranding: Boolean = false,
	val msgContent: MsgContent? = null,
) : BaseState()
