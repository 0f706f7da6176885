/*
 * Shows a gadget picker and a team picker, then sends the chosen gadget to the chosen teams
 * through GadgetViewModel. The screen state (gadget list, filtered team list, search text,
 * selected gadget and the dialog flags) comes from the view model's state flow, while the set of
 * chosen team ids lives only in this composable. Pressing Send branches on the gadget type: text
 * bombs open a text dialog, photo and video bombs go through the camera and an upload first, and
 * the other types are activated at once. Every path ends in onActivateSelectedGadget, and the
 * confirm dialog then clears the selection and closes the screen.
 */
package com.dorvario.tabgame.ui.gadgets

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.dorvario.DorvarioFile
import com.dorvario.camera.CameraHelper
import com.dorvario.camera.OpenCamera
import com.dorvario.gadgets.Gadget
import com.dorvario.gadgets.GadgetType
import com.dorvario.isTablet
import com.dorvario.managers.GadgetManager
import com.dorvario.managers.LocalizationManager
import com.dorvario.managers.SettingsManager
import com.dorvario.requestcontroller.gallerycontroller.UploadGalleryController
import com.dorvario.tabgame.R
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.theme.colorBackground
import com.dorvario.tabgame.ui.theme.colorBtnPrimary
import com.dorvario.tabgame.ui.theme.colorBtnSecondary
import com.dorvario.tabgame.ui.theme.colorFooterIcon
import com.dorvario.tabgame.ui.theme.colorHeaderFooter
import com.dorvario.tabgame.ui.theme.colorSubtitle
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.theme.setHeight
import com.dorvario.tabgame.ui.theme.setWidth
import com.dorvario.tabgame.ui.widgets.DescriptionsText
import com.dorvario.tabgame.ui.widgets.DorvarioButton
import com.dorvario.tabgame.ui.widgets.DorvarioEditText
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.tabgame.ui.widgets.HeaderText
import com.dorvario.tabgame.viewmodels.GadgetViewModel
import com.dorvario.websocket.models.WSTeam

/**
 * Wraps GadgetsView in a dialog without passing isFromMainView, so it stays false and the Cancel
 * button is shown.
 */
@Composable
fun ShowGadgetsDialog(gadgetViewModel: GadgetViewModel,
                      onCancel: () -> Unit) {
    // Turning off the platform default width lets GadgetsView size itself through setHeight and
    // setWidth instead of the standard dialog width.
    Dialog(onDismissRequest = onCancel,
           properties = DialogProperties(usePlatformDefaultWidth = false)) {
        GadgetsView(gadgetViewModel = gadgetViewModel,
                    onCancel = onCancel)
    }
}

