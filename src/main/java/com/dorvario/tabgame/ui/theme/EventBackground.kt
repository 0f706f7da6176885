/*
 * Draws a full-screen background cropped to fill. It uses the event's image when that can be
 * turned into a bitmap, and otherwise the bundled bg_home drawable.
 */
package com.dorvario.tabgame.ui.theme

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.core.graphics.drawable.toBitmap
import com.dorvario.managers.EventManager
import com.dorvario.tabgame.R

@Composable
fun EventBackground() {
    // A null at any step of this safe-call chain leaves backgroundImage null.
    val backgroundImage = EventManager.getBackground()?.dorvarioFile?.getDrawable()?.toBitmap()?.asImageBitmap()

    // Image returns Unit, so let never yields null here, and the elvis branch runs only when
    // backgroundImage itself is null.
    backgroundImage?.let {
        Image(
            it,
            null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
        ?: DefaultBackground()
}

@Composable
fun DefaultBackground() {
    Image(
        painterResource(id = R.drawable.bg_home),
        null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
