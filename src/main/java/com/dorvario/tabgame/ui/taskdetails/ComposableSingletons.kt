/*
 * Holds two composable lambdas created once as object fields. Each draws a filled Material arrow
 * icon, back or forward, tinted with colorBtnText. Each has a null content description, so
 * accessibility services treat the icon as decorative.
 */
package com.dorvario.tabgame.ui.taskdetails

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.runtime.Composable
import com.dorvario.tabgame.ui.theme.colorBtnText

object ComposableSingletonsTaskDetailScreenKt {

    internal val backArrow: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowBack,
            contentDescription = null,
            tint = colorBtnText
        )
    }

    internal val nextArrow: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowForward,
            contentDescription = null,
            tint = colorBtnText
        )
    }
}
