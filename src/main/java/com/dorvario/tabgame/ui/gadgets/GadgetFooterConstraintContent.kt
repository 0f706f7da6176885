/*
 * Lays out a footer row inside a ConstraintLayout: a tappable team icon at the start, a tappable
 * gadget icon at the end, and a middle slot between them. The middle slot holds a timer progress
 * bar or a close button, depending on canBeClosed. Both slots have identical constraints and
 * opposite visibility, so one fades in or out in place of the other. The two MutableState values
 * are read during composition, so writing them from outside recomposes the affected parts. The
 * caller supplies the actions run on taps.
 */
package com.dorvario.tabgame.ui.gadgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension

import com.dorvario.gadgets.Gadget
import com.dorvario.gadgets.GadgetInteraction
import com.dorvario.models.TeamIconFileToDownload
import com.dorvario.tabgame.ui.theme.colorHeaderFooter
import com.dorvario.tabgame.ui.theme.colorDorvarioGreen
import com.dorvario.tabgame.ui.theme.colorText
import com.dorvario.tabgame.ui.widgets.DorvarioMedia

@Composable
internal fun ConstraintLayoutScope.GadgetFooterConstraintContent(
    iconSize: Float,
    onShowTeamInfo: () -> Unit,

    interaction: GadgetInteraction,
    onShowGadgetDescription: () -> Unit,
    canBeClosed: MutableState<Boolean>,
    onClose: () -> Unit,

    timerProgress: MutableState<Float>,

    gadget: Gadget,
) {
    // The middle slots link to gadgetIconRef before that child is declared; ConstraintLayout
    // resolves references only after every child has been declared, so the order here is free.
    val (teamIconRef, timerRef, closeRef, gadgetIconRef) = createRefs()

    // Shared by both branches below, so the fallback icon and the downloaded image get the same
    // square size, vertical centering and tap handler.
    val teamIconModifier = Modifier
        .constrainAs(teamIconRef) {
            width = Dimension.value(iconSize.dp)
            height = Dimension.value(iconSize.dp)
            start.linkTo(parent.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        }
        .clickable {
            onShowTeamInfo()
        }

    // Without a downloadable team icon the person icon is shown instead
    val download = TeamIconFileToDownload.initWithUrl(interaction.sendTeam?.imagePath ?: "")
    if (download == null) {
        Icon(
            Icons.Filled.Person,
            null,
            teamIconModifier,
            tint = colorText,
        )
    } else {
        // Only this branch is clipped to a circle; the person vector is passed as the placeholder,
        // and the same text-color tint is applied through the color filter.
        DorvarioMedia(
            download,
            teamIconModifier.clip(CircleShape),
            placeHolder = rememberVectorPainter(Icons.Filled.Person),
            colorFilter = ColorFilter.tint(colorText),
        )
    }

    // The close button appears once canBeClosed turns true and fades in over 1000 ms; no exit is
    // given, so AnimatedVisibility's default exit applies.
    AnimatedVisibility(
        visible = canBeClosed.value,
        modifier = Modifier.constrainAs(closeRef) {
            start.linkTo(teamIconRef.end)
            end.linkTo(gadgetIconRef.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        },
        enter = fadeIn(animationSpec = tween(1000)),
    ) {
        Button(
            onClick = { onClose() },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorDorvarioGreen,
                contentColor = colorHeaderFooter,
            ),
            elevation = ButtonDefaults.elevation(
                pressedElevation = 0.dp,
                defaultElevation = 0.dp,
                hoveredElevation = 0.dp,
            ),
        ) {
            Icon(
                Icons.Default.Check,
                null,
                tint = colorHeaderFooter
            )
        }
    }

    // This uses the same constraints as the close slot, so both occupy the same space; it shows
    // while canBeClosed is false and fades out over 1000 ms when the flag flips.
    AnimatedVisibility(
        visible = !canBeClosed.value,
        modifier = Modifier.constrainAs(timerRef) {
            start.linkTo(teamIconRef.end)
            end.linkTo(gadgetIconRef.start)
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        },
        exit = fadeOut(animationSpec = tween(1000)),
    ) {
        // LinearProgressIndicator draws progress over the range 0 to 1, so 0.5f fills half the
        // bar; reading timerProgress.value here redraws it on each update.
        LinearProgressIndicator(progress = timerProgress.value)
    }

    // The Box stacks the gadget icon and an info badge, and the whole square is the tap target
    // that opens the gadget description.
    Box(
        modifier = Modifier
            .constrainAs(gadgetIconRef) {
                width = Dimension.value(iconSize.dp)
                height = Dimension.value(iconSize.dp)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            }
            .clickable {
                onShowGadgetDescription()
            }
    ) {
        // The 12 dp top and end padding shrink the icon away from the top-right corner, leaving
        // room for the badge drawn after it.
        GadgetIcon(
            Modifier.padding(top = 12.dp, end = 12.dp),
            gadget,
        )

        // This is declared after the gadget icon, so it draws on top; it is pinned to the
        // top-right corner with a 2 dp inset.
        Icon(
            Icons.Filled.Info, "",
            modifier = Modifier
                .padding(top = 2.dp, end = 2.dp)
                .align(Alignment.TopEnd),
            tint = colorHeaderFooter,
        )
    }
}