@Composable
fun GadgetsView(gadgetViewModel: GadgetViewModel,
                isFromMainView: Boolean = false,
                onCancel: () -> Unit) {
    // The context is captured here because openCamera runs inside a click lambda, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    val state = gadgetViewModel.state.collectAsState()

    // Keyed on Unit, so onInit and then testGadgets run once each time this view enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        gadgetViewModel.onInit()
        GadgetManager.testGadgets()
    }
    // Team ids are kept here rather than in the view model, so they survive search filtering, and
    // teams hidden by the filter still receive the gadget. They are cleared only by the confirm
    // dialog below.
    val selectedTeams = remember { mutableStateListOf<Long>() }

    // Each dialog depends on its own state flag, so several can be composed at once if the view
    // model sets more than one flag.
    if (state.value.showTextBombDialog) {
        // Falls back to an empty name when no gadget is selected, because the dialog's flag does
        // not depend on selectedGadget.
        SendTextBombDialog(giftName = state.value.selectedGadget?.name ?: "",
                           onCancelDialog = { gadgetViewModel.onShowTextBombDialog(false) },
                           onSendBomb = { text -> gadgetViewModel.onActivateSelectedGadget(selectedTeams, text) })
    }

    // This is the general help dialog opened by the header icon, separate from the per-gadget info
    // dialog below.
    if (state.value.showInfoDialog) {
        ShowMsg(title = LocalizationManager.menuGadgets(),
                msg = LocalizationManager.gadgetsDescription(),
                res = com.dorvario.camera.R.drawable.ic_info_outline_white_48dp,
                onClose = { gadgetViewModel.onShowInfoDialog(false) })
    }

    if (state.value.showGadgetInfoDialog) {
        ShowMsg(title = state.value.gadgetInfoName,
                msg = state.value.gadgetInfoDescription,
                res = com.dorvario.camera.R.drawable.ic_info_outline_white_48dp,
                onClose = { gadgetViewModel.onShowGadgetInfoDialog(false) })
    }

    // Shown by the view model's error flag and also by the Send button when no team is chosen.
    if (state.value.showError) {
        ShowMsg(msg = state.value.errorMsg,
                res = R.drawable.error,
                onClose = { gadgetViewModel.onShowErrorDialog(false) })
    }

    // Closing the success message clears the local team selection, tells the view model the result
    // was seen, and closes the screen, in that order.
    if (state.value.gadgetActivated) {
        ShowMsg(msg = LocalizationManager.gadgetSent(state.value.selectedGadget?.name ?: ""),
                res = R.drawable.correct_badge,
                onClose = {
                    selectedTeams.clear()
                    gadgetViewModel.onGadgetActivatedConfirm()
                    onCancel()
                })
    }


    // Registered at composition time because an activity result launcher cannot be created inside
    // a click handler. The photo and video branches both share it.
    val cameraResult = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult(),
                                                         onResult = { result ->
                                                             val newList: ArrayList<String> = ArrayList()

                                                             if (result.resultCode == Activity.RESULT_OK) {
                                                                 // Only a RESULT_OK result is read, so a cancelled
                                                                 // camera or a missing extra leaves newList empty and
                                                                 // nothing is sent.
                                                                 val filePaths = result.data?.getStringArrayListExtra("KEY_RESULT_MEDIA")
                                                                 if (filePaths != null) {
                                                                     newList.addAll(filePaths)
                                                                 }
                                                             }

                                                             if (newList.isNotEmpty()) {
                                                                 // Only the first returned path is used, even if the
                                                                 // camera reports several files.
                                                                 val dorvarioFile = DorvarioFile(newList.firstOrNull() ?: "")
                                                                 // The upload request is sent before activation, and
                                                                 // the gadget then refers to the media only by its
                                                                 // file name.
                                                                 UploadGalleryController(dorvarioFile.absolutePath).sendRequest()

                                                                 // Uses selectedTeams as it stands when the camera
                                                                 // returns, so any change made before launching still
                                                                 // applies.
                                                                 gadgetViewModel.onActivateSelectedGadget(selectedTeams, dorvarioFile.fileName)
                                                             }
                                                         })


    // The column is clipped to rounded corners before its background is drawn, so both the header
    // colour and the body colour follow the 10 dp corners.
    Column(modifier = Modifier
        .setHeight()
        .setWidth()
        .padding(20.dp)
        .clip(RoundedCornerShape(10.dp))
        .background(colorBackground)) {
        // header
        Row(modifier = Modifier
            .background(colorHeaderFooter)
            .fillMaxWidth()
            .padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {

            HeaderText(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(6.dp),
                       text = LocalizationManager.menuGadgets(),
                       color = colorFooterIcon,
                       textAlign = TextAlign.Start)

            // The info icon opens the general gadgets help, not the info for a single gadget.
            Icon(imageVector = Icons.Filled.Info,
                 contentDescription = "",
                 modifier = Modifier.clickable {
                     gadgetViewModel.onShowInfoDialog(true)
                 },
                 tint = colorFooterIcon)
        }

        // gadget list
        if (state.value.gadgetList.isNotEmpty()) {
            // The list comes from the view model state, so it refreshes when onInit or later
            // updates change gadgetList.
            LazyRow {
                items(items = state.value.gadgetList) { gadgetData ->
                    val gadgetId = state.value.selectedGadget?.id ?: -1L
                    // With no gadget selected the id is -1, so no tile is highlighted unless a
                    // gadget really has id -1.
                    val isGadgetSelected = gadgetData.id == gadgetId
                    GadgetsItems(gadget = gadgetData,
                                 isSelected = isGadgetSelected,
                                 onShowGadgetsInfo = {
                                     gadgetViewModel.onShowGadgetsInfo(gadgetData.id)
                                 },
                                 onSelectedGadget = { gadgetViewModel.onGadgetSelected(gadgetData) })
                }
            }
        } else {
            // no gadgets
            HeaderText(modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp),
                       text = LocalizationManager.gadgetsEmpty())

        }

        // search
        DorvarioEditText(modifier = Modifier
            .background(colorBackground)
            .padding(vertical = 10.dp)
            .align(Alignment.CenterHorizontally),
                       value = state.value.searchTeam,
                       hint = LocalizationManager.chatCreateFilter(),
                       onValueChange = { viewModelState -> gadgetViewModel.onUpdateSearchTeam(viewModelState) })

        // team list
        val teamListState = rememberLazyListState()

        // The weight makes the team list take whatever height the header, gadget row, search field
        // and buttons leave over, so the buttons stay visible.
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .clipToBounds()
            .weight(1f),
            state = teamListState) {
            // filteredTeamList is shown, but each row's check state is read from the id set, so
            // filtering never changes the selection.
            items(items = state.value.filteredTeamList) { team ->
                TeamsItem(team = team,
                          isSelected = selectedTeams.contains(team.id),
                          onSelectedItem = { selectedTeam ->
                              if (selectedTeams.contains(selectedTeam.id)) {
                                  // Tapping a row toggles its id. A selected id is removed, and an
                                  // unselected one is added once, so the set holds no duplicates.
                                  selectedTeams.remove(selectedTeam.id)
                              } else {
                                  selectedTeams.add(selectedTeam.id)
                              }
                          })
            }
        }

        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {

            // The weighted box takes up the Cancel slot even when the button is hidden, so Send
            // keeps its right-hand half of the row.
            Box(modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically)) {
                // Hidden when the view is embedded in the main screen, where there is no dialog to
                // cancel.
                if (!isFromMainView) {
                    DorvarioButton(modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 10.dp, end = 6.dp, bottom = 10.dp),
                                 text = LocalizationManager.cancel(),
                                 containerColor = colorBtnSecondary,
                                 fontSize = 14.sp,
                                 onClick = { onCancel() })
                }
            }

            // The button only looks faded at 0.5 alpha when no team is chosen. It still takes
            // clicks, and a click then shows the error dialog instead of sending.
            DorvarioButton(modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically)
                .padding(start = 6.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                         text = LocalizationManager.chatSend(),
                         containerColor = colorBtnPrimary.copy(alpha = if (selectedTeams.isEmpty()) 0.5f else 1f),
                         fontSize = 14.sp,
                         onClick = {
                             state.value.selectedGadget?.let { selectedItem ->
                                 val giftType = selectedItem.gadgetType

                                 // This check runs only when a gadget is selected. With no gadget,
                                 // the let block skips everything and the click does nothing.
                                 if (selectedTeams.isEmpty()) {
                                     gadgetViewModel.onShowErrorDialog(true, LocalizationManager.chatAddSelect())
                                 } else {
                                     // Text bombs and media bombs need more input before
                                     // activation, while the four plain types send an empty
                                     // payload. Any other type does nothing.
                                     when (giftType) {
                                         GadgetType.TextBomb -> gadgetViewModel.onShowTextBombDialog(true)
                                         GadgetType.VideoBomb -> {
                                             // The target file is the media directory plus a fresh
                                             // file name from SettingsManager. The result comes
                                             // back to cameraResult above.
                                             openCamera(context, SettingsManager.getMediaDir() + SettingsManager.getNewVideoFileName(), cameraResult)
                                         }
                                         GadgetType.PhotoBomb -> {
                                             openCamera(context, SettingsManager.getMediaDir() + SettingsManager.getNewPhotoFileName(), cameraResult)
                                         }
                                         GadgetType.DisplayBreak,
                                         GadgetType.StealPoints,
                                         GadgetType.ActivateGroup,
                                         GadgetType.DeactivateGroup -> {
                                             // An empty string is passed because these gadget
                                             // types carry no text or file payload.
                                             gadgetViewModel.onActivateSelectedGadget(selectedTeams, "")
                                         }
                                         else                                            -> { /* Nothing to do here */ }
                                     }
                                 }
                             }
                         })
        }
    }
}

