/*
 * Builds the main menu's navigation graph. It asks EventManager for the menu entries and registers
 * one composable destination per entry, using the entry's toString() as the route. The first entry
 * is the start destination. Each destination shows the matching screen and passes along the shared
 * view models. The map destination also gets a callback that turns sensor listening on or off
 * through the caller's two lambdas. The host keeps 56 dp free at its bottom edge.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.dorvario.managers.EventManager
import com.dorvario.menu.Menu
import com.dorvario.tabgame.ui.chat.ChatRoomScreen
import com.dorvario.tabgame.ui.chat.OpCallScreen
import com.dorvario.tabgame.ui.custom.CustomScreen
import com.dorvario.tabgame.ui.gadgets.GadgetsScreen
import com.dorvario.tabgame.ui.gallery.GalleryScreen
import com.dorvario.tabgame.ui.highscore.HighScoreScreen
import com.dorvario.tabgame.ui.information.InformationScreen
import com.dorvario.tabgame.ui.map.MapScreen
import com.dorvario.tabgame.ui.statistic.MyTeamStatisticScreen
import com.dorvario.tabgame.ui.tasklist.TaskListScreen
import com.dorvario.tabgame.viewmodels.ChatViewModel
import com.dorvario.tabgame.viewmodels.GadgetViewModel
import com.dorvario.tabgame.viewmodels.MainViewModel
import com.dorvario.tabgame.viewmodels.MapViewModel
import com.dorvario.tabgame.viewmodels.TaskListViewModel

private const val LOG_TAG = "MainMenuScreen"

@Composable
fun MainMenuScreen(
    mainViewModel: MainViewModel,
    taskListViewModel: TaskListViewModel,
    mapViewModel: MapViewModel,
    mChatViewModel: ChatViewModel,
    gadgetViewModel: GadgetViewModel,
    navController: NavHostController,
    onSensorRegister: () -> Unit,
    onSensorUnRegister: () -> Unit,
) {
    // The order of this list decides the start destination. first() throws NoSuchElementException
    // if the list is empty.
    val mainMenu = EventManager.getMainMenu()
    NavHost(
        navController,
        mainMenu.first().toString(),
        modifier = Modifier.padding(bottom = 56.dp)
    ) {
        for (menu in mainMenu) {
            // Anything that navigates here must use the same toString() form of the entry, because
            // that is the route.
            composable(route = menu.toString()) {
                // An entry without a case here gets a destination that draws nothing.
                when (menu) {
                    Menu.MAP -> {
                        // Registers or unregisters the sensors depending on the map's request
                        val onSensorChanged = remember(onSensorRegister, onSensorUnRegister) {
                            { enabled: Boolean ->
                                if (enabled) onSensorRegister() else onSensorUnRegister()
                            }
                        }
                        MapScreen(
                            mainViewModel,
                            mapViewModel,
                            taskListViewModel,
                            onSensorChanged
                        )
                    }
                    Menu.TASKS -> TaskListScreen(mainViewModel, taskListViewModel)
                    Menu.INFO -> InformationScreen()
                    Menu.HIGHSCORE -> HighScoreScreen()
                    Menu.STATISTIC -> MyTeamStatisticScreen()
                    Menu.OP_CALL -> OpCallScreen(mChatViewModel)
                    Menu.CHAT -> ChatRoomScreen(mChatViewModel)
                    Menu.EMERGENCY -> TODO("Menu.EMERGENCY")
                    Menu.GALLERY -> GalleryScreen()
                    Menu.GADGETS -> GadgetsScreen(gadgetViewModel)
                    // Each custom entry passes its own Menu value, so one screen serves all three.
                    Menu.CUSTOM1 -> CustomScreen(Menu.CUSTOM1)
                    Menu.CUSTOM2 -> CustomScreen(Menu.CUSTOM2)
                    Menu.CUSTOM3 -> CustomScreen(Menu.CUSTOM3)
                    else -> {}
                }
            }
        }
    }
}
