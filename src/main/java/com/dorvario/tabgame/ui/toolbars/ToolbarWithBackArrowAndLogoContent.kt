/*
 * Draws the app's 60dp header toolbars in Jetpack Compose: one with a tinted back arrow at the
 * start and the header logo centred, one with only the logo. The back-arrow variant is a
 * ConstraintLayout whose children come from ToolbarWithBackArrowAndLogoContent, built with that
 * layout's scope and invoked at once as a composable. It creates two refs and positions them with
 * the file-level arrowConstraints and logoConstraints lambdas. A tap on the arrow goes straight to
 * the caller's onBack callback.
 */
package com.dorvario.tabgame.ui.toolbars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.dorvario.tabgame.R

/**
 * Holds the ConstraintLayoutScope it was built with, so invoke must run inside that scope's
 * content lambda, where the refs and constrainAs calls belong.
 */
@Suppress("LongParameterList")
class ToolbarWithBackArrowAndLogoContent(
    private val scope: ConstraintLayoutScope,
    private val backArrowColor: Color,
    private val onBackPressed: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Clears the refs from the previous composition (this function also recomposes on its own)
        // so createRefs() starts over and the two refs stay in step.
        scope.reset()
        with(scope) {
            // The destructured refs are distinct, and only these names tie one to the logo and the
            // other to the arrow.
            val (logoRef, arrowBack) = createRefs()

            // Padding comes before size, so the arrow takes 40dp in all and the click area is only
            // the inner 32dp box.
            Image(
                imageVector = Icons.Filled.ArrowBack,
                modifier = Modifier
                    .padding(4.dp)
                    .size(32.dp)
                    .constrainAs(arrowBack, arrowConstraints)
                    .clickable(
                        onClick = onBackPressed
                    ),
                contentDescription = "",
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(
                    color = backArrowColor
                )
            )

            // The Row spans the whole toolbar and is drawn over the arrow, but it has no click
            // handler of its own.
            Row(
                modifier = Modifier
                    .constrainAs(logoRef, logoConstraints)
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The logo gets the 60dp height minus 6dp padding on each side, so 48dp;
                // ContentScale.Inside only scales a larger drawable down, never up.
                Image(
                    painter = painterResource(R.drawable.header_logo),
                    contentDescription = "toolbar logo",
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(6.dp),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Inside
                )
            }
        }
    }

}

/**
 * The toolbar of the secondary screens: a back arrow in iconColor at the start and the header logo
 * centred on backgroundColor.
 */
@Composable
fun ToolbarWithBackArrowAndLogo(backgroundColor: Color, iconColor: Color, onBack: () -> Unit) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(backgroundColor)
    ) {
        // A new content object is built on each composition and called straight away through the
        // trailing ().
        ToolbarWithBackArrowAndLogoContent(this, iconColor, onBack)()
    }
}

/**
 * The toolbar of the login screen: the header logo centred on backgroundColor.
 */
@Composable
fun ToolbarWithLogo(backgroundColor: Color) {
    // With one child, a plain centred Row gives the same logo placement without ConstraintLayout.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .background(backgroundColor),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.header_logo),
            contentDescription = "toolbar logo",
            modifier = Modifier
                .fillMaxHeight()
                .padding(6.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Inside
        )
    }
}

/**
 * Start, top and bottom are linked but not end, so the arrow sits vertically centred against the
 * start edge at its own size.
 */
private val arrowConstraints: ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}

/**
 * All four edges are linked to parent, which centres the Row, and fillMaxSize stretches it to the
 * full toolbar.
 */
private val logoConstraints: ConstrainScope.() -> Unit = {
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    top.linkTo(parent.top)
    bottom.linkTo(parent.bottom)
}
