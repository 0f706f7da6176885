/*
 * Swipe threshold function that ignores both anchors and returns a 0.1 fractional threshold:
 * dragging a tenth of the way between anchors is enough to switch.
 */
package com.dorvario.tabgame.ui.tasklist

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.ThresholdConfig

@OptIn(ExperimentalMaterialApi::class)
private object FractionalThresholdConfig : (Int, Int) -> ThresholdConfig {
    override fun invoke(from: Int, to: Int): ThresholdConfig = FractionalThreshold(0.1f)
}
