/*
 * Composable that handles footer menu taps. It asks the main view model whether the tap selects
 * the menu, then collapses the floating menu and hides a visible sheet on every tap. It navigates
 * only when selection succeeded.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MainFooterContent(
    activity: MainActivity,
    powerMenuState: MutableState<MultiFabState>,
    bottomSheetState: ModalBottomSheetState,
    scope: CoroutineScope,
) {
    Footer(activity.mainViewModel, activity.mChatViewModel, onClick = { menu ->
        val select = activity.mainViewModel.onSelectMenu(menu)
        powerMenuState.value = MultiFabState.COLLAPSED
        if (bottomSheetState.isVisible) scope.launch { bottomSheetState.hide() }
        if (select) {
            // The menu's string form is used as the route. Popping to the start destination with
            // saveState saves the state of the screens it pops, and launchSingleTop stops repeated
            // taps from stacking copies of the same screen.
            activity.navController.navigate(menu.toString()) {
                popUpTo(activity.navController.graph.startDestinationId) {
                    saveState = true
                }
                launchSingleTop = true
            }
        }
    })
}