// Starts the camera for the given target file once the permissions are granted
private fun openCamera(context: Context,
                       filePath: String,
                       cameraResult: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    // The extras give the target file path and two display flags. cameraResult later reads the
    // created files back from the KEY_RESULT_MEDIA extra.
    val cameraIntent = Intent(context, OpenCamera::class.java)
    cameraIntent.putExtra("KEY_NEW_FILE", filePath)
    cameraIntent.putExtra("KEY_SHOW_SUBMIT", true)
    cameraIntent.putExtra("KEY_SHOW_VIDEO_SWITCH_BUTTON", false)

    // Launching is left to the checkPermissions callback, so the camera never starts from this
    // function directly. If that callback never runs, nothing is launched and no gadget is sent.
    CameraHelper.checkPermissions(context, filePath) {
        cameraResult.launch(cameraIntent)
    }
}

/**
 * Draws one gadget tile: an icon, an info button, the uses-left count and, when selected, a tinted
 * overlay.
 */
@Composable
fun GadgetsItems(gadget: Gadget,
                         isSelected: Boolean,
                         onShowGadgetsInfo: () -> Unit,
                         onSelectedGadget: () -> Unit) {

    // A tablet tile is exactly twice the phone size in each direction, 128 by 172 dp against 64 by
    // 86 dp.
    Box(modifier = Modifier
        .clickable { onSelectedGadget() }
        .width(width = if (isTablet()) 128.dp else 64.dp)
        .height(height = if (isTablet()) 172.dp else 86.dp)) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .weight(1f)) {
                GadgetIcon(modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 12.dp, top = 12.dp, end = 12.dp),
                           gadget = gadget)

                // This icon's own clickable sits inside the tile's clickable and takes the tap, so
                // tapping it shows the gadget info without selecting the gadget.
                Icon(modifier = Modifier
                    .padding(top = 2.dp, end = 2.dp)
                    .align(Alignment.TopEnd)
                    .clickable { onShowGadgetsInfo() }, imageVector = Icons.Filled.Info, contentDescription = null, tint = colorText)
            }

            // Shows the remaining count with an x suffix, for example usesLeft 3 gives 3x, kept to
            // one line.
            DescriptionsText(
                text = "${gadget.usesLeft}x",
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth(),
                maxLines = 1,
                fontSize = 16.sp
            )

        }

        // The overlay is drawn after the column, so it sits on top of the whole tile at 30 percent
        // of the primary colour.
        if (isSelected) {
            Box(modifier = Modifier
                .fillMaxSize()
                .background(color = colorBtnPrimary.copy(alpha = 0.3f), shape = RoundedCornerShape(size = 8.dp)))
        }
    }
}

