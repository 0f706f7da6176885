package com.dorvario.tabgame.ui.tasklist

import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Graphics layer block that sets the Z rotation to 90 degrees, turning the drawn content about its
 * transform origin.
 */
internal object RotateZ90Layer : (GraphicsLayerScope) -> Unit {
        override fun invoke(graphicsLayer: GraphicsLayerScope) {
            graphicsLayer.rotationZ = 90f
        }
    }
