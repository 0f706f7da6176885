/*
 * Shows a received bomb gadget as a full-screen dialog that back press and outside taps cannot
 * dismiss. ReceivedBombGadget picks one of two layouts. A DisplayBreak gadget gets a cropped
 * broken-display image, and every other type gets a ConstraintLayout holding the bomb's text or
 * media. Both layouts end in GadgetFooter, which runs a countdown taken from the interaction,
 * fades itself in after the interaction's delay, and hands its closeability and progress states to
 * GadgetFooterConstraintContent. Two info-dialog flags are held in ReceivedBombGadget and set from
 * footer callbacks, so their ShowMsg dialogs are composed alongside whichever layout is shown.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.widgets.DorvarioMedia
import com.dorvario.camera.R
import com.dorvario.isTablet
import com.dorvario.gadgets.Gadget
import com.dorvario.gadgets.GadgetCountDownTimer
import com.dorvario.gadgets.GadgetInteraction
import com.dorvario.gadgets.GadgetType
import com.dorvario.managers.LocalizationManager
import com.dorvario.tabgame.ui.dialogs.ShowMsg
import com.dorvario.tabgame.ui.theme.colorBackground

private const val LOG_TAG = "ReceivedBombGadget"

@Suppress("KotlinConstantConditions")
@Composable
fun ReceivedBombGadget(
    interaction: GadgetInteraction?,
    onClose: () -> Unit
) {
    // Both the interaction and its gadget must be present, because everything below reads the
    // gadget's name, type and description without further null checks.
    val gadget = interaction?.gadget
    if (interaction == null || gadget == null) {
        // This means gadget is invalid, let's just close.
        onClose()
        return
    }

    // The MutableState object is kept, not just the delegated var, so it can be handed to
    // bombGadgetLayout and set from the footer there.
    val showInfoDialogState = remember { mutableStateOf(false) }
    var showInfoDialog by showInfoDialogState
    // ShowMsg is composed only while the flag is true, and the lambda passed to it clears the
    // flag, which removes the message on the next recomposition.
    if (showInfoDialog) {
        ShowMsg(
            gadget.name,
            gadget.description,
            R.drawable.ic_info_outline_white_48dp,
        ) {
            showInfoDialog = false
        }
    }
    // The second flag is for the team message, whose text comes from
    // LocalizationManager.gadgetReceived with the whole interaction rather than from the gadget's
    // description.
    val showTeamInfoDialogState = remember { mutableStateOf(false) }
    var showTeamInfoDialog by showTeamInfoDialogState
    if (showTeamInfoDialog) {
        ShowMsg(
            gadget.name,
            LocalizationManager.gadgetReceived(interaction),
            R.drawable.ic_info_outline_white_48dp
        ) {
            showTeamInfoDialog = false
        }
    }

    // DisplayBreak draws a single image cropped to fill the screen, and the footer is overlaid at
    // the bottom center of the same Box.
    if (gadget.gadgetType == GadgetType.DisplayBreak) {
        // usePlatformDefaultWidth is false, so the dialog can fill the whole screen instead of
        // taking the platform's default dialog width.
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                val painter = painterResource(com.dorvario.tabgame.R.drawable.gadget_broken_display)
                Image(
                    painter = painter,
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                GadgetFooter(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp)
                        .align(Alignment.BottomCenter),
                    interaction,
                    gadget,
                    onShowTeamInfo = { showTeamInfoDialog = true },
                    onShowGadgetDescription = { showInfoDialog = true },
                    onClose
                )
            }
        }
    }
    else {
        // All other gadget types use a ConstraintLayout.
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorBackground)
            ) {
                // The shared dialog states are passed as whole objects, so the footer callbacks
                // built inside bombGadgetLayout can flip them.
                bombGadgetLayout(
                    interaction,
                    gadget,
                    onClose,
                    showTeamInfoDialogState,
                    showInfoDialogState
                )
            }
        }
    }
}

@Composable
private fun GadgetFooter(
    modifier: Modifier,
    interaction: GadgetInteraction,
    gadget: Gadget,
    onShowTeamInfo: () -> Unit,
    onShowGadgetDescription: () -> Unit,
    onClose: () -> Unit
) {
    // showFooter starts false, so only the Spacer is laid out until the interaction's delay fires.
    var showFooter by remember { mutableStateOf(false) }
    val canBeClosedState = remember { mutableStateOf(false) }
    var canBeClosed by canBeClosedState
    val timerProgressState = remember { mutableStateOf(1f) }
    var timerProgress by timerProgressState
    var gadgetCountdownTimer: GadgetCountDownTimer? = null

    // The footer is 128 dp tall on tablets and 64 dp otherwise, and both the Spacer and the
    // AnimatedVisibility use this height.
    val iconSize = (if (isTablet()) 128 else 64).dp

    // When a new interaction arrives.
    DisposableEffect(interaction){
        showFooter = false
        // For StealPoints gadget, we can close straight away without waiting.
        canBeClosed = gadget.gadgetType == GadgetType.StealPoints
        // Stop the previous timer, if still running.
        gadgetCountdownTimer?.stop()
        gadgetCountdownTimer = null
        // The first callback maps percentLeft into timerProgress (percentLeft 100 gives 1f,
        // matching the initial value). The second callback sets canBeClosed to true.
        gadgetCountdownTimer = interaction.getCountDownTimer(
            { _, percentLeft -> timerProgress = (percentLeft / 100).toFloat() }
        ) {
            canBeClosed = true
        }
        // Start the countdown.
        gadgetCountdownTimer?.start()
        // Show the footer after a delay.
        interaction.startDelay {
            showFooter = true
        }

        // This stops the timer when the interaction changes or the footer leaves composition, so
        // the callbacks above no longer write to this footer's state.
        onDispose {
            gadgetCountdownTimer?.stop()
            gadgetCountdownTimer = null
        }
    }

    // Reserve the footer's space while it is hidden.
    if (!showFooter) {
        // The Spacer takes the same modifier as the footer, so it occupies the footer's slot. That
        // slot is its constraints in bombGadgetLayout or its bottom alignment in the DisplayBreak
        // Box.
        Spacer(
            modifier
                .height(iconSize)
                .fillMaxWidth()
        )
    }

    // The footer fades in over 1000 ms once showFooter becomes true.
    AnimatedVisibility(
        modifier = modifier
            .height(iconSize)
            .fillMaxWidth(),
        visible = showFooter,
        enter = fadeIn(animationSpec = tween(1000))
    ) {
        ConstraintLayout {
            // The state objects themselves are passed, so timer updates reach the footer contents
            // through the states.
            GadgetFooterConstraintContent(
                iconSize.value,
                onShowTeamInfo,
                interaction,
                onShowGadgetDescription,
                canBeClosedState,
                onClose,
                timerProgressState,
                gadget)
        }
    }
}

// The media or text of a received bomb above its footer.
@Composable
private fun ConstraintLayoutScope.bombGadgetLayout(
    interaction: GadgetInteraction,
    gadget: Gadget,
    onClose: () -> Unit,
    showTeamInfoDialog: MutableState<Boolean>,
    showInfoDialog: MutableState<Boolean>
) {
    // createRefs gives one reference for the content Box and one for the footer. The content's
    // constraint takes footerRef, so the content is placed relative to the footer.
    val (contentRef, footerRef) = createRefs()
    Box(modifier = Modifier.constrainAs(contentRef, ConstrainAboveFooter(footerRef)), contentAlignment = Alignment.Center) {
        // TextBomb shows interaction.content as centered 24 sp text. Every other type shows
        // interaction.bombMedia fitted inside the Box, with shouldDownloadFile set to true.
        if (gadget.gadgetType == GadgetType.TextBomb) {
            Text(text = interaction.content, color = colorText, fontSize = 24.sp, textAlign = TextAlign.Center)
        } else {
            DorvarioMedia(media = interaction.bombMedia, contentScale = ContentScale.Fit, shouldDownloadFile = true)
        }
    }
    // The footer's two info callbacks are derived from the same MutableState objects that
    // ReceivedBombGadget reads when deciding whether to compose ShowMsg.
    GadgetFooter(
        Modifier.constrainAs(footerRef, ConstrainToParentBottom),
        interaction,
        gadget,
        ShowTeamInfoDialogFromFooter(showTeamInfoDialog),
        ShowInfoDialogFromFooter(showInfoDialog),
        onClose
    )
}
