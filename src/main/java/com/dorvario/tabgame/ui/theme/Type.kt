/*
 * Screen-size-aware Compose styling: one body text style plus Modifier extensions that choose
 * width or height fractions, or padding, from isTablet() and, for most of them, the orientation in
 * LocalConfiguration. Each extension builds its choice inside composed, so it can read composition
 * locals at the use site. It appends the result to the receiver with then, so it keeps any
 * modifiers already chained before it.
 */
package com.dorvario.tabgame.ui.theme

import android.content.res.Configuration
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorvario.isTablet

////这个是字体设置
val Typography = Typography(
            body1 = TextStyle(
                fontWeight = FontWeight.Normal,
                fontSize = 16.sp,
                fontFamily = FontFamily.Default
            )
)

/**
 * Tablets in landscape get 60% of the maximum width and in portrait 80%; other devices fill the
 * full width.
 */
fun Modifier.setWidth(): Modifier = composed {
    val configuration = LocalConfiguration.current
    if (isTablet()){
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            then(Modifier.fillMaxWidth(0.6f))
        }
        else{
            then(Modifier.fillMaxWidth(0.8f))
        }
    }
    else{
        then(Modifier.fillMaxWidth())
    }
}
/**
 * The narrower variant of setWidth: 40% in tablet landscape, 60% in tablet portrait, full width
 * otherwise.
 */
fun Modifier.setSlimWidth(): Modifier = composed {
    val configuration = LocalConfiguration.current
    if (isTablet()){
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            then(Modifier.fillMaxWidth(0.4f))
        }
        else{
            then(Modifier.fillMaxWidth(0.6f))
        }
    }
    else{
        then(Modifier.fillMaxWidth())
    }
}

/**
 * The wider variant for task dialogs: 80% in tablet landscape, 90% in tablet portrait, full width
 * otherwise.
 */
fun Modifier.setTaskDialogWidth(): Modifier = composed {
    val configuration = LocalConfiguration.current
    if (isTablet()){
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            then(Modifier.fillMaxWidth(0.8f))
        }
        else{
            then(Modifier.fillMaxWidth(0.9f))
        }
    }
    else{
        then(Modifier.fillMaxWidth())
    }

}

/**
 * Only tablet portrait is limited, to 90% of the maximum height; every other case fills the full
 * height.
 */
fun Modifier.setTaskDialogHeight(): Modifier = composed {
    val configuration = LocalConfiguration.current
    if (isTablet()){
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            then(Modifier.fillMaxHeight())
        }
        else{
            then(Modifier.fillMaxHeight(0.9f))
        }
    }
    else{
        then(Modifier.fillMaxHeight())
    }

}

/**
 * This is the only extension that narrows phones too, to 80%; tablets get 30% in landscape and 50%
 * in portrait.
 */
fun Modifier.setNavigationMenuWidth(): Modifier = composed {
    val configuration = LocalConfiguration.current
    if (isTablet()){
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            then(Modifier.fillMaxWidth(0.3f))
        }
        else{
            then(Modifier.fillMaxWidth(0.5f))
        }
    }
    else{
        then(Modifier.fillMaxWidth(0.8f))
    }

}
/**
 * Orientation is not read here: tablets get 80% of the maximum height in either orientation.
 */
fun Modifier.setHeight(): Modifier = composed {
    if (isTablet()){
        then(Modifier.fillMaxHeight(0.8f))
    }
    else{
        then(Modifier.fillMaxHeight())
    }
}

/**
 * The padding is applied on all four sides: 30 dp on tablets, 20 dp otherwise.
 */
fun Modifier.setSubMenuPadding(): Modifier = composed {
    if (isTablet()){
        then(Modifier.padding(30.dp))
    }
    else{
        then(Modifier.padding(20.dp))
    }

}

/**
 * Both branches return 6, so the value is the same on every device.
 */
@Composable
fun cornerSize():Int{
    if (isTablet()){
        return(6)
    }
    else{
        return(6)
    }
}

/**
 * The size of the large dialog buttons: at least 48 dp high and 120 dp wide, wider on tablets.
 */
fun getDefaultLargeButtonModifier(): Modifier =
    Modifier.heightIn(min = 48.dp).widthIn(min = if (isTablet()) 160.dp else 120.dp)
