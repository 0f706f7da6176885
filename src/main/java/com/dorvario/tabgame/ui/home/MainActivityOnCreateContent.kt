/*
 * Builds the main screen as a Material Scaffold whose top bar, bottom bar, floating button and
 * body are each filled by a separate composable. The activity, the MultiFabState holder and the
 * bottom sheet state reach all four slots, so they share one set of state. The coroutine scope
 * reaches the toolbar, footer and button but not the body. Only the toolbar gets the Context. The
 * body is drawn by the activity's own ContentBody, which is given the activity's navController.
 */
package com.dorvario.tabgame.ui.home

import android.content.Context
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FabPosition
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class)
internal class MainActivityOnCreateContent(
    private val activity: MainActivity,
    private val powerMenuState: MutableState<MultiFabState>,
    private val mBottomSheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val context: Context
) {
    /**
     * Because invoke is an operator, a holder instance can be called like a composable function,
     * as instance(), from inside a composition.
     */
    @Composable
    operator fun invoke() {
        // A Center FAB position with docking turned on places the button over the middle of the
        // bottom bar instead of above the content.
        Scaffold(
            topBar = {
                MainToolbarContent(
                    activity,
                    powerMenuState,
                    mBottomSheetState,
                    scope,
                    context
                )
            },
            bottomBar = {
                MainFooterContent(
                    activity,
                    powerMenuState,
                    mBottomSheetState,
                    scope
                )
            },
            floatingActionButton = {
                MainFloatingButtonContent(
                    activity,
                    powerMenuState,
                    mBottomSheetState,
                    scope
                )
            },
            floatingActionButtonPosition = FabPosition.Center,
            isFloatingActionButtonDocked = true,
            content = {
                activity.ContentBody(
                    modifier = Modifier,
                    navController = activity.navController,
                    mBottomSheetState = mBottomSheetState,
                    powerMenuState = powerMenuState
                )
            }
        )
    }
}
