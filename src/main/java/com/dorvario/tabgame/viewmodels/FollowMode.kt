/*
 * Names three follow modes: NONE, TARGET and COMPASS.
 */
package com.dorvario.tabgame.viewmodels

enum class FollowMode {
    NONE,
    TARGET,
    COMPASS
}
