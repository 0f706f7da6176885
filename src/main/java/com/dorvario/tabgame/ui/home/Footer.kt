/*
 * Builds the bottom navigation. Footer lays out the event's main menus, FloatingButton is the
 * docked power button, and PowerButton is the menu that opens above it while powerMenuState is
 * EXPANDED. All three read roomState from ChatViewModel to show unseen message badges, and Footer
 * also highlights the current menu from MainViewModel. Icons come from the two iconOf overloads,
 * and every click is passed to the caller's callbacks.
 */
package com.dorvario.tabgame.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BadgedBox
import androidx.compose.material.Badge
import androidx.compose.material.BottomAppBar
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.managers.EventManager
import com.dorvario.menu.Menu
import com.dorvario.menu.SubMenu
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorFooterIconSelected
import com.dorvario.tabgame.ui.theme.colorHeaderFooter
import com.dorvario.tabgame.viewmodels.ChatViewModel
import com.dorvario.tabgame.viewmodels.MainViewModel

/** Icon of a main menu entry. */
private fun iconOf(menu: Menu): Int = when (menu) {
    // As an expression, the when must cover every Menu value, so a new menu without an icon fails
    // to compile.
    Menu.MAP -> R.drawable.menu_map
    Menu.TASKS -> R.drawable.menu_tasklist
    Menu.INFO -> R.drawable.menu_info
    Menu.HIGHSCORE -> R.drawable.menu_highscore
    Menu.STATISTIC -> R.drawable.menu_statistics
    Menu.OP_CALL -> R.drawable.menu_operator
    Menu.CHAT -> R.drawable.menu_chat
    Menu.EMERGENCY -> R.drawable.menu_emergency
    Menu.GALLERY -> R.drawable.menu_gallery
    Menu.GADGETS -> R.drawable.menu_gadgets
    // All custom pages share one icon.
    Menu.CUSTOM1, Menu.CUSTOM2, Menu.CUSTOM3 -> R.drawable.menu_custom_page
}

/** Icon of a power-menu entry: its main menu's icon, or the check-in/selfie icon. */
private fun iconOf(subMenu: SubMenu): Int = when (subMenu) {
    // Every other sub menu must have the same name as a Menu value. Otherwise Menu.valueOf throws
    // IllegalArgumentException.
    SubMenu.SELFIE -> R.drawable.menu_camera
    SubMenu.QR -> R.drawable.menu_qr
    SubMenu.AR -> R.drawable.menu_ar
    SubMenu.PW -> R.drawable.menu_password
    else -> iconOf(Menu.valueOf(subMenu.name))
}

/**
 * The bottom bar: the event's main menus, split around the docked power button. Chat and operator
 * call show their unseen message counts.
 */
@Composable
fun Footer(mainViewModel: MainViewModel, chatViewModel: ChatViewModel, onClick: (Menu) -> Unit) {
    val mainState by mainViewModel.state.collectAsState()
    val roomState by chatViewModel.roomState.collectAsState()
    // Read on every composition from EventManager, not held as state.
    val mainMenu = EventManager.getMainMenu()
    BottomAppBar(backgroundColor = colorHeaderFooter, cutoutShape = CircleShape) {
        mainMenu.forEachIndexed { index, menu ->
            if (index == (mainMenu.size + 1) / 2) Spacer(Modifier.weight(1f))
            // Only chat and operator call carry counts, each with its own kind of unseen messages.
            val unseen = when (menu) {
                Menu.CHAT -> roomState.unseenTeamMessages
                Menu.OP_CALL -> roomState.unseenOpMessages
                else -> 0
            }
            BottomNavigationItem(
                selected = mainState.currentMenu == menu,
                onClick = { onClick(menu) },
                icon = {
                    BadgedBox(badge = { if (unseen > 0) Badge { Text("$unseen") } }) {
                        Icon(painterResource(iconOf(menu)), menu.label, Modifier.size(24.dp))
                    }
                },
                label = { Text(menu.label, fontSize = 10.sp, maxLines = 1) },
                selectedContentColor = colorFooterIconSelected,
                unselectedContentColor = colorFooterIcon
            )
        }
    }
}

/** The docked power button; it toggles the power menu. */
@Composable
fun FloatingButton(chatViewModel: ChatViewModel, onState: () -> Unit) {
    val roomState by chatViewModel.roomState.collectAsState()
    FloatingActionButton(onClick = onState, backgroundColor = colorHeaderFooter) {
        // The power button shows the total of unseen messages, not one kind.
        BadgedBox(badge = { if (roomState.unseenMessages > 0) Badge { Text("${roomState.unseenMessages}") } }) {
            FloatingPowerButton()
        }
    }
}

/**
 * The expanded power menu: the event's sub menus above the power button. A click hands the sub
 * menu to onSubmenu.
 */
@Composable
fun PowerButton(
    chatViewModel: ChatViewModel,
    powerMenuState: MutableState<MultiFabState>,
    onSubmenu: (SubMenu) -> Unit
) {
    val roomState by chatViewModel.roomState.collectAsState()
    // Nothing is drawn unless the menu is expanded. The read of powerMenuState.value makes
    // toggling it recompose this function.
    if (powerMenuState.value != MultiFabState.EXPANDED) return
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
    Column(
        modifier = Modifier.padding(bottom = 64.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Entries appear in the order EventManager returns them, stacked upwards from the button.
        for (subMenu in EventManager.getSubMenu()) {
            // Same badge rule as in Footer, keyed on the matching sub menus.
            val unseen = when (subMenu) {
                SubMenu.CHAT -> roomState.unseenTeamMessages
                SubMenu.OP_CALL -> roomState.unseenOpMessages
                else -> 0
            }
            Row(
                modifier = Modifier
                    .padding(4.dp)
                    .background(colorHeaderFooter, RoundedCornerShape(24.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                BottomNavigationItem(
                    selected = false,
                    onClick = { onSubmenu(subMenu) },
                    icon = {
                        BadgedBox(badge = { if (unseen > 0) Badge { Text("$unseen") } }) {
                            Icon(painterResource(iconOf(subMenu)), subMenu.label, Modifier.size(24.dp))
                        }
                    },
                    label = { Text(subMenu.label, fontSize = 10.sp, maxLines = 1) },
                    unselectedContentColor = colorFooterIcon
                )
            }
        }
    }
    }
}