/**
 * Shows the gadget's icon file, with a bundled drawable for each known type while the file is
 * missing or loading.
 */
@Composable
fun GadgetIcon(modifier: Modifier,
               gadget: Gadget) {

    // The colorText tint is applied to the loaded media as well as the placeholder, so every
    // gadget icon is drawn as a single-colour shape.
    DorvarioMedia(
        media = gadget.iconFile,
        modifier = modifier,
        contentScale = ContentScale.Fit,
        placeHolder = painterResource(
            id = when (gadget.gadgetType) {
                // The seven types here match the types the Send button handles. Any other type
                // falls back to the generic placeholder3.
                GadgetType.TextBomb -> R.drawable.gadget_text_bomb
                GadgetType.PhotoBomb -> R.drawable.gadget_photo_bomb
                GadgetType.VideoBomb -> R.drawable.gadget_video_bomb
                GadgetType.DisplayBreak -> R.drawable.gadget_display_break
                GadgetType.StealPoints -> R.drawable.gadget_steal_points
                GadgetType.ActivateGroup -> R.drawable.gadget_activate_group
                GadgetType.DeactivateGroup -> R.drawable.gadget_deactivate_group
                else -> R.drawable.placeholder3
            }
        ),
        colorFilter = ColorFilter.tint(color = colorText)
    )
}

/**
 * Draws one team row with an image, a name and, when selected, a check icon. A tap on the row
 * hands the team back to the caller.
 */
@Composable
fun TeamsItem(team: WSTeam,
                      isSelected: Boolean,
                      onSelectedItem: (WSTeam) -> Unit) {
    ConstraintLayout(modifier = Modifier
        .fillMaxWidth()
        .padding(end = 8.dp, bottom = 4.dp)
        .clickable { onSelectedItem(team) }) {

        // The icon reference is created every time but constrained only when the check icon is
        // drawn, which is why the name's end link switches on isSelected.
        val (teamImg, teamName, icon) = createRefs()

        // The border is drawn before clipping on a 50 dp circle, so the ring and the clipped image
        // share the same circle. The person icon stands in until the team image loads.
        DorvarioMedia(
            modifier = Modifier
                .constrainAs(teamImg) {
                    start.linkTo(parent.start)
                    centerVerticallyTo(parent)
                }
                .padding(start = 6.dp, end = 6.dp)
                .size(50.dp)
                .border(1.dp, colorText, CircleShape)
                .clip(CircleShape),
            media = team.imageFile,
            placeHolder = rememberVectorPainter(Icons.Filled.Person),
            colorFilter = ColorFilter.tint(colorSubtitle)
        )


        DescriptionsText(modifier = Modifier.constrainAs(teamName) {
            start.linkTo(teamImg.end)
            end.linkTo(if (isSelected) icon.start else parent.end)
            centerVerticallyTo(parent)
            // fillToConstraints with maxLines = 1 makes long team names truncate between the image
            // and the check icon (the row's end while none is drawn) instead of pushing the icon out of the row.
            width = Dimension.fillToConstraints
        }, text = team.teamName, color = colorText, maxLines = 1, textAlign = TextAlign.Start)

        // The check icon is the only sign of selection in a team row, and it is pinned to the
        // row's end.
        if (isSelected) {
            Icon(
                imageVector = Icons.Filled.CheckCircle,
                contentDescription = "",
                modifier = Modifier
                    .size(20.dp)
                    .constrainAs(icon) {
                        end.linkTo(parent.end)
                        centerVerticallyTo(parent)
                    },
                tint = colorText
            )
        }
    }
}
