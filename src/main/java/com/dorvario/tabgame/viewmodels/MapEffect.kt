/*
 * Sealed BaseEffect subtype; its subclasses must share this module and package.
 */
package com.dorvario.tabgame.viewmodels

import com.dorvario.tabgame.viewmodels.core.BaseEffect

sealed class MapEffect : BaseEffect()
