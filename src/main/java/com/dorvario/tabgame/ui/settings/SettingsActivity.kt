/*
 * Builds the settings screen: a menu list on the left and, on tablets, the chosen page beside it,
 * while on phones each choice opens a separate activity. onCreate keeps two pieces of Compose
 * state, the selected MenuType and the tablet flag, and hands them on; the menu writes the
 * selection and ContentBody reads it on each recomposition to decide what to show or launch.
 * Logging out, a logout from the account page and a successful account deletion all end the same
 * way: the user is logged out, the task is cleared and the splash screen starts.
 */
package com.dorvario.tabgame.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorvario.isTablet
import com.dorvario.managers.UserManager
import com.dorvario.tabgame.AbstractActivity
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.settings.ui.AccountInfoView
import com.dorvario.tabgame.ui.settings.ui.DeviceInfoView
import com.dorvario.tabgame.ui.settings.ui.EventsView
import com.dorvario.tabgame.ui.settings.ui.ImPrintView
import com.dorvario.tabgame.ui.settings.ui.LanguageView
import com.dorvario.tabgame.ui.settings.ui.PackAndGoView
import com.dorvario.tabgame.ui.settings.ui.PrivacyPolicyView
import com.dorvario.tabgame.ui.settings.ui.ShowDeleteAccountRoutine
import com.dorvario.tabgame.ui.splash.SplashActivity
import com.dorvario.tabgame.ui.theme.DefaultBackground
import com.dorvario.tabgame.ui.theme.TabGameTheme
import com.dorvario.tabgame.ui.theme.colorBackgroundDefault
import com.dorvario.tabgame.ui.theme.colorHeaderDefault
import com.dorvario.tabgame.ui.theme.colorTextDefault
import com.dorvario.tabgame.ui.theme.colorHeader
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.ui.widgets.HorizontalDiv
import com.dorvario.tabgame.viewmodels.EventViewModel
import com.dorvario.tabgame.viewmodels.MenuType
import com.dorvario.tabgame.viewmodels.SettingMenu
import com.dorvario.tabgame.viewmodels.SettingsViewModel

class SettingsActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Tablets show the selected page next to the menu, phones open a separate activity
            val isSameView = remember { mutableStateOf(isTablet()) }
            // Tablets open with the events page already shown beside the menu; phones start at
            // NONE so nothing is launched until an entry is tapped.
            val selectedMenu = remember { mutableStateOf(if (isTablet()) MenuType.MORE_EVENT else MenuType.NONE) }
            TabGameTheme {
                // OnCreateContent returns a composable lambda, which is invoked here straight away
                // inside the theme.
                OnCreateContent(this, selectedMenu, isSameView)()
            }
        }
        // Runs after setContent, so the screen stays on for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Lays the menu and the detail area side by side and maps the selected MenuType to an inline
     * page on tablets or to a new activity on phones. It also owns the delete-account dialog,
     * which is drawn after the Box so that it sits above the rest of the screen.
     */
    @Composable
    internal fun ContentBody(
        isShowInSameView: Boolean,
        selectedMenu: MutableState<MenuType>
    ) {
        val showDeleteRoutine = remember {
            mutableStateOf(false)
        }
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxSize()
                .background(colorBackgroundDefault)
        ) {
            DefaultBackground()
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // The menu's only job here is to write the tapped type into selectedMenu, which
                // recomposes this body and runs the when below.
                SettingsMenuView(
                    modifier = Modifier
                        .weight(0.4f)
                        .fillMaxSize()
                ) { selectedMenu.value = it }
                // The same activity-scoped EventViewModel is passed to EventsView on each
                // recomposition.
                val eventViewModel by viewModels<EventViewModel>()
                val modifier =
                    Modifier
                        .fillMaxSize()
                        .weight(0.6f)
                        .padding(top = 16.dp, end = 16.dp, bottom = 16.dp, start = 10.dp)
                // On phones every branch that starts an activity also sets selectedMenu to NONE.
                // That recomposes into the else branch, so the next recomposition does not start
                // the same activity a second time.
                when (selectedMenu.value) {
                    MenuType.MORE_EVENT -> {
                        if (isShowInSameView) {
                            EventsView(modifier, eventViewModel)
                        } else {
                            val intent = Intent(applicationContext, EventsActivity::class.java)
                            startActivity(intent)
                            selectedMenu.value = MenuType.NONE
                        }
                    }

                    MenuType.MY_ACCOUNT -> {
                        if (isShowInSameView) {
                            AccountInfoView(
                                modifier = modifier,
                                onLogout = {
                                    UserManager.logOutUser()
                                    val intent =
                                        Intent(applicationContext, SplashActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(intent)
                                    finish()
                                },
                                onDeleteAccount = {
                                    showDeleteRoutine.value = true
                                }
                            )
                        } else {
                            val intent = Intent(applicationContext, AccountInfoActivity::class.java)
                            startActivity(intent)
                            selectedMenu.value = MenuType.NONE
                        }
                    }

                    // Runs on phones and tablets alike, with no inline page, because the session
                    // ends and this activity finishes.
                    MenuType.LOGOUT -> {
                        UserManager.logOutUser()
                        val intent = Intent(applicationContext, SplashActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    }

                    MenuType.PACK_AND_GO -> {
                        if (isShowInSameView) {
                            PackAndGoView(modifier)
                        } else {
                            val intent = Intent(applicationContext, PackAndGoActivity::class.java)
                            startActivity(intent)
                            selectedMenu.value = MenuType.NONE
                        }
                    }

                    MenuType.DEVICE_INFO -> {
                        if (isShowInSameView) {
                            DeviceInfoView(modifier)
                        } else {
                            val intent = Intent(applicationContext, DeviceInfoActivity::class.java)
                            startActivity(intent)
                            selectedMenu.value = MenuType.NONE
                        }
                    }

                    MenuType.LANGUAGE -> {
                        if (isShowInSameView) {
                            LanguageView(modifier)
                        } else {
                            val intent = Intent(applicationContext, LanguageActivity::class.java)
                            startActivity(intent)
                            selectedMenu.value = MenuType.NONE
                        }
                    }

                    MenuType.IMPRINT -> {
                        if (isShowInSameView) {
                            ImPrintView(modifier)
                        } else {
                            val intent = Intent(applicationContext, ImprintActivity::class.java)
                            startActivity(intent)
                            selectedMenu.value = MenuType.NONE
                        }
                    }

                    MenuType.PRIVACY_POLICY -> {
                        if (isShowInSameView) {
                            PrivacyPolicyView(modifier)
                        } else {
                            val intent =
                                Intent(applicationContext, PrivacyPolicyActivity::class.java)
                            startActivity(intent)
                            selectedMenu.value = MenuType.NONE
                        }
                    }

                    // The menu handles BACK_TO_EVENT itself, so this branch runs only if
                    // selectedMenu is set to that value by some other path.
                    MenuType.BACK_TO_EVENT -> {
                        onBackPressed()
                    }

                    else -> {
                        if (isShowInSameView)
                            // With NONE on a tablet this placeholder fills the detail area. The
                            // menu's weight is 0.4 against 2, so it gets about 0.4/2.4, roughly
                            // one sixth of the width. On a phone nothing is drawn here, and the
                            // menu, as the only weighted child, takes the whole row.
                            Box(
                                Modifier
                                    .background(colorTextDefault.copy(alpha = 0.2f))
                                    .weight(2f)
                                    .fillMaxSize()
                            )
                    }
                }
            }
        }

        // The dialog stays visible until onClose resets the flag. onSuccess never resets it
        // because the activity finishes.
        if (showDeleteRoutine.value) {
            ShowDeleteAccountRoutine(
                onClose = {
                    showDeleteRoutine.value = false
                },
                onSuccess = {
                    UserManager.logOutUser()
                    val intent =
                        Intent(applicationContext, SplashActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
            )
        }

    }

    /**
     * Draws the header and one row per entry of SettingsViewModel.settingMenu. The highlight lives
     * in its own remembered state, separate from ContentBody's selection, and starts at NONE. On a
     * tablet, then, no row is highlighted at first even though the events page is shown.
     */
    @Composable
    private fun SettingsMenuView(
        mSettingsViewModel: SettingsViewModel = viewModel(),
        modifier: Modifier = Modifier,
        onSelectedMenu: (MenuType) -> Unit
    ) {
        val selectedMenu = remember { mutableStateOf(MenuType.NONE) }
        LazyColumn(modifier = modifier.clipToBounds()) {
            item {
                // Tablets put the current user's name above the list with a divider; phones get
                // only a 12 dp gap at the top.
                if (isTablet()) {
                    val text =
                        stringResource(id = R.string.currentUserText, UserManager.userName)
                    Box(
                        modifier = Modifier.padding(vertical = 20.dp, horizontal = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        HeaderText(text = text)
                    }
                    HorizontalDiv()
                } else {
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
            // Each entry becomes its own lazy item. A row is treated as last when it equals
            // settingMenu.last(), so an equal duplicate earlier in the list would also lose its
            // divider.
            mSettingsViewModel.settingMenu.forEach { menu ->
                item {
                    MenuItem(
                        menuItem = menu,
                        isLastMenu = menu == mSettingsViewModel.settingMenu.last(),
                        selectedMenu = selectedMenu.value
                    ) {
                        selectedMenu.value = it.type
                        // On tablets and phones alike BACK_TO_EVENT closes this screen directly
                        // instead of being passed up, so ContentBody never receives it from the
                        // menu; every other entry, LOGOUT too, goes to ContentBody.
                        if (selectedMenu.value == MenuType.BACK_TO_EVENT) onBackPressed()
                        else
                            onSelectedMenu(it.type)
                    }
                }
            }

        }
    }

    /**
     * Renders one menu row: the icon on the left and the title centred on the icon vertically. The
     * row gets a highlighted background when its type matches selectedMenu, and a divider follows
     * every row except the last.
     */
    @Composable
    internal fun MenuItem(
        menuItem: SettingMenu,
        isLastMenu: Boolean,
        selectedMenu: MenuType,
        onSelectMenu: (SettingMenu) -> Unit
    ) {
        // clickable comes after padding in the chain, so only the area inside the 6 dp padding
        // reacts to taps, while the background covers the full row.
        ConstraintLayout(
            modifier = Modifier
                .background(if (selectedMenu == menuItem.type) colorHeaderDefault else colorBackgroundDefault)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(6.dp)
                .clickable { onSelectMenu(menuItem) }
        ) {
            val (icon, text) = createRefs()
            // One 12 dp value is used for the gap between icon and text, the text's end padding
            // and, as a literal, the divider's offset.
            val nextMenu = 12.dp
            Image(
                painter = painterResource(id = menuItem.icon),
                contentDescription = "",
                modifier = Modifier
                    .size(36.dp)
                    .constrainAs(icon) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        // The icon and the text are linked to each other in both directions with
                        // the same 12 dp margin, which forms a horizontal chain between the
                        // parent's edges.
                        end.linkTo(text.start, nextMenu)
                        bottom.linkTo(parent.bottom)
                        this.width = Dimension.fillToConstraints
                    },
                contentScale = ContentScale.Fit
            )
            DescriptionsText(
                modifier = Modifier
                    .padding(end = nextMenu)
                    .constrainAs(text) {
                        // Tying the text's top and bottom to the icon's centres it vertically on
                        // the 36 dp icon, not on the whole row.
                        top.linkTo(icon.top)
                        start.linkTo(icon.end, nextMenu)
                        end.linkTo(parent.end)
                        bottom.linkTo(icon.bottom)
                        this.width = Dimension.preferredWrapContent
                        this.height = Dimension.preferredWrapContent
                    }, text = menuItem.title.ifEmpty { stringResource(id = R.string.emptyString) }
            )
            // No divider is drawn under the last row, so the list does not end with a line.
            if (isLastMenu.not())
                // The divider gets an unnamed reference created inline, because no other
                // constraint refers to it. It sits 12 dp below the text and spans the row's full
                // width.
                Divider(Modifier.constrainAs(createRef()) {
                    top.linkTo(text.bottom, 12.dp)
                    end.linkTo(parent.end)
                    start.linkTo(parent.start)
                }, colorHeader, thickness = 2.dp)
        }
    }
}
