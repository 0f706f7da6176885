package com.dorvario.tabgame.ui.home

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorvario.tabgame.ui.theme.colorHeaderFooter

/**
 * "More" icon inside a circular border, tinted in the header/footer colour.
 */
@Suppress("ktlint:standard:function-naming")
val FloatingPowerButton: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.MoreHoriz,
        contentDescription = null,
        modifier =
            Modifier
                .size(48.dp)
                .border(
                    width = 4.dp,
                    color = colorHeaderFooter,
                    shape = CircleShape,
                ).padding(4.dp),
        tint = colorHeaderFooter,
    )
}
