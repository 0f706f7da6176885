/*
 * Sealed root for the effects of the task auto check-in screen, built on BaseEffect.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseEffect

sealed class TaskAutoCheckinEffect : BaseEffect()
