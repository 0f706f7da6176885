/*
 * Sealed effect type for the gadget screen; it declares no subtypes here.
 */
package com.dorvario.tabgame.viewmodels

import androidx.compose.runtime.Immutable
import com.dorvario.tabgame.viewmodels.core.BaseEffect

@Immutable
sealed class GadgetsEffect : BaseEffect() {}
