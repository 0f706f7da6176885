/*
 * Builds the settings screen as a Scaffold whose top bar depends on isTablet() and whose body is
 * drawn by the activity's ContentBody. Two MutableStates, passed in by the caller, hold the shared
 * screen state: the tablet toolbar's settings callback writes the show-in-same-view flag and then
 * derives the selected menu from it. ContentBody reads both states, so each change recomposes the
 * body. Back presses in both toolbar layouts go to the activity.
 */
package com.dorvario.tabgame.ui.settings

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dorvario.isTablet
import com.dorvario.tabgame.ui.theme.colorFooterIconDefault
import com.dorvario.tabgame.ui.theme.colorHeaderFooterDefault
import com.dorvario.tabgame.ui.toolbars.ToolbarViewForTablet
import com.dorvario.tabgame.ui.toolbars.ToolbarWithBackArrowAndLogo
import com.dorvario.tabgame.viewmodels.MenuType

internal class OnCreateContent(
    private val activity: SettingsActivity,
    private val selectedMenu: MutableState<MenuType>,
    private val isShowInSameView: MutableState<Boolean>
) {

    private fun setShowInSameView(showInSameViewState: MutableState<Boolean>, showInSameView: Boolean) {
        showInSameViewState.value = showInSameView
    }

    // When the menu is shown in the same view, the more-events menu is selected
    private fun updateSelectedMenu(selectedState: MutableState<MenuType>, isShowOnSame: MutableState<Boolean>) {
        // The result depends only on the flag's current value: true gives MORE_EVENT and false
        // gives NONE, so any earlier selection is overwritten.
        selectedState.value = if (isShowOnSame.value) {
            MenuType.MORE_EVENT
        } else {
            MenuType.NONE
        }
    }

    @Composable
    operator fun invoke() {
        val activity = activity
        Scaffold(
            topBar = {
                if (isTablet()) {
                    // remember with no keys keeps the first lambda for the life of this
                    // composition; this works because the captured states are fixed fields, not
                    // changing values.
                    val onSettingsClicked: (Boolean) -> Unit = remember {
                        { showInSameView: Boolean ->
                            setShowInSameView(isShowInSameView, showInSameView)
                            // This must run after setShowInSameView because it reads the flag just
                            // written; for example, clicking with true sets the flag, then the
                            // menu becomes MORE_EVENT.
                            updateSelectedMenu(selectedMenu, isShowInSameView)
                        }
                    }
                    // Keyed on activity, so the lambda is rebuilt only if the activity instance
                    // changes.
                    val onBackPress: () -> Unit = remember(activity) {
                        {
                            activity.onBackPressed()
                        }
                    }
                    ToolbarViewForTablet(
                        backgroundColor = colorHeaderFooterDefault,
                        iconColor = colorFooterIconDefault,
                        onSettingsClicked = onSettingsClicked,
                        onBackPress = onBackPress
                    )
                } else {
                    val onBackPress: () -> Unit = remember(activity) {
                        {
                            activity.onBackPressed()
                        }
                    }
                    ToolbarWithBackArrowAndLogo(
                        backgroundColor = colorHeaderFooterDefault,
                        iconColor = colorFooterIconDefault,
                        onBack = onBackPress
                    )
                }
            },
            content = {
                activity.ContentBody(isShowInSameView.value, selectedMenu)
            }
        )
    }
}
