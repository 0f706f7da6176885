/*
 * Declares a one-off main-screen effect signalling that the points changed.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseEffect

sealed class MainEffect: BaseEffect() {
    object PointsUpdated: MainEffect()
}
