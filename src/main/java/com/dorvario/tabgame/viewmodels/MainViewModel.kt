/*
 * Drives the main screen by holding its state in a StateFlow, sending one-shot effects through a
 * SharedFlow, and acting as its own event handler, so the UI calls event methods straight on this
 * object. Choosing a menu clears the submenu. A submenu that maps to a main menu is routed through
 * onSelectMenu, and a navigation effect is emitted only when the menu really changed. Other
 * submenus set the media usage type. Dialog flags are simple copies, messages close themselves
 * through onDone, and the leave-app dialog lives in a separate exitAppState flow.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.managers.EventManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.menu.Menu
import com.dorvario.menu.SubMenu
import com.dorvario.requestcontroller.gallerycontroller.UploadGalleryController
import com.dorvario.tabgame.ui.dialogs.MsgContent
import com.dorvario.tabgame.viewmodels.core.ExitAppState
import com.dorvario.tabgame.viewmodels.core.SharedViewModel
import com.dorvario.tasks.MediaUsageType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A submenu that stands for a main menu switched to it; the screen navigates to its route.
 */
data class NavigateToMenu(val menu: Menu) : MainEffect()

class MainViewModel : SharedViewModel<MainState, MainEffect, MainEvent>(), MainEvent {
	private val _state = MutableStateFlow(MainState())
	override val state = _state.asStateFlow()

	private val _effect = MutableSharedFlow<MainEffect>()
	override val effect = _effect.asSharedFlow()

	override val event: MainEvent = this

	private val _exitAppState = MutableStateFlow(ExitAppState())
	val exitAppState = _exitAppState.asStateFlow()

	// Helper functions

	fun isMenuSelected(menu: Menu) = _state.value.currentMenu === menu

	/**
	 * A submenu that maps to a main menu counts as selected when that menu is current. Otherwise
	 * identity is compared, so null matches when no submenu is set.
	 */
	fun isSubMenuSelected(subMenu: SubMenu?) =
		subMenu?.asMainMenu?.let {
			isMenuSelected(it)
		} ?: (_state.value.currentSubMenu === subMenu)

	// Event functions

	override fun onSelectMenu(menu: Menu): Boolean {
		// Uses reference identity and returns true only on a real change, which callers use to
		// decide whether to navigate.
		if (!isMenuSelected(menu)) {
			_state.update { it.copy(currentMenu = menu, currentSubMenu = null) }
			return true
		}
		return false
	}

	override fun onSelectSubMenu(subMenu: SubMenu?) {
		subMenu?.asMainMenu?.let {
			// The footer navigates after onSelectMenu; here the screen is told to do the same.
			if (onSelectMenu(it)) clientScope.launch { _effect.emit(NavigateToMenu(it)) }
		} ?: run {
			// Reselecting the current submenu keeps the state as it is. For example, QR sets
			// CHECKIN_QR, while any unmapped submenu or null clears the media usage type to null.
			if (!isSubMenuSelected(subMenu)) {
				val mediaUsageType = when (subMenu) {
					SubMenu.SELFIE -> MediaUsageType.GALLERY_PHOTO
					SubMenu.QR -> MediaUsageType.CHECKIN_QR
					SubMenu.AR -> MediaUsageType.CHECKIN_AR
					SubMenu.PW -> MediaUsageType.CHECKIN_PW
					else -> null
				}
				_state.update {
					it.copy(
						currentSubMenu = subMenu,
						mediaUsageType = mediaUsageType
					)
				}
			}
		}
	}

	/**
	 * Clears the submenu so the media usage type applies on its own.
	 */
	override fun onSetMediaUsageType(usageType: MediaUsageType?) {
		_state.update {
			it.copy(
				currentSubMenu = null,
				mediaUsageType = usageType
			)
		}
	}

	override fun onPointsUpdate() {
		// emit suspends, so it runs in a coroutine. With no replay, an effect sent while nothing
		// collects is lost.
		clientScope.launch {
			_effect.emit(MainEffect.PointsUpdated)
		}
	}

	override fun onShowDemoDialog(show: Boolean) {
		if (show) {
			// Shows the dialog only while the flag is unset; this method never sets the flag.
			// Hiding always applies.
			if (!EventManager.didShowDemoDialog) {
				_state.update {
					it.copy(showDemoDialog = true)
				}
			}
		} else {
			_state.update {
				it.copy(showDemoDialog = false)
			}
		}
	}

	override fun onShowDemoBranding(show: Boolean) {
		_state.update {
			it.copy(showDemoBranding = show)
		}
	}

	override fun onShowFinishTextDialog(show: Boolean) {
		_state.update {
			it.copy(showFinishTextDialog = show)
		}
	}

	override fun onShowCombatSpotPlayedDialog(show: Boolean) {
		_state.update {
			it.copy(showCombatSpotPlayedDialog = show)
		}
	}

	override fun onShowTaskSortingDialog(show: Boolean) {
		_state.update {
			it.copy(showTaskSortingDialog = show)
		}
	}

	override fun onSetUsingPowerButton(use: Boolean) {
		_state.update {
			it.copy(isUsingPowerButton = use)
		}
	}

	override fun onShowReceivedOpCallMessage(show: Boolean) {
		_state.update {
			it.copy(showReceivedOpCallMessage = show)
		}
	}

	override fun onUploadToGallery(filePath: String) {
		UploadGalleryController(filePath).sendRequest()
	}

	override fun onShowMessage(msgContent: MsgContent?) {
		// Closing the message calls this method again with null, which clears msgContent.
		msgContent?.onDone = {
			onShowMessage(null)
		}
		_state.update {
			it.copy(msgContent = msgContent)
		}
	}

	override fun onSolve(msg: String) = onShowMessage(MsgContent(LocalizationManager.menuTask(), msg))

	override fun onVote(msg: String) = onShowMessage(MsgContent(LocalizationManager.menuTask(), msg))

	override fun onShowLeaveAppDialog(show: Boolean) {
		_exitAppState.update {
			// Passes show as ExitAppState's first constructor parameter by position.
			it.copy(show)
		}
	}
}
