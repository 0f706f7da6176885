package com.dorvario.tabgame.ui.map

/**
 * The no operation handler to be used with the [TeamPositionMarker].
 */
val teamPositionMarkerNoOp = {}
